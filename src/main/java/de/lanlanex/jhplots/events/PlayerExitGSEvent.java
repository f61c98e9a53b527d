/*
 * Listeners get the player and the plot being left. The cancelled flag starts false, and once a
 * listener sets it, the caller reads it back to decide whether the move goes ahead.
 */
package de.lanlanex.jhplots.events;

import de.lanlanex.jhplots.GS;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Called when a player's move leaves a plot; cancelling it cancels the move.
 */
public class PlayerExitGSEvent extends PlayerEvent implements Cancellable {
	/**
	 * Shared by all instances, because Bukkit finds listeners through the static getHandlerList.
	 */
	private static final HandlerList handlers = new HandlerList();
	private final GS gs;
	private boolean cancelled = false;
	
	public PlayerExitGSEvent(Player player, GS gs) {
		super(player);
		this.gs = gs;
	}
	
	public GS getGS() {
		return gs;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
	
	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
}
