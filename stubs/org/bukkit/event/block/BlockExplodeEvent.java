// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockExplodeEvent extends BlockEvent implements Cancellable {
	private final List<Block> blocks;

	public BlockExplodeEvent(Block block, List<Block> blocks) {
		super(block);
		this.blocks = blocks;
	}

	public List<Block> blockList() {
		return blocks;
	}
}
