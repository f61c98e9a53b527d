// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), DIRT(3), FIRE(51), REDSTONE_BLOCK(152), FLINT_AND_STEEL(259), STICK(280), GOLD_SPADE(284);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
