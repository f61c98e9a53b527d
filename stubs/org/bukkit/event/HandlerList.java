// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.event;

/**
 * Kept by each event class after Bukkit's convention; the stand-in dispatches by the parameter
 * type of each @EventHandler method instead.
 */
public class HandlerList {
}
