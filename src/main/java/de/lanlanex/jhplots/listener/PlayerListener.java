/*
 * Keeps each player's row in the claimusers table current. On join, a player without a row gets
 * one with the configured default claim blocks and the current time. Otherwise, and again on quit,
 * only the last-online time is refreshed through GS.
 */
package de.lanlanex.jhplots.listener;

import de.lanlanex.jhplots.GS;
import de.lanlanex.jhplots.Main;

import java.sql.ResultSet;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		try {
			ResultSet rs = Main.mysql
					.query("SELECT blocks FROM claimusers WHERE uuid='" + e.getPlayer().getUniqueId().toString() + "';");
			// An empty result means the player has never joined, so this is the only place a row
			// is created.
			if (!rs.next()) {
				Main.mysql.update("INSERT INTO claimusers (uuid,blocks,lastonline) VALUES ('"
						+ e.getPlayer().getUniqueId().toString() + "','"
						+ Main.instance.getConfig().getInt("Main.defaultclaimblocks") + "','"
						+ System.currentTimeMillis() / 1000 + "');");

			} else {
				GS.setLastOnline(e.getPlayer().getUniqueId(), System.currentTimeMillis());
			}

		} catch (Exception ex) {
			// Database errors are only printed, and the join itself goes ahead.
			ex.printStackTrace();
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		GS.setLastOnline(e.getPlayer().getUniqueId(), System.currentTimeMillis());
	}
}
