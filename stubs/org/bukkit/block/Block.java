// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Block getRelative(BlockFace face) {
		return new Block(world, x+face.x, y+face.y, z+face.z);
	}

	public Material getType() {
		return world.getType(x, y, z);
	}

	public void setType(Material type) {
		world.setType(x, y, z, type);
	}

	public int getTypeId() {
		return getType().getId();
	}

	public byte getData() {
		return 0;
	}
}
