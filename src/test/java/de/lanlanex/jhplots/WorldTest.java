/*
 * Checks what the plug-in does in the world: corner picks with the golden spade, the stick's plot
 * view, blocks earned over time, and build and use protection. It also covers explosions, fire,
 * pistons, the enter and exit events other listeners see, the configured language, and the
 * TypeTools parsing. Most checks read whether the server's output reports an event as cancelled or
 * allowed.
 */
package de.lanlanex.jhplots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class WorldTest extends ServerTest {

	/**
	 * Stands for another plug-in that listens to the enter and exit events.
	 */
	public static class OtherPlugin implements Listener {
		String seen = "";
		boolean cancel;

		@EventHandler
		public void on(PlayerEvent e) throws Exception {
			// Matches the plug-in's events by class name and reads them by reflection, so this
			// listener works without importing their types.
			if(!e.getClass().getSimpleName().endsWith("GSEvent")) return;
			Object gs = e.getClass().getMethod("getGS").invoke(e);
			seen += e.getClass().getSimpleName()+" "+e.getPlayer().getName()+" "+gs.getClass().getMethod("getID").invoke(gs)+"\n";
			((Cancellable) e).setCancelled(cancel);
		}
	}

	/**
	 * Each line's event is cancelled (true) or allowed (false), as expected.
	 */
	void assertCancelled(boolean cancelled, String... lines) {
		for(String line : lines) {
			assertTrue(run(line).contains(cancelled ? " cancelled" : " allowed"), line);
		}
	}

	@Test
	void spadeClicksSetTheCornersOtherItemsDoNot() throws Exception {
		// The left click with the stick must not set pos1. So after the spade's right click only
		// pos2 is set, and the create hint stays away.
		run("join Alice", "Alice hold STICK", "Alice left 0 63 0", "Alice hold GOLD_SPADE");
		String out = run("Alice right 5 63 5");
		assertTrue(out.contains("[Alice] §aPosition 2 gesetzt!") && !out.contains("/gs create"));
		out = run("Alice left 0 63 0");
		assertTrue(out.contains("[Alice] §aPosition 1 gesetzt!\n[Alice] §bDu kannst nun mit §e/gs create §bdein Grundstück erstellen!"));
		// The spade click's interact event is cancelled by the plug-in.
		assertTrue(out.contains("PlayerInteractEvent cancelled"));
	}

	@Test
	void stickShowsThePlotOneStandsIn() throws Exception {
		run("join Alice");
		plot("Alice", 0, 0, 10, 10);
		// Standing on the corner 10,10 counts as inside, since borders are inclusive.
		String out = run("Alice hold STICK", "Alice move 10 64 10", "Alice right");
		assertTrue(out.contains("§bID§8: §e1"));
		// The view marks the 4 corners with block 152.
		assertEquals(4, out.split("sees block 152").length-1);
		// At x 10.5 the block x is still 10, yet she is outside: the exact position decides, and
		// the clicked block 3,3 inside the plot plays no part.
		out = run("Alice move 10.5 64 10", "Alice right 3 63 3");
		assertTrue(out.contains("[Alice] §cHier ist kein Grundstück!"));
		// The 4 markers are set back to the ground block, id 3.
		assertEquals(4, out.split("sees block 3 ").length-1);
		// z -0.5 is just past the edge at z=0.
		assertTrue(run("Alice move 0 64 -0.5", "Alice right").contains("Hier ist kein Grundstück!"));
		assertTrue(run("Alice move 0 64 0", "Alice right").contains("§bID§8: §e1"));
	}

	@Test
	void onlinePlayersEarnBlocksEachMinuteUntilDisabled() throws Exception {
		run("join Alice");
		// 1200 ticks make one minute; at 1199 nothing has been granted yet.
		server.tick(1199);
		assertEquals("250\n", sql("SELECT blocks FROM claimusers"));
		server.tick(1);
		assertEquals("251\n", sql("SELECT blocks FROM claimusers"));
		server.stop();
		// The run already queued still grants, but schedules no other.
		server.tick(1200*5);
		// The five further minutes add only the run already queued: 251 + 1 = 252.
		assertEquals("252\n", sql("SELECT blocks FROM claimusers"));
	}

	@Test
	void strangersCannotBuildOrUseInAPlot() throws Exception {
		// Bob owns the plot, Alice becomes trusted, Dave is op with bypass on, and Carl is none of
		// these.
		run("join Bob", "join Alice", "join Carl", "join Dave", "op Dave", "Dave /gs bypass", "Bob move 5 64 5");
		plot("Bob", 0, 0, 10, 10);
		run("Bob hold STONE", "Bob /gs trust Alice");
		String out = run("Carl place 5 64 5 STONE", "Carl break 5 63 5");
		assertEquals(2, out.split("\\[Carl\\] §cDu kannst hier nicht bauen!").length-1);
		out = run("Carl left 5 63 5", "Carl right 5 63 5", "Carl step 5 63 5");
		// Left click, right click and stepping on the block are each refused, and each event is
		// cancelled.
		assertEquals(3, out.split("\\[Carl\\] §cDu kannst hier nichts benutzen!\nPlayerInteractEvent cancelled").length-1);
		for(String name : new String[] {"Bob", "Alice", "Dave"}) {
			// The owner, the trusted player and the bypass user all act freely.
			assertCancelled(false, name+" place 5 64 5 STONE", name+" break 5 64 5", name+" right 5 63 5", name+" step 5 63 5");
		}
		// Outside the plot, at x=11, Carl is not restricted.
		assertCancelled(false, "Carl place 11 64 5 STONE");
	}

	@Test
	void worldProtectionKeepsPlotsFromExplosionsFireAndStrangers() throws Exception {
		run("join Bob", "join Carl", "Bob move 5 64 5");
		plot("Bob", 0, 0, 10, 10);
		// Of the 18 ground blocks around, the 8 in the plot stay.
		assertTrue(run("explode 10 63 10").contains("10 blocks broken"));
		// The same blast just outside the plot, at z=11, breaks 14, so 18 - 14 = 4 blocks inside
		// the plot stay.
		assertTrue(run("blockexplode 0 63 11").contains("14 blocks broken"));
		// Blocks inside the plot stay dirt, while the one outside became air.
		assertEquals("DIRT DIRT AIR", server.world.getType(10, 63, 10)+" "+server.world.getType(0, 62, 10)+" "+server.world.getType(11, 63, 10));
		// Inside the plot, these are cancelled: fire burning, fire spreading in from outside, fire
		// forming, and Carl igniting, hanging, unhanging, hitting and using.
		assertCancelled(true, "burn 5 63 5", "spread 11 63 5 10 63 5", "fire 5 63 5", "Carl ignite 5 63 5",
				"Carl hang 5 64 5", "Carl unhang 5 64 5", "Carl hit 5 64 5", "Carl use 5 64 5");
		// Allowed: the same events outside the plot, spreading within it, and everything the owner
		// Bob does.
		assertCancelled(false, "burn 11 63 5", "spread 5 63 5 6 63 5", "fire 11 63 5", "Bob ignite 5 63 5",
				"Bob hang 5 64 5", "Bob unhang 5 64 5", "Bob hit 5 64 5", "Bob use 5 64 5", "Carl hit 11 64 5");
	}

	@Test
	void pistonsMoveNoBlockAcrossAPlotBorder() throws Exception {
		run("join Bob", "join Carl");
		plot("Bob", 0, 0, 10, 10);
		plot("Carl", 11, 0, 20, 10);
		// Pistons moving blocks within one plot, or wholly outside any plot, are allowed.
		assertCancelled(false, "piston 5 63 5 EAST push", "piston 5 63 5 EAST pull", "piston 30 63 5 EAST push");
		// From outside into a plot, a plot's block pulled out, and from one plot into another.
		assertCancelled(true, "piston 22 63 5 WEST push", "piston 22 63 5 WEST pull", "piston 12 63 5 WEST push");
	}

	@Test
	void enterAndExitEventsReachOtherPluginsThatMayCancelTheMove() throws Exception {
		OtherPlugin other = new OtherPlugin();
		server.pluginManager.registerEvents(other, null);
		run("join Alice");
		plot("Alice", 20, 20, 30, 30);
		// Entering at 25,25 and leaving to 40,40 fire one enter event and one exit event, both for
		// plot 1.
		run("Alice move 25 64 25", "Alice move 40 64 40");
		assertEquals("PlayerEnterGSEvent Alice 1\nPlayerExitGSEvent Alice 1\n", other.seen);
		other.cancel = true;
		// A cancelled enter event cancels the move, leaving Alice at 40,40.
		assertTrue(run("Alice move 25 64 25").contains("PlayerMoveEvent cancelled\nAlice is at 40.0 64.0 40.0"));
	}

	@Test
	void messagesComeInTheConfiguredLanguage() throws Exception {
		run("join Alice");
		assertTrue(run("Alice /gs bypass").contains("[Alice] §cDafür hast du keine Berechtigung!"));
		File config = new File("plugins/JHPlots/config.yml");
		Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).replace("language: DE", "language: EN").getBytes(StandardCharsets.UTF_8));
		restart();
		// Deleting the changed config right after the restart lets later tests start from the
		// written defaults, including DE.
		config.delete();
		run("join Alice");
		assertTrue(run("Alice /gs bypass").contains("[Alice] \n"));
	}

	@Test
	void typeToolsDropEmptyPiecesAndReadBadNumbersAsZero() {
		// Empty pieces, around and between separators, are dropped.
		assertEquals(Arrays.asList("a", "b"), TypeTools.StringToArrayListString(":a::b:", ":"));
		assertTrue(TypeTools.StringToArrayListUUID("", ":").isEmpty());
		// A string that is not a whole number gives 0 rather than an error.
		assertEquals(0, TypeTools.StringToInt("12x"));
	}
}
