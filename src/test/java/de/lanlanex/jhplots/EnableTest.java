/*
 * Checks start and stop: the default config and both tables on a first start, and plots read back
 * from the table after a restart. It also checks disabling when the plots can't be read, and the
 * claimusers row kept across join and quit.
 */
package de.lanlanex.jhplots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class EnableTest extends ServerTest {

	@Test
	void enableWritesDefaultsMakesTablesAndLoadsPlotsAcrossARestart() throws Exception {
		File config = new File("plugins/JHPlots/config.yml");
		// Without a config file, the start writes the defaults.
		config.delete();
		restart();
		String yml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		for(String line : new String[] {"defaultclaimblocks: 250", "blocksperminute: 1", "language: DE", "hostname: localhost",
				"port: '3306'", "database: datenbank", "username: benutzer", "password: passwort"}) {
			assertTrue(yml.contains(line), line);
		}
		assertEquals("claimusers\ngs\n", sql("SHOW TABLES"));

		// A server plot at -5..-1, written straight into the table for the next start to load.
		sql("INSERT INTO gs (owner,world,trusted,x1,z1,x2,z2) VALUES ('3c00b58d-a066-4f52-a2b7-615641dcbe00','world','','-5','-5','-1','-1')");
		run("join Alice");
		plot("Alice", 0, 0, 10, 10);
		restart();
		run("join Alice", "Alice hold STICK");
		// The stick finds both plots, so both were loaded from the table after the restart.
		assertTrue(run("Alice right").contains("§bBesitzer§8: §eAlice"));
		assertTrue(run("Alice move -3 64 -3", "Alice right").contains("§bBesitzer§8: §eServer"));

		// On stop each player is sent the real blocks back where the markers stood.
		assertTrue(run("stop").contains("[Alice] sees block 3 at -1.0 63.0 -5.0"));
	}

	@Test
	void aStartThatCannotReadThePlotsDisablesThePlugin() throws Exception {
		File config = new File("plugins/JHPlots/config.yml");
		String yml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		try {
			Files.write(config.toPath(), yml.replace("password: passwort", "password: falsch").getBytes(StandardCharsets.UTF_8));
			restart();
			assertTrue(run("join Alice", "Alice /gs").contains("Unknown command: gs"));
		} finally {
			// Removing the changed config lets the next start write the defaults again, with the
			// right password.
			config.delete();
		}
	}

	@Test
	void firstJoinStoresDefaultBlocksLaterJoinsAndQuitsStoreLastOnline() throws Exception {
		long now = System.currentTimeMillis()/1000;
		run("join Alice");
		assertEquals("250\n", sql("SELECT blocks FROM claimusers"));
		sql("UPDATE claimusers SET blocks=7, lastonline=0");
		run("quit Alice");
		assertTrue(Long.parseLong(sql("SELECT lastonline FROM claimusers").trim()) >= now);
		sql("UPDATE claimusers SET lastonline=0");
		run("join Alice");
		// A later join keeps the stored 7 blocks instead of the default and sets lastonline again.
		// The comparison reads back as 1.
		assertEquals("7 1\n", sql("SELECT blocks, lastonline >= "+now+" FROM claimusers"));
	}
}
