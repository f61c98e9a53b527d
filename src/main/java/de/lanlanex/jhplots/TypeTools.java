/*
 * Static helpers that convert between delimited strings and lists of strings or UUIDs, as used for
 * the trusted column of plots. Others parse numbers with a fallback of 0 or format a double. The
 * private constructor prevents instances.
 */
package de.lanlanex.jhplots;

import java.util.ArrayList;
import java.util.UUID;

public class TypeTools {
	private TypeTools() {}
	
	public static String ArrayListStringToString(ArrayList<String> source, String delimiter) {
		String out = "";
		for(String s : source) {
			// The delimiter is added only once something has been written, so an empty list gives
			// "" and the list [a, b] with ":" gives "a:b".
			if(out.length()>0) {
				out += delimiter;
			}
			out += s;
		}
		return out;
	}
	
	public static String ArrayListUUIDToString(ArrayList<UUID> source, String delimiter) {
		ArrayList<String> sa = new ArrayList<String>();
		for(UUID u : source) {
			sa.add(u.toString());
		}
		return ArrayListStringToString(sa, delimiter);
	}
	
	public static ArrayList<String> StringToArrayListString(String source, String delimiter) {
		ArrayList<String> out = new ArrayList<String>();
		// split takes a regular expression, and empty pieces are skipped, so "::a" with ":" gives
		// [a].
		for(String s : source.split(delimiter)) {
			if(s.length()>0) out.add(s);
		}
		return out;
	}
	
	public static ArrayList<UUID> StringToArrayListUUID(String source, String delimiter) {
		ArrayList<UUID> out = new ArrayList<UUID>();
		for(String s : source.split(delimiter)) {
			// An empty column gives an empty list; a piece that is not a UUID makes
			// UUID.fromString throw.
			if(s.length()>0) out.add(UUID.fromString(s));
		}
		return out;
	}
	
	/**
	 * Any unparsable input, including null, returns 0.
	 */
	public static int StringToInt(String source) {
		int out = 0;
		try{
			out = Integer.parseInt(source);
		}catch(Exception ex) {}
		return out;
	}
	
	public static double StringToDouble(String source) {
		double out = 0;
		try{
			out = Double.parseDouble(source);
		}catch(Exception ex) {}
		return out;
	}
	
	public static String DoubleToString(double source, int precision) {
		// For example, 3.14159 with precision 2 gives "3.14"; the decimal separator follows the
		// default locale.
		return String.format("%."+precision+"f", source);
	}
}
