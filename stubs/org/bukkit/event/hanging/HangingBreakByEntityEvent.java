// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;

public class HangingBreakByEntityEvent extends HangingBreakEvent {
	private final Entity remover;

	public HangingBreakByEntityEvent(Entity hanging, Entity remover) {
		super(hanging, RemoveCause.ENTITY);
		this.remover = remover;
	}

	public Entity getRemover() {
		return remover;
	}
}
