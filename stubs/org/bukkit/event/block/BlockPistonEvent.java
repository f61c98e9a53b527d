// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;

/**
 * The piston's block, the blocks it moves and the way it faces.
 */
public abstract class BlockPistonEvent extends BlockEvent implements Cancellable {
	private final List<Block> blocks;
	private final BlockFace direction;

	public BlockPistonEvent(Block piston, List<Block> blocks, BlockFace direction) {
		super(piston);
		this.blocks = blocks;
		this.direction = direction;
	}

	public List<Block> getBlocks() {
		return blocks;
	}

	public BlockFace getDirection() {
		return direction;
	}
}
