/*
 * Returns the message for a key in Main.lang's language; any value other than DE gives an empty
 * string.
 */
package de.lanlanex.jhplots;

import de.lanlanex.jhplots.language.German;

public class MSG {
	public static String get(String key) {
		switch(Main.lang) {
		case "DE": return German.get(key);
		}		
		return "";
	}
}
