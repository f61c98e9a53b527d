// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockSpreadEvent extends BlockEvent implements Cancellable {
	private final Block source;

	public BlockSpreadEvent(Block block, Block source) {
		super(block);
		this.source = source;
	}

	public Block getSource() {
		return source;
	}
}
