// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public abstract class HangingEvent extends Event {
	private final Entity hanging;

	public HangingEvent(Entity hanging) {
		this.hanging = hanging;
	}

	public Entity getEntity() {
		return hanging;
	}
}
