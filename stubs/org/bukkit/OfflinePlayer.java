// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	boolean isOnline();

	String getName();

	UUID getUniqueId();

	boolean hasPlayedBefore();
}
