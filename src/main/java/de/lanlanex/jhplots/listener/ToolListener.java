/*
 * Handles the two plot tools. Left- and right-clicking a block with a golden shovel set the first
 * and second corner of the player's Selection, which is kept in Main.sels. Once both corners are
 * set, the player is told to create the plot. Right-clicking with a stick shows details of the
 * plot the player stands in, or resets the marker and reports that there is none.
 */
package de.lanlanex.jhplots.listener;

import de.lanlanex.jhplots.GS;
import de.lanlanex.jhplots.MSG;
import de.lanlanex.jhplots.Main;
import de.lanlanex.jhplots.Selection;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class ToolListener implements Listener {

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {

		if (e.getItem() != null) {
			if (e.getItem().getType() == Material.GOLD_SPADE) {
				if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
					// The selection is reused across clicks, so setting one corner keeps the other
					// one from earlier.
					Selection selection = null;
					if (Main.sels.containsKey(e.getPlayer())) {
						selection = Main.sels.get(e.getPlayer());
					}
					if (selection == null) {
						selection = new Selection();
					}
					selection.setPos1(e.getClickedBlock().getLocation());
					e.getPlayer().sendMessage("§aPosition 1 gesetzt!");
					if (selection.isComplete()) {
						e.getPlayer().sendMessage(MSG.get("readytocreate"));
					}
					Main.sels.put(e.getPlayer(), selection);
					// Cancelling stops the shovel from breaking or changing the clicked block.
					e.setCancelled(true);
				}
				// This check is separate from the left-click branch above, but an event carries
				// only one action, so at most one branch runs.
				if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
					Selection selection = null;
					if (Main.sels.containsKey(e.getPlayer())) {
						selection = Main.sels.get(e.getPlayer());
					}
					if (selection == null) {
						selection = new Selection();
					}
					selection.setPos2(e.getClickedBlock().getLocation());
					e.getPlayer().sendMessage("§aPosition 2 gesetzt!");
					if (selection.isComplete()) {
						e.getPlayer().sendMessage(MSG.get("readytocreate"));
					}
					Main.sels.put(e.getPlayer(), selection);
					e.setCancelled(true);
				}

			}
		}
		// The stick looks up the player's own position, not the clicked block, and it also works
		// when clicking air.
		if (e.getItem() != null && e.getItem().getType() == Material.STICK
				&& (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR)) {
			GS g = GS.getGS(e.getPlayer().getLocation());
			if (g != null) {
				g.showInfo(e.getPlayer());
			} else {
				// Outside a plot, any marker shown before is cleared before the message is sent.
				Main.resetMarker(e.getPlayer());
				e.getPlayer().sendMessage("§cHier ist kein Grundstück!");
			}
		}
	}
}
