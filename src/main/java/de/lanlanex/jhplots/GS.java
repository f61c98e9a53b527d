/*
 * Represents one rectangular plot in a world, spanning two block x/z corners with no height limit,
 * and keeps it in step with its row in the gs table. Loading by id reads that row. The other
 * constructors insert a new row and then find the generated id by matching owner, world and
 * corners. Mutators change the field first and then push the matching columns through updateDB.
 * Static helpers search the shared Main.gs list for lookups, info output, block-preview markers
 * and the clickable plot list.
 */
package de.lanlanex.jhplots;

import de.lanlanex.jhplots.commands.GSCommand;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import mkremins.fanciful.FancyMessage;

import net.minecraft.server.v1_9_R2.Tuple;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class GS {
	private int id;
	private UUID owner = null;
	/**
	 * Stored in the database as one column of UUID strings joined by ":".
	 */
	private ArrayList<UUID> trusted = new ArrayList<UUID>();
	private String world;
	/**
	 * A corner as (x, z): a() is x and b() is z throughout. The corners are not sorted, so every
	 * bound check uses min and max.
	 */
	private Tuple<Integer, Integer> pos1;
	private Tuple<Integer, Integer> pos2;
	
	/**
	 * If no row matches or the query fails, the fields keep their defaults: owner, world and the
	 * corners stay null and trusted stays empty.
	 */
	public GS(int id) {
		this.id = id;
		
		try {
			ResultSet rs = Main.mysql.query("SELECT * FROM gs WHERE id='"+id+"';");
			
			if(rs.next()) {
				owner = UUID.fromString(rs.getString("owner"));
				world = rs.getString("world");
				pos1 = new Tuple<Integer, Integer>(rs.getInt("x1"), rs.getInt("z1"));
				pos2 = new Tuple<Integer, Integer>(rs.getInt("x2"), rs.getInt("z2"));
				trusted = TypeTools.StringToArrayListUUID(rs.getString("trusted"), ":");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public GS(UUID owner, Location pos1, Location pos2) {
		this.owner = owner;
		this.world = pos1.getWorld().getName();
		this.pos1 = new Tuple<Integer, Integer>(pos1.getBlockX(), pos1.getBlockZ());
		this.pos2 = new Tuple<Integer, Integer>(pos2.getBlockX(), pos2.getBlockZ());
		
		writeDB();
	}
	
	public GS(UUID owner, Location pos) {
		this.owner = owner;
		this.world = pos.getWorld().getName();
		// Centres an 11 by 11 block area on pos. For example, pos (100, 200) gives the corners
		// (105, 205) and (95, 195).
		this.pos1 = new Tuple<Integer, Integer>(pos.getBlockX()+5, pos.getBlockZ()+5);
		this.pos2 = new Tuple<Integer, Integer>(pos.getBlockX()-5, pos.getBlockZ()-5);
		
		writeDB();
	}
	
	public boolean canBuild(Player p) {
		// Bypass is checked first, and by player name rather than UUID.
		if(Main.bypass.contains(p.getName())) return true;
		
		if(owner.equals(p.getUniqueId())) return true;
		if(trusted.contains(p.getUniqueId())) return true;
		
		return false;
	}
	
	public boolean isInside(Location l) {
		// Both edges are inclusive and compared against the raw double coordinates. With x corners
		// 95 and 105, x 105.0 is inside but x 105.5 is outside.
		if(l.getX()>Math.max(pos1.a(), pos2.a())) return false;
		if(l.getX()<Math.min(pos1.a(), pos2.a())) return false;
		if(l.getZ()>Math.max(pos1.b(), pos2.b())) return false;
		if(l.getZ()<Math.min(pos1.b(), pos2.b())) return false;
		return true;
	}
	
	public int getSize() {
		// Multiplies the edge differences, not the inclusive block counts. The corners (95,195)
		// and (105,205) give 10 * 10 = 100, while isInside covers 11 by 11 blocks.
		return (Math.max(pos1.a(), pos2.a())-Math.min(pos1.a(), pos2.a()))*
				(Math.max(pos1.b(), pos2.b())-Math.min(pos1.b(), pos2.b()));
	}
	
	public int getID() {
		return this.id;
	}
	
	public UUID getOwner() {
		return owner;
	}
	
	public boolean isOwner(UUID p) {
		if(owner.equals(p)) return true;
		return false;
	}
	
	public boolean isOwner(Player p) {
		return isOwner(p.getUniqueId());
	}
	
	public void setOwner(UUID p) {
		owner = p;
		updateDB("owner");
	}
	
	public ArrayList<UUID> getTrusted() {
		// Returns the live list, so changes made through it are not written to the database.
		return trusted;
	}
	
	public boolean isTrusted(UUID p) {
		if(trusted.contains(p)) return true;
		return false;
	}
	
	public boolean isTrusted(Player p) {
		return isTrusted(p.getUniqueId());
	}
	
	public void trust(UUID p) {
		if(!trusted.contains(p)) trusted.add(p);
		// The trusted column is rewritten even when the list did not change.
		updateDB("trusted");
	}
	
	public void untrust(UUID p) {
		if(trusted.contains(p)) trusted.remove(p);
		updateDB("trusted");
	}
	
	public String getWorldName() {
		return world;
	}
	
	public Location getPos1() {
		// Y is 0 here; tp and showMarker move it to the surface themselves.
		return new Location(Bukkit.getWorld(world), pos1.a(), 0, pos1.b());
	}
	
	public Location getPos2() {
		return new Location(Bukkit.getWorld(world), pos2.a(), 0, pos2.b());
	}
	
	public void tp(Player p) {
		Location l = getPos1();
		surface(l);
		// Centres the player on the block and sets the feet one block above the topmost non-air
		// block.
		l.add(0.5D, 1D, 0.5D);
		p.teleport(l);
		p.playEffect(l, Effect.ENDER_SIGNAL, 1);
	}
	
	public void resize(Selection s) {
		this.pos1 = new Tuple<Integer, Integer>(s.getPos1().getBlockX(), s.getPos1().getBlockZ());
		this.pos2 = new Tuple<Integer, Integer>(s.getPos2().getBlockX(), s.getPos2().getBlockZ());
		// Each call writes both columns of its corner, so together they update x1, z1, x2 and z2.
		updateDB("pos1");
		updateDB("pos2");
	}
	
	public void showInfo(Player p) {
		showInfo(p, this.id);
	}
	
	/**
	 * Searches the loaded Main.gs list, not the database. If ids are duplicated, the last match
	 * wins, and an unknown id sends nothing.
	 */
	public static void showInfo(Player p, int gsid) {
		GS g = null;
		for(GS gs : Main.gs) {
			if(gs.getID()==gsid) g = gs;
		}
		
		if(g == null) return;
		showMarker(p, g);
		p.sendMessage("§3===============================");
		p.sendMessage("§bID§8: §e"+g.getID());
		p.sendMessage("§b"+MSG.get("owner")+"§8: §e"+getName(g.getOwner()));
		ArrayList<String> trusted = new ArrayList<String>();
		for(UUID u : g.getTrusted()) {
			trusted.add(getName(u));
		}
		p.sendMessage("§b"+MSG.get("trusted")+"§8: §e"+TypeTools.ArrayListStringToString(trusted, "§8, §e"));
		p.sendMessage("§3===============================");
	}
	
	public static void showMarker(Player p, GS g) {
		// Clears the previous preview first, so only one plot's markers are shown at a time and
		// resetMarker can later restore the real blocks.
		Main.resetMarker(p);
		
		Location e1 = g.getPos1().clone();
		Location e2 = g.getPos2().clone();
		// The remaining two corners pair pos1's x with pos2's z and the reverse, giving all four
		// corners of the rectangle.
		Location e3 = new Location(g.getPos1().getWorld(), g.getPos1().getX(), 0, g.getPos2().getZ());
		Location e4 = new Location(g.getPos1().getWorld(), g.getPos2().getX(), 0, g.getPos1().getZ());
		surface(e1);
		surface(e2);
		surface(e3);
		surface(e4);
		
		Main.addMarker(p, e1);
		Main.addMarker(p, e2);
		Main.addMarker(p, e3);
		Main.addMarker(p, e4);
		
		// These are client-side block changes; the world itself is not modified.
		p.sendBlockChange(e1, Material.REDSTONE_BLOCK.getId(),(byte) 0);
		p.sendBlockChange(e2, Material.REDSTONE_BLOCK.getId(),(byte) 0);
		p.sendBlockChange(e3, Material.REDSTONE_BLOCK.getId(),(byte) 0);
		p.sendBlockChange(e4, Material.REDSTONE_BLOCK.getId(),(byte) 0);
	}
	
	public static void showList(Player p) {
		showList(p, p.getUniqueId());
	}
	
	public static void showList(Player p, UUID u) {
		// An online player shows the current time as last online. An offline one uses the stored
		// value, which is 0 (the epoch) when no row exists.
		long laston = System.currentTimeMillis();
		if(!Bukkit.getOfflinePlayer(u).isOnline()) 
			laston = GS.getLastOnline(u);
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		Date date = new Date(laston);
		
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ArrayList<String> msg = new ArrayList<String>();
		try {
			ResultSet rs = Main.mysql.query("SELECT id FROM gs WHERE owner='"+u.toString()+"';");
			while(rs.next()) {
				ids.add(rs.getInt("id"));
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		p.sendMessage("§3===============================");
		// The player's name carries a hover tooltip with total, used and remaining blocks and the
		// last-online time.
		new FancyMessage(MSG.get("plotlistof")+" ")
			.color(ChatColor.YELLOW)
			.then(getName(u))
			.color(ChatColor.GOLD)
			.formattedTooltip(
			        new FancyMessage(MSG.get("blocks")+" "+MSG.get("total"))
			                .color(ChatColor.AQUA)
			                .then(": ")
			                .color(ChatColor.DARK_GRAY)
			                .then(Blocks.getTotalBlocks(u)+""),
			        new FancyMessage(MSG.get("blocks")+" "+MSG.get("used"))
                    .color(ChatColor.AQUA)
                    .then(": ")
                    .color(ChatColor.DARK_GRAY)
                    .then(Blocks.getUsedBlocks(u)+""),
                    new FancyMessage(MSG.get("blocks")+" "+MSG.get("remaining"))
                    .color(ChatColor.AQUA)
                    .then(": ")
                    .color(ChatColor.DARK_GRAY)
                    .then(Blocks.getRemainingBlocks(u)+""),
                    new FancyMessage(MSG.get("lastonline"))
                    .color(ChatColor.AQUA)
                    .then(": ")
                    .color(ChatColor.DARK_GRAY)
                    .then(df.format(date))
			)
			.send(p);
		
		// Ids come from the database, but only plots also present in Main.gs are listed, in the
		// order of that list.
		for(GS g : Main.gs) {
			if(ids.contains(g.getID())) {
				// Each entry has clickable [INFO] and [TP] parts that run /gs info and /gs tp with
				// the plot id.
				new FancyMessage("ID ").color(ChatColor.AQUA)
				.then(g.getID()+" ").color(ChatColor.DARK_AQUA)
				.then("[INFO]")
					.color(ChatColor.YELLOW)
					.formattedTooltip(new FancyMessage(MSG.get("clickinfos"))
						.color(ChatColor.GREEN)
					)
					.command("/gs info "+g.getID())
				.then(" ")
				.then("[TP]")
					.color(ChatColor.DARK_PURPLE)
					.formattedTooltip(new FancyMessage(MSG.get("clicktp"))
						.color(ChatColor.GREEN)
					)
					.command("/gs tp "+g.getID())
				.send(p);
			}
		}
		
		p.sendMessage("§3===============================");
	}
	
	private void writeDB() {
		Main.mysql.update("INSERT INTO gs (owner,world,trusted,x1,z1,x2,z2) "
				+ "VALUES ('"+owner.toString()+"','"+world+"','"+
				TypeTools.ArrayListUUIDToString(trusted, ":")+"','"+pos1.a()+"','"+pos1.b()+"','"+pos2.a()+"','"+pos2.b()+"');");
		try {
			// The insert does not return the new id, so it is found by re-reading the owner's rows
			// and matching world and both corners. If several rows match, the last one read wins;
			// if none matches, id stays 0.
			ResultSet rs = Main.mysql.query("SELECT * FROM gs WHERE owner='"+owner.toString()+"';");
			while(rs.next()) {
				if(rs.getString("world").equals(world)
					&&rs.getInt("x1")==pos1.a()
					&&rs.getInt("z1")==pos1.b()
					&&rs.getInt("x2")==pos2.a()
					&&rs.getInt("z2")==pos2.b()
				) {
					id = rs.getInt("id");
				}
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Accepts owner, world, trusted, pos1 or pos2 and issues the UPDATEs for those columns by id.
	 * Any other name writes nothing.
	 */
	public void updateDB(String what) {
		if(what.equals("owner")) 
			Main.mysql.update(
					"UPDATE gs SET owner='"
					+owner.toString()
					+"' WHERE id='"
					+id+"';");
		
		if(what.equals("world")) 
			Main.mysql.update(
					"UPDATE gs SET world='"
					+world
					+"' WHERE id='"
					+id+"';");
		
		if(what.equals("trusted")) 
			Main.mysql.update(
					"UPDATE gs SET trusted='"
					+TypeTools.ArrayListUUIDToString(trusted, ":")
					+"' WHERE id='"
					+id+"';");
		
		// pos1 maps to x1 and z1 as two separate statements; pos2 does the same for x2 and z2.
		if(what.equals("pos1")) 
			Main.mysql.update(
					"UPDATE gs SET x1='"
					+pos1.a()
					+"' WHERE id='"
					+id+"';");
		
		if(what.equals("pos1")) 
			Main.mysql.update(
					"UPDATE gs SET z1='"
					+pos1.b()
					+"' WHERE id='"
					+id+"';");
		
		if(what.equals("pos2")) 
			Main.mysql.update(
					"UPDATE gs SET x2='"
					+pos2.a()
					+"' WHERE id='"
					+id+"';");
		
		if(what.equals("pos2")) 
			Main.mysql.update(
					"UPDATE gs SET z2='"
					+pos2.b()
					+"' WHERE id='"
					+id+"';");
	}
	
	/**
	 * Only removes the database row. Unless the caller also drops the object from Main.gs, getGS
	 * and showInfo still find it.
	 */
	public void delete() {
		Main.mysql.update("DELETE FROM gs WHERE id='"+id+"';");
	}
	
	/**
	 * If several plots contain l, the last one in Main.gs is returned; if none does, the result is
	 * null.
	 */
	public static GS getGS(Location l) {
		GS gs = null;
		for(GS g : Main.gs) {
			if(g.isInside(l)) gs = g;
		}
		return gs;
	}
	
	private static void surface(Location l) {
		boolean found = false;
		// Scans down from y 255 to the first non-air block. A column with no other block ends at y
		// 0.
		int y = 255;
		// stop at the bottom so columns of pure air (void) cannot loop forever
		while(!found && y > 0) {
			if(l.getWorld().getBlockAt(l.getBlockX(), y, l.getBlockZ()).getType() != Material.AIR) {
				found = true;
			} else {
				y--;
			}
		}
		l.setY(y);
	}
	
	public static String getName(UUID u) {
		// The server's own plots are shown as "Server".
		if(u.equals(GSCommand.serveruuid)) return "Server";
		// A player the server has no name for gets a fixed placeholder name instead of null.
		if(Bukkit.getOfflinePlayer(u).getName() == null) {
			return "Unbekannt";	
		} else {
			return Bukkit.getOfflinePlayer(u).getName();
		}
	}
	
	public static long getLastOnline(UUID uuid) {
		try {
			ResultSet rs = Main.mysql.query("SELECT lastonline FROM claimusers WHERE uuid='"+uuid.toString()+"';");
			if(!rs.next()) return 0;
			// The column holds seconds; multiplying by 1000 gives the milliseconds that Date
			// expects, so 60 becomes 60000.
			return rs.getLong("lastonline")*1000L;
		} catch(Exception e) {
			return 0;
		}
	}
	
	public static void setLastOnline(UUID uuid, long time) {
		// Stores whole seconds and drops the remaining milliseconds, so 61999 ms is stored as 61.
		Main.mysql.update("UPDATE claimusers SET lastonline='"+(time/1000L)+"' WHERE uuid='"+uuid.toString()+"';");
	}
}
