/*
 * Tracks each player's claim-block budget. The total lives in the blocks column of the claimusers
 * table. The used amount is summed on demand from the sizes of every loaded plot the player owns,
 * and remaining is total minus used, floored at zero. The Player overloads only forward the
 * player's UUID. A task that reschedules itself adds the configured blocks per minute to every
 * online player, and stopping it only sets a shared flag that the next run checks.
 */
package de.lanlanex.jhplots;

import java.sql.ResultSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Blocks {
	/**
	 * Three states: null before the first start, true while the timer should keep rescheduling,
	 * and false once stopped. startTimer turns null into true but never turns false back into
	 * true.
	 */
	private static Boolean repeatLoop = null;

	public static int getTotalBlocks(UUID p) {
		try {
			ResultSet rs = Main.mysql.query("SELECT blocks FROM claimusers WHERE uuid='"+p.toString()+"';");
			// A player without a claimusers row counts as having 0 blocks, the same as a failed
			// query.
			if(!rs.next()) return 0;
			return rs.getInt("blocks");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}
	
	public static int getTotalBlocks(Player p) {
		return getTotalBlocks(p.getUniqueId());
	}
	
	public static int getUsedBlocks(UUID p) {
		int b = 0;
		for(GS g : Main.gs) {
			if(g.isOwner(p)) {
				b += g.getSize();
			}
		}
		return b;
	}
	
	public static int getUsedBlocks(Player p) {
		return getUsedBlocks(p.getUniqueId());
	}
	
	public static int getRemainingBlocks(UUID p) {
		// For example, a total of 250 with plots of size 100 and 200 gives -50, which is reported
		// as 0.
		int b = getTotalBlocks(p)-getUsedBlocks(p);
		if(b < 0) b = 0;
		return b;
	}
	
	public static int getRemainingBlocks(Player p) {
		return getRemainingBlocks(p.getUniqueId());
	}
	
	public static void setTotalBlocks(UUID p, int b) {
		Main.mysql.update("UPDATE claimusers SET blocks='"+b+"' WHERE uuid='"+p.toString()+"';");
	}
	
	public static void setTotalBlocks(Player p, int b) {
		setTotalBlocks(p.getUniqueId(), b);
	}
	
	/**
	 * Counts in the database, so a failed read is never written back as the new total.
	 */
	public static void giveBlocks(UUID p, int a) {
		Main.mysql.update("UPDATE claimusers SET blocks=blocks+? WHERE uuid=?;", a, p.toString());
	}
	
	public static void giveBlocks(Player p, int a) {
		giveBlocks(p.getUniqueId(), a);
	}
	
	public static void removeBlocks(UUID p, int a) {
		int o = getTotalBlocks(p);
		int na = a;
		// Caps the amount at the stored total so this call cannot push the column below zero. A
		// failed read yields 0 and so removes nothing.
		if(na>o) na = o;
		Main.mysql.update("UPDATE claimusers SET blocks=blocks-? WHERE uuid=?;", na, p.toString());
	}
	
	public static void removeBlocks(Player p, int a) {
		removeBlocks(p.getUniqueId(), a);
	}
	
	public static void startTimer() {
		if(repeatLoop == null) repeatLoop = true;
		if(!repeatLoop) return;
		
		// 60 seconds times 20 ticks is 1200 ticks, so at the normal tick rate there is one payout
		// per minute.
		new BukkitRunnable() {
			@Override
			public void run() {
				for(Player p : Bukkit.getOnlinePlayers()) {
					Blocks.giveBlocks(p, Main.instance.getConfig().getInt("Main.blocksperminute"));
				}
				// Each run schedules the next one instead of using a repeating task. A run already
				// scheduled when stopTimer is called still pays out once more, then stops here.
				startTimer();
			}
		}.runTaskLater(Main.instance, 60L*20L);
	}
	
	public static void stopTimer() {
		repeatLoop = false;
	}
}
