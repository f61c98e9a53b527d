// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, PIG, ITEM_FRAME, PRIMED_TNT
}
