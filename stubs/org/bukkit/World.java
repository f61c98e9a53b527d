// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * Solid ground up to y=63 and air above, with every block changed since the start.
 */
public class World {
	private final String name;
	private final Map<String, Material> changed = new HashMap<String, Material>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Material getType(int x, int y, int z) {
		Material m = changed.get(x+" "+y+" "+z);
		return m != null ? m : y <= 63 ? Material.DIRT : Material.AIR;
	}

	public void setType(int x, int y, int z, Material m) {
		changed.put(x+" "+y+" "+z, m);
	}
}
