// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class HangingPlaceEvent extends HangingEvent implements Cancellable {
	private final Player player;

	public HangingPlaceEvent(Entity hanging, Player player) {
		super(hanging);
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
