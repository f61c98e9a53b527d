// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

import standin.Server;

/**
 * A player of the stand-in server; what the client would be sent is printed under the name.
 */
public class Player extends Entity implements CommandSender, OfflinePlayer {
	private final String name;
	private final UUID uuid;
	public boolean op;
	public ItemStack item;

	public Player(String name, UUID uuid) {
		super(EntityType.PLAYER, null);
		this.name = name;
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public boolean isOnline() {
		return Server.get().online().contains(this);
	}

	public boolean hasPlayedBefore() {
		return Server.get().players.containsKey(uuid);
	}

	/**
	 * Every permission of this plug-in defaults to op.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	public void sendMessage(String message) {
		Server.get().say("["+name+"] "+message);
	}

	public void teleport(Location location) {
		this.location = location.clone();
		Server.get().say("["+name+"] teleported to "+location);
	}

	public void playEffect(Location location, Effect effect, int data) {
		Server.get().say("["+name+"] effect "+effect+" at "+location);
	}

	public void sendBlockChange(Location location, int material, byte data) {
		Server.get().say("["+name+"] sees block "+material+" at "+location);
	}
}
