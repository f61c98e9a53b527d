/*
 * Drives each /gs subcommand through console lines and checks two things: the chat lines the
 * players get and the rows left in the gs and claimusers tables. Players join with the default 250
 * claim blocks unless a test sets another amount, so the plot sizes here are chosen against that
 * figure. plot() picks both corners with the golden spade and runs /gs create in one go.
 */
package de.lanlanex.jhplots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {
	/**
	 * The owner UUID that admin mode and "setowner server" store for server plots; /gs info shows
	 * it as Server.
	 */
	static final String SERVER = "3c00b58d-a066-4f52-a2b7-615641dcbe00";

	@Test
	void createMakesAPlotOfTheSelectionOrSaysWhyNot() throws Exception {
		run("join Alice");
		assertTrue(run("Alice /gs create").contains("Du musst zunächst einen Bereich auswählen!"));
		// Only the left click has set a corner, so the selection is still incomplete.
		assertTrue(run("Alice hold GOLD_SPADE", "Alice left 0 63 0", "Alice /gs create").contains("Du musst noch einen zweiten Punkt auswählen!"));
		// The corners 0..20 on both axes give 20*20 = 400 blocks against 250, so 400 - 250 = 150
		// are missing.
		assertTrue(run("Alice right 20 63 20", "Alice /gs create").contains("Dir fehlen 150 Claimblöcke"));
		// The new right click replaces pos2. 10*10 = 100 fits into 250.
		String out = run("Alice right 10 63 10", "Alice /gs create");
		assertTrue(out.contains("[Alice] §aDas Grundstück wurde erstellt!"));
		// Block 152 marks a corner of the new plot, here the corner at x2, z1.
		assertTrue(out.contains("[Alice] sees block 152 at 10.0 63.0 0.0"));
		// The columns are id, owner, world, trusted, x1, z1, x2, z2. The empty trusted list gives
		// the two spaces after world.
		assertEquals("1 "+uuid("Alice")+" world  0 0 10 10\n", sql("SELECT * FROM gs"));
		// A successful create clears the selection, so the same command now finds no area.
		assertTrue(run("Alice /gs create").contains("Du musst zunächst einen Bereich auswählen!"));
	}

	@Test
	void collisionCountsOverlapSharedBordersAndContainment() throws Exception {
		// 10000 blocks, so that only a collision, never the block count, can refuse a plot.
		run("join Alice", "gs setblocks Alice 10000");
		plot("Alice", 0, 0, 10, 10);
		// The cases, in order: partial overlap, a shared edge at x=10, a plot inside, a plot
		// around, and two strips crossing the plot with no corner inside it. Borders count as part
		// of a plot.
		for(int[] c : new int[][] {{5, 5, 15, 15}, {10, 0, 20, 10}, {2, 2, 4, 4}, {-5, -5, 15, 15}, {-5, 3, 15, 5}, {3, -5, 5, 15}}) {
			assertTrue(plot("Alice", c[0], c[1], c[2], c[3]).contains("würde mit einem anderen kollidieren"), c[0]+" "+c[1]+" "+c[2]+" "+c[3]);
		}
		// Starting at x=11, one past the edge, touches nothing.
		assertTrue(plot("Alice", 11, 0, 20, 10).contains("erstellt"));
	}

	@Test
	void resizeCountsTheOldSizeBackAndIgnoresTheOwnArea() throws Exception {
		// Both stand at 5,5, inside the first plot; resize acts on the plot under the player.
		run("join Alice", "join Bob", "Alice move 5 64 5", "Bob move 5 64 5");
		plot("Alice", 0, 0, 10, 10);
		// A second plot of 5*5 = 25 blocks brings Alice's use to 125.
		plot("Alice", 20, 0, 25, 5);
		// Bob's selection is complete, so this refusal comes from ownership alone.
		assertTrue(run("Bob hold GOLD_SPADE", "Bob left 0 63 0", "Bob right 1 63 1", "Bob /gs resize").contains("Dieses Grundstück gehört dir nicht!"));
		// 250 blocks, 125 used: the 100 of this plot come back, so 225 fit and 256 do not.
		assertTrue(run("Alice left 0 63 0", "Alice right 16 63 16", "Alice /gs resize").contains("Dir fehlen 31 Claimblöcke"));
		// 15*15 = 225 equals exactly what is available, so a size at the limit is accepted.
		assertTrue(run("Alice right 15 63 15", "Alice /gs resize").contains("vergrößert/verkleinert"));
		// Resize rewrites the corners of the same row and keeps id 1.
		assertEquals("0 0 15 15\n", sql("SELECT x1, z1, x2, z2 FROM gs WHERE id=1"));
		// x up to 20 reaches the second plot's edge at x=20. The own plot is left out of the
		// collision check, but the other one is not.
		assertTrue(run("Alice left 0 63 0", "Alice right 20 63 5", "Alice /gs resize").contains("kollidieren"));
		// With a valid selection but no plot underfoot, resize has nothing to act on.
		assertTrue(run("Alice move 50 64 50", "Alice /gs resize").contains("Du stehst auf keinem Grundstück!"));
	}

	@Test
	void adminModeMakesServerPlotsWithoutBlockCheck() throws Exception {
		// op grants /gs admin, which switches Alice to making server plots.
		run("join Alice", "op Alice", "Alice /gs admin");
		// 100*100 = 10000 blocks, far beyond 250, is still created.
		assertTrue(plot("Alice", 0, 0, 100, 100).contains("erstellt"));
		// The owner is the server UUID, not Alice's.
		assertEquals(SERVER+"\n", sql("SELECT owner FROM gs"));
	}

	@Test
	void deleteIsForTheOwnerOrBypass() throws Exception {
		run("join Alice", "join Bob", "join Carl", "op Carl", "Bob move 5 64 5", "Carl move 5 64 5", "Alice move 5 64 5");
		plot("Alice", 0, 0, 10, 10);
		// The stick is for Alice's check at the end.
		run("Alice hold STICK");
		String out = run("Bob /gs delete", "Carl /gs delete");
		// Carl is op but has not turned bypass on, so he is refused just like Bob.
		assertEquals(2, out.split("Dieses Grundstück gehört dir nicht!").length-1);
		// Only Carl, who may use bypass, gets the hint to turn it on.
		assertEquals(1, out.split("/gs bypass §cein um den ByPass Modus zu aktivieren").length-1);
		assertTrue(run("Carl /gs bypass", "Carl /gs delete").contains("Das Grundstück wurde gelöscht!"));
		assertEquals("", sql("SELECT * FROM gs"));
		// The stick now finds no plot at Alice's spot, so delete also drops the loaded plot, not
		// only the row.
		assertTrue(run("Alice right").contains("Hier ist kein Grundstück!"));
	}

	@Test
	void infoNamesOwnerAndTrustedByIdOrPlace() throws Exception {
		// Trusted holds UUIDs joined by ':'. Nobody has never joined, so no name is known for that
		// UUID.
		sql("INSERT INTO gs (owner,world,trusted,x1,z1,x2,z2) VALUES ('"+SERVER+"','world','"+uuid("Nobody")+":"+uuid("Alice")+"','0','0','10','10')");
		// The row is written outside the plug-in, so a restart is needed to load it.
		restart();
		run("join Alice");
		String out = run("Alice /gs info");
		// Unbekannt stands for the trusted UUID without a known player name.
		assertTrue(out.contains("§bBesitzer§8: §eServer") && out.contains("§bMitarbeiter§8: §eUnbekannt§8, §eAlice"));
		// Info marks the plot as well, here at corner x1, z2.
		assertTrue(out.contains("[Alice] sees block 152 at 0.0 63.0 10.0"));
		// Without an id, info uses the plot under the player; Alice's join spot lay inside 0..10.
		assertTrue(run("Alice move 50 64 50", "Alice /gs info").contains("Du stehst auf keinem Grundstück!"));
		// With an id, the player's place does not matter.
		assertTrue(run("Alice /gs info 1").contains("§bID§8: §e1"));
		assertTrue(run("Alice /gs info x").contains("Gebe eine gültige ID ein!"));
	}

	@Test
	void listShowsBlocksAndClickableOwnPlots() throws Exception {
		run("join Alice", "join Bob");
		plot("Alice", 0, 0, 10, 10);
		// Bob's plot is 2*2 = 4 blocks and counts nothing toward Alice's figures.
		plot("Bob", 20, 20, 22, 22);
		String out = run("Alice /gs list");
		assertTrue(out.contains("{\"text\":\"Alice\",\"color\":\"gold\",\"hoverEvent\":{\"action\":\"show_text\""));
		// Alice's figures: 250 total, 10*10 = 100 used, and 250 - 100 = 150 left.
		assertTrue(out.contains("Blöcke Gesamt\",\"color\":\"aqua\"},{\"text\":\": \",\"color\":\"dark_gray\"},{\"text\":\"250\"}"));
		assertTrue(out.contains("Blöcke Benutzt\",\"color\":\"aqua\"},{\"text\":\": \",\"color\":\"dark_gray\"},{\"text\":\"100\"}"));
		assertTrue(out.contains("Blöcke Übrig\",\"color\":\"aqua\"},{\"text\":\": \",\"color\":\"dark_gray\"},{\"text\":\"150\"}"));
		assertTrue(out.contains("Zuletzt online"));
		assertTrue(out.contains("\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/gs info 1\"}"));
		assertTrue(out.contains("\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/gs tp 1\"}"));
		// Only the viewer's own plots get links, so Bob's plot 2 has none.
		assertFalse(out.contains("/gs tp 2"));
	}

	@Test
	void tpNeedsThePermission() throws Exception {
		run("join Alice", "join Bob", "op Bob");
		plot("Alice", 3, 7, 10, 10);
		assertTrue(run("Alice /gs tp 1").contains("Dafür hast du keine Berechtigung!"));
		// x1 and z1 each plus 0.5 place the player mid-block on the corner, at y 64: 3 + 0.5 and 7
		// + 0.5.
		assertTrue(run("Bob /gs tp 1").contains("[Bob] teleported to 3.5 64.0 7.5"));
	}

	@Test
	void trustAndUntrustNamedPlayers() throws Exception {
		run("join Alice", "join Bob", "Alice move 5 64 5");
		plot("Alice", 0, 0, 10, 10);
		assertTrue(run("Alice /gs trust Bob").contains("§2Bob §ahat nun Zugriff auf das Grundstück!"));
		// Trust stores Bob's UUID in the trusted column.
		assertEquals(uuid("Bob")+"\n", sql("SELECT trusted FROM gs"));
		assertTrue(run("Alice /gs trust Bob").contains("hatte bereits Zugriff"));
		// Carl never joined, so trust refuses him.
		assertTrue(run("Alice /gs trust Carl").contains("Dieser Spieler war noch nie auf dem Server!"));
		assertTrue(run("Alice /gs untrust Bob").contains("§2Bob §ahat nun keinen Zugriff mehr auf das Grundstück!"));
		// Removing the only entry leaves an empty string, not null, which would print as "null".
		assertEquals("\n", sql("SELECT trusted FROM gs"));
		assertTrue(run("Alice /gs untrust Bob").contains("hatte nie Zugriff"));
	}

	@Test
	void setownerToAPlayerOrTheServer() throws Exception {
		run("join Alice", "join Bob", "Alice move 5 64 5");
		plot("Alice", 0, 0, 10, 10);
		run("Alice /gs trust Bob");
		assertTrue(run("Alice /gs setowner Bob").contains("§2Bob §aist nun der Besitzer dieses Grundstücks!"));
		// Handing the plot over clears the trusted list, so the column after Bob's UUID is empty.
		assertEquals(uuid("Bob")+" \n", sql("SELECT owner, trusted FROM gs"));
		// Bob steps into the plot, since setowner acts on the plot under the player.
		run("Bob move 5 64 5");
		assertTrue(run("Bob /gs setowner Bob").contains("Dieser Spieler ist bereits der Besitzer!"));
		// "server" names the server, which is stored as the SERVER UUID.
		assertTrue(run("Bob /gs setowner server").contains("§2Der Server §aist nun der Besitzer dieses Grundstücks!"));
		assertEquals(SERVER+"\n", sql("SELECT owner FROM gs"));
	}

	@Test
	void ownerOrBypassRuleGuardsTrustUntrustAndSetowner() throws Exception {
		run("join Alice", "join Bob", "op Bob", "Bob move 5 64 5");
		plot("Alice", 0, 0, 10, 10);
		// Bob is op but has not turned bypass on, so each command is refused.
		for(String cmd : new String[] {"trust Bob", "untrust Bob", "setowner Bob"}) {
			assertTrue(run("Bob /gs "+cmd).contains("Dieses Grundstück gehört dir nicht!"), cmd);
		}
		run("Bob /gs bypass");
		assertTrue(run("Bob /gs trust Bob").contains("hat nun Zugriff"));
		assertTrue(run("Bob /gs setowner server").contains("Der Server"));
	}

	@Test
	void bypassAndAdminToggleForPermittedPlayersOnly() throws Exception {
		run("join Alice", "join Bob", "op Bob");
		for(String cmd : new String[] {"bypass", "admin", "softreload"}) {
			assertTrue(run("Alice /gs "+cmd).contains("Dafür hast du keine Berechtigung!"), cmd);
		}
		assertTrue(run("Bob /gs bypass").contains("Du kannst nun auf fremden Grundstücken bauen!"));
		// Each toggle switches back on its second call.
		assertTrue(run("Bob /gs bypass").contains("Du kannst nun nicht mehr auf fremden Grundstücken bauen!"));
		assertTrue(run("Bob /gs admin").contains("Du kannst nun Server-Grundstücke erstellen!"));
		assertTrue(run("Bob /gs admin").contains("Du kannst nun wieder eigene Grundstücke erstellen!"));
	}

	@Test
	void softreloadReadsThePlotsAgainWithoutDuplicates() throws Exception {
		run("join Alice", "op Alice");
		plot("Alice", 0, 0, 10, 10);
		// The change is made only in the table, so the loaded plot stays stale until softreload.
		sql("UPDATE gs SET x2=20");
		String out = run("Alice /gs softreload", "Alice /gs list");
		// Exactly one link to plot 1 shows that the reload replaces the loaded plots instead of
		// adding to them.
		assertEquals(1, out.split("/gs tp 1").length-1);
		// x 0..20 by z 0..10 gives 20*10 = 200 used.
		assertTrue(out.contains("{\"text\":\"200\"}"));
	}

	@Test
	void blockCommandsSetGiveAndTakeClaimBlocks() throws Exception {
		run("join Alice", "join Bob");
		assertTrue(run("gs setblocks Alice 40").contains("Blockanzahl von §2Alice §aauf §e40 §agesetzt"));
		run("gs giveblocks Alice 5");
		assertEquals("45\n", sql("SELECT blocks FROM claimusers WHERE uuid='"+uuid("Alice")+"'"));
		// Taking away more than she has leaves 0, not 45 - 100 = -55.
		run("gs removeblocks Alice 100");
		assertEquals("0\n", sql("SELECT blocks FROM claimusers WHERE uuid='"+uuid("Alice")+"'"));
		assertTrue(run("gs giveblocks Carl 5").contains("[Console] §cDieser Spieler war noch nie auf dem Server!"));
		assertTrue(run("gs removeblocks Alice x").contains("[Console] §cGebe eine gültige Zahl ein!"));
		// Bob is not op here.
		assertTrue(run("Bob /gs setblocks Alice 5").contains("Dafür hast du keine Berechtigung!"));
	}

	@Test
	void helpListsGatedLinesOnlyWithTheirPermissions() throws Exception {
		run("join Alice", "join Bob", "op Bob");
		String plain = run("Alice /gs");
		// An unknown subcommand brings up the same help as bare /gs.
		String op = run("Bob /gs nothing");
		for(String line : new String[] {"/gs create", "/gs list", "/gs info [id]", "/gs resize", "/gs delete", "/gs setowner <owner>"}) {
			assertTrue(plain.contains(line) && op.contains(line), line);
		}
		// These lines are shown only with their permission, here through op.
		for(String line : new String[] {"/gs tp <id>", "/gs bypass", "/gs admin", "/gs setblocks", "/gs giveblocks", "/gs removeblocks"}) {
			assertTrue(!plain.contains(line) && op.contains(line), line);
		}
		// The console gets the listing too, and is refused the commands for players.
		assertTrue(run("gs").contains("[Console] §e/gs removeblocks <player> <amount>"));
		assertTrue(run("gs delete").contains("[Console] §cDieser Befehl ist nur für Spieler!"));
	}
}
