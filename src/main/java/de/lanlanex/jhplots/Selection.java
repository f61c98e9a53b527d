package de.lanlanex.jhplots;

import org.bukkit.Location;

/**
 * The two corners a player picks with the golden spade.
 */
public class Selection {
	private Location pos1;
	private Location pos2;
	
	public Location getPos1() {
		return pos1;
	}
	
	public void setPos1(Location pos1) {
		this.pos1 = pos1;
	}
	
	public Location getPos2() {
		return pos2;
	}
	
	public void setPos2(Location pos2) {
		this.pos2 = pos2;
	}
	
	public boolean isComplete() {
		return pos1 != null && pos2 != null;
	}
	
	/**
	 * Measured as GS.getSize, so the blocks checked on create are what the plot then costs.
	 */
	public int getSize() {
		return (Math.max(pos1.getBlockX(), pos2.getBlockX())-Math.min(pos1.getBlockX(), pos2.getBlockX()))*
				(Math.max(pos1.getBlockZ(), pos2.getBlockZ())-Math.min(pos1.getBlockZ(), pos2.getBlockZ()));
	}
}
