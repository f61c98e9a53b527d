// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class HangingBreakEvent extends HangingEvent implements Cancellable {
	private final RemoveCause cause;

	public HangingBreakEvent(Entity hanging, RemoveCause cause) {
		super(hanging);
		this.cause = cause;
	}

	public RemoveCause getCause() {
		return cause;
	}

	public enum RemoveCause {
		ENTITY
	}
}
