// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

import standin.Server;

public abstract class BukkitRunnable implements Runnable {
	/**
	 * Runs once on the server's thread after the given number of ticks (20 a second).
	 */
	public void runTaskLater(JavaPlugin plugin, long delay) {
		Server.get().schedule(this, delay);
	}
}
