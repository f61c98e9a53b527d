// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BlockPistonExtendEvent extends BlockPistonEvent {
	public BlockPistonExtendEvent(Block piston, List<Block> blocks, BlockFace direction) {
		super(piston, blocks, direction);
	}
}
