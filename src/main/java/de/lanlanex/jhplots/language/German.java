/*
 * Maps a message key to its fixed German player-facing text, and falls back to an empty string for
 * any key it does not list.
 */
package de.lanlanex.jhplots.language;

public class German {

	public static String get(String key) {
		switch (key) {
		case "noperm":
			return "§cDafür hast du keine Berechtigung!";
		case "readytocreate":
			return "§bDu kannst nun mit §e/gs create §bdein Grundstück erstellen!";
		case "owner":
			return "Besitzer";
		case "trusted":
			return "Mitarbeiter";
		case "plotlistof":
			return "Grundstücksliste von";
		case "clicktp":
			return "Klicke um dich zu teleportieren";
		case "clickinfos":
			return "Klicke für Infos";
		case "total":
			return "Gesamt";
		case "used":
			return "Benutzt";
		case "remaining":
			return "Übrig";
		case "blocks":
			return "Blöcke";
		case "lastonline":
			return "Zuletzt online";
		case "cantbuild":
			return "§cDu kannst hier nicht bauen!";
		case "cantinteract":
			return "§cDu kannst hier nichts benutzen!";
		}
		// Unknown keys fall through to here, so a mistyped key shows nothing rather than failing;
		// a null key instead throws NullPointerException from the string switch.
		return "";
	}

}
