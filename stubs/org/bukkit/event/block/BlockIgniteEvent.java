// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockIgniteEvent extends BlockEvent implements Cancellable {
	private final IgniteCause cause;
	private final Player player;

	public BlockIgniteEvent(Block block, IgniteCause cause, Player player) {
		super(block);
		this.cause = cause;
		this.player = player;
	}

	public IgniteCause getCause() {
		return cause;
	}

	public Player getPlayer() {
		return player;
	}

	public enum IgniteCause {
		LAVA, FLINT_AND_STEEL
	}
}
