// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.Server;

public final class Bukkit {
	private Bukkit() {}

	public static Collection<Player> getOnlinePlayers() {
		return Server.get().online();
	}

	public static PluginManager getPluginManager() {
		return Server.get().pluginManager;
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return Server.get().player(name, false);
	}

	public static OfflinePlayer getOfflinePlayer(UUID uuid) {
		Player p = Server.get().players.get(uuid);
		return p != null ? p : new Player(null, uuid);
	}

	public static World getWorld(String name) {
		return Server.get().world.getName().equals(name) ? Server.get().world : null;
	}
}
