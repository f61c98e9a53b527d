package de.lanlanex.jhplots;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import mkremins.fanciful.FancyMessage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class GS
{
	private int id;
	private UUID owner = null;
	private ArrayList<UUID> trusted = new ArrayList<>();
	private String world;
	private Tuple<Integer, Integer> pos1;
	private Tuple<Integer, Integer> pos2;
	
	/**
	 * Konstruktor für bestehenden Grundstück
	 * 
	 * @param GS ID
	 */
	public GS(int id)
	{
		this.id = id;
		
		try
		{
			ResultSet rs = Main.mysql.query("SELECT * FROM gs WHERE id='" + id + "';");
			
			// If no row has this id, owner, world and both corners stay null and trusted stays an
			// empty list.
			if(rs.next())
			{
				this.owner = UUID.fromString(rs.getString("owner"));
				this.world = rs.getString("world");
				this.pos1 = new Tuple<>(rs.getInt("x1"), rs.getInt("z1"));
				this.pos2 = new Tuple<>(rs.getInt("x2"), rs.getInt("z2"));
				// The trusted column holds UUIDs joined by ":", the same separator writeDB and
				// updateDB use.
				this.trusted = TypeTools.StringToArrayListUUID(rs.getString("trusted"), ":");
			}
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Konstruktor für neues Grundstück von zwei Punkten
	 * 
	 * @param Eigentümer des Grundstücks
	 * @param Erste Ecke
	 * @param Zweite Ecke
	 */
	public GS(UUID owner, Location pos1, Location pos2)
	{
		this.owner = owner;
		// Only block x and z are kept. The world comes from the first point alone.
		this.world = pos1.getWorld().getName();
		this.pos1 = new Tuple<>(pos1.getBlockX(), pos1.getBlockZ());
		this.pos2 = new Tuple<>(pos2.getBlockX(), pos2.getBlockZ());
		
		writeDB();
	}
	
	/**
	 * Konstruktor für neues Grundstück von einem Punkt 
	 * __________
	 * 5m	Größe
	 * 
	 * @param Eigentümer des Grundstücks
	 * @param Ort. von dem die Größe ausgeht
	 */
	public GS(UUID owner, Location pos)
	{
		this.owner = owner;
		this.world = pos.getWorld().getName();
		// The plot spans 5 blocks each way from the given block. At x=0 the corners are x=5 and
		// x=-5, so isInside accepts -5.0 to 5.0 and getSize counts this side as 10.
		this.pos1 = new Tuple<Integer, Integer>(pos.getBlockX() + 5, pos.getBlockZ() + 5);
		this.pos2 = new Tuple<Integer, Integer>(pos.getBlockX() - 5, pos.getBlockZ() - 5);
		
		writeDB();
	}
	
	/**
	 * Darf der Spieler auf dem GS bauen?
	 * 
	 * @param Spieler
	 * @return True/False
	 */
	public boolean canBuild(Player p)
	{
		// The bypass list is checked by player name, not by UUID.
		if(Main.bypass.contains(p.getName()))
			return true;
		// Requires owner to be set. The id constructor leaves it null when no row matches.
		if(owner.equals(p.getUniqueId()))
			return true;
		if(trusted.contains(p.getUniqueId()))
			return true;
		return false;
	}
	
	 /**
	  * Liegt der Punkt innerhalb des GS?
	  * 
	  * @param Punkt zum überptüfen
	  * @return True/False
	  */
	public boolean isInside(Location l)
	{
		// The player's exact double coordinates are compared against whole-block corners, with
		// both bounds inclusive. With a maximum of 5, x=5.0 is inside but x=5.5 is outside.
		if(l.getX() <= Math.max(pos1.a(), pos2.a()) && l.getX() >= Math.min(pos1.a(), pos2.a()))
			if(l.getZ() <= Math.max(pos1.b(), pos2.b()) && l.getZ() >= Math.min(pos1.b(), pos2.b()))
				return true;
		return false;
	}
	
	/**
	 * Welche Größer hat das GS (ohne Höhe)?
	 * 
	 * @return Größe
	 */
	public int getSize()
	{
		// Counts distances between corners, not block columns. Corners (5,5) and (-5,-5) give
		// 10*10 = 100, and a single-block plot gives 0.
		return (Math.max(pos1.a(), pos2.a()) - Math.min(pos1.a(), pos2.a())) 
				* (Math.max(pos1.b(), pos2.b()) - Math.min(pos1.b(), pos2.b()));
	}
	
	/**
	 * ID des GS
	 * 
	 * @return ID
	 */
	public int getID()
	{
		return id;
	}
	
	/**
	 * UUID des Besitzers
	 * 
	 * @return UUID des Besitzers
	 */
	public UUID getOwner()
	{
		return owner;
	}
	
	/**
	 * Eigentümer dieses GS?
	 * 
	 * @param UUID
	 * @return True / False
	 */
	public boolean isOwner(UUID p)
	{
		if(this.owner.equals(p))
			return true;
		return false;
	}
	
	/**
	 * Eigentümer dieses GS?
	 * 
	 * @param Spieler
	 * @return True / False
	 */
	public boolean isOwner(Player p)
	{
		return this.isOwner(p.getUniqueId());
	}
	
	/**
	 * Setze einen neuen Eigentümer für das GS
	 * 
	 * @param UUID
	 */
	public void setOwner(UUID p)
	{
		this.owner = p;
		
		updateDB("owner");
	}
	
	/**
	 * ArrayList mit vertrauten Spielern
	 * 
	 * @return ArrayList<UUID>
	 */
	public ArrayList<UUID> getTrusted()
	{
		// Returns the live list. Changes made through it are not written to the database until
		// updateDB("trusted") is called.
		return trusted;
	}
	
	/**
	 * Spieler in trusted Liste?
	 * 
	 * @param UUID
	 * @return True / False
	 */
	public boolean isTrusted(UUID p)
	{
		if(this.trusted.contains(p))
			return true;
		return false;
	}
	
	/**
	 * Spieler in trusted Liste?
	 * 
	 * @param Spieler
	 * @return True / False
	 */
	public boolean isTrusted(Player p)
	{
		return this.isTrusted(p.getUniqueId());
	}
	
	/**
	 * Vertraue UUID
	 * 
	 * @param UUID
	 */
	public void trust(UUID p)
	{
		// The database is written even when the UUID was already trusted.
		if(!this.trusted.contains(p))
			this.trusted.add(p);
		
		updateDB("trusted");
	}
	
	/**
	 * Entvertraue UUID
	 * 
	 * @param UUID
	 */
	public void untrust(UUID p)
	{
		if(this.trusted.contains(p))
			this.trusted.remove(p);
		
		updateDB("trusted");
	}
	
	/**
	 * Name der Welt des GS
	 * 
	 * @return Name der Welt als String
	 */
	public String getWorldName()
	{
		return world;
	}
	
	/**
	 * Location der ersten Ecke des GS (Höhe 0)
	 * 
	 * @return Location
	 */
	public Location getPos1()
	{
		return new Location(Bukkit.getWorld(world), pos1.a(), 0,pos1.b());
	}
	
	/**
	 * Location der zweiten Ecke des GS (Höhe 0)
	 * 
	 * @return Location
	 */
	public Location getPos2()
	{
		return new Location(Bukkit.getWorld(world), pos2.a(), 0,pos2.b());
	}
	
	/**
	 * Teleportiere Spieler zur ersten Ecke des GS
	 * 
	 * @param Spieler
	 */
	public void tp(Player p)
	{
		Location l = getPos1();
		surface(l);
		// Lifts the player one block above the found surface and centers them on the block.
		l.add(0.5, 1, 0.5);
		
		p.teleport(l);
		p.playEffect(l, Effect.ENDER_SIGNAL, 1);
	}
	
	/**
	 * Größe des GS ändern
	 * 
	 * @param Selection
	 */
	public void resize(Selection s)
	{
		this.pos1 = new Tuple<Integer, Integer>(s.getPos1().getBlockX(), s.getPos1().getBlockZ());
		this.pos2 = new Tuple<Integer, Integer>(s.getPos2().getBlockX(), s.getPos2().getBlockZ());
		
		// Each call writes both the x and the z column of that corner.
		updateDB("pos1");
		updateDB("pos2");
	}
	
	/**
	 * Trigger showInfo(Player p, int gsid)
	 * 
	 * @param Spieler
	 */
	public void showInfo(Player p)
	{
		showInfo(p, this.id);
	}
	
	/**
	 * Gebe dem Spieler die Informationen des GS
	 * 
	 * @param Spieler
	 * @param GS ID
	 */
	public static void showInfo(Player p, int gsid)
	{
		GS g = null;
		
		// If ids repeat, the last match in Main.gs is shown. An unknown id sends nothing.
		for(GS gs : Main.gs)
		{
			if(gs.getID() == gsid)
				g = gs;
		}
		
		if(g != null)
		{
			showMarker(p, g);
			
			p.sendMessage("§3===============================");
			p.sendMessage("§bID§8: §e" + g.getID());
			p.sendMessage("§b" + MSG.get("owner") + "§8: §e" + getName(g.getOwner()));
			
			ArrayList<String> trusted = new ArrayList<>();
			for(UUID u : g.getTrusted())
			{
				trusted.add(getName(u));
			}
			
			p.sendMessage("§b" + MSG.get("trusted") + "§8: §e" + TypeTools.ArrayListStringToString(trusted, "§8, §e") );
			p.sendMessage("§3===============================");
		}
	}
	
	/**
	 * Markiere die vier Ecken des GS
	 * 
	 * @param Spieler
	 * @param GS
	 */
	public static void showMarker(Player p, GS g)
	{
		// Runs before the new corners are added.
		Main.resetMarker(p);
		
		Location e1 = g.getPos1().clone();
		Location e2 = g.getPos2().clone();
		// The other two corners are built by swapping the z values of the stored corners.
		Location e3 = new Location(g.getPos1().getWorld(), g.getPos1().getX(), 0, g.getPos2().getZ());
		Location e4 = new Location(g.getPos1().getWorld(), g.getPos2().getX(), 0, g.getPos1().getZ());

		// Surfacing is done before registering and sending, so the markers sit on the top non-air
		// block.
		surface(e1);
		surface(e2);
		surface(e3);
		surface(e4);
		
		Main.addMarker(p, e1);
		Main.addMarker(p, e2);
		Main.addMarker(p, e3);
		Main.addMarker(p, e4);
		
		// sendBlockChange only changes what this client sees; the world itself is not modified.
		p.sendBlockChange(e1, Material.REDSTONE_BLOCK.getId(), (byte) 0);
		p.sendBlockChange(e2, Material.REDSTONE_BLOCK.getId(), (byte) 0);
		p.sendBlockChange(e3, Material.REDSTONE_BLOCK.getId(), (byte) 0);
		p.sendBlockChange(e4, Material.REDSTONE_BLOCK.getId(), (byte) 0);
	}
	
	/**
	 * Zeige Spieler Liste
	 * 
	 * @param Spieler
	 */
	public static void showList(Player p)
	{
		showList(p, p.getUniqueId());
	}
	
	/**
	 * Zeige jemand anderen Liste
	 * 
	 * @param Spieler (Anzeigendes Spieler)
	 * @param UUID (Auszuwertender Eigentümer)
	 */
	public static void showList(Player p, UUID u)
	{
		long laston = System.currentTimeMillis();
		
		// An online owner is shown the current time. An owner without a claimusers row gets 0.
		if(!Bukkit.getOfflinePlayer(u).isOnline())
			laston = getLastOnline(u);
			
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm"); 
		Date date = new Date(laston);
		
		ArrayList<Integer> ids = new ArrayList<>();
		ArrayList<GS> gs = new ArrayList<>();
		try
		{
			ResultSet rs = Main.mysql.query("SELECT id FROM gs WHERE owner='" + u.toString() + "';");
			while(rs.next())
			{
				ids.add(rs.getInt("id"));
			}
		}
		catch(Exception e) {}
		
		p.sendMessage("§3===============================");
		new FancyMessage(MSG.get("plotlistof") + " ").color(ChatColor.YELLOW).then(getName(u)).color(ChatColor.GOLD)
		.formattedTooltip(new FancyMessage(MSG.get("blocks") + " " + MSG.get("total")).color(ChatColor.AQUA).then(": ").color(ChatColor.DARK_GRAY).then(Blocks.getTotalBlocks(u) + ""),
				new FancyMessage(MSG.get("blocks") + " " + MSG.get("used")).color(ChatColor.AQUA).then(": ").color(ChatColor.DARK_GRAY).then(Blocks.getUsedBlocks(u)  + ""),
				new FancyMessage(MSG.get("blocks") + " " + MSG.get("remaining")).color(ChatColor.AQUA).then(": ").color(ChatColor.DARK_GRAY).then(Blocks.getRemainingBlocks(u) + ""),
				new FancyMessage(MSG.get("lastonline")).color(ChatColor.AQUA).then(": ").color(ChatColor.DARK_GRAY).then(df.format(date))
				).send(p);
		
		for(GS g : Main.gs)
		{
			// Only plots that are both in the database under this owner and loaded in Main.gs are
			// listed.
			if(ids.contains(g.getID()))
			{
				new FancyMessage("ID ").color(ChatColor.AQUA).then(g.getID() + " ").color(ChatColor.DARK_AQUA)
				.then("[INFO]").color(ChatColor.YELLOW).formattedTooltip(new FancyMessage(MSG.get("clickinfos")).color(ChatColor.GREEN)).command("/gs info " + g.getID())
				.then(" ")
				.then("[TP]").color(ChatColor.DARK_PURPLE).formattedTooltip(new FancyMessage(MSG.get("clicktp")).color(ChatColor.GREEN)).command("/gs tp " + g.getID())
				.send(p);
			}
		}
		p.sendMessage("§3===============================");
	}
	
	/**
	 * Neues GS in die Datenbank schreiben
	 */
	private void writeDB()
	{
		Main.mysql.update("INSERT INTO gs (owner,world,trusted,x1,z1,x2,z2) VALUES ('"
				+ owner.toString() + "','"
				+ world + "','"
				+ TypeTools.ArrayListUUIDToString(trusted, ":") + "','"
				+ pos1.a() + "','"
				+ pos1.b() + "','"
				+ pos2.a() + "','"
				+ pos2.b() + "');");
		
		try
		{
			// The new id is found by matching owner, world and both corners. If several rows
			// match, the last one read wins; if none match, id keeps its default of 0.
			ResultSet rs = Main.mysql.query("SELECT * FROM gs WHERE owner='" + owner.toString() + "';");
			while(rs.next())
			{
				if(rs.getString("world").equals(world) && rs.getInt("x1") == pos1.a() && rs.getInt("z1") == pos1.b() && rs.getInt("x2") == pos2.a() && rs.getInt("z2") == pos2.b())
				{
					id = rs.getInt("id");
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Werte aus einem GS an den Wert auf dem Server anpassen
	 * @param what
	 */
	public void updateDB(String what)
	{
		if(what.equals("owner"))
		{
			Main.mysql.update("UPDATE gs SET owner='" 
					+ owner.toString() 
					+ "' WHERE id='"
					+ id + "';");
		}
		
		if(what.equals("world"))
		{
			Main.mysql.update("UPDATE gs SET world='" 
					+ world
					+ "' WHERE id='"
					+ id + "';");
		}
		
		if(what.equals("trusted"))
		{
			Main.mysql.update("UPDATE gs SET trusted='" 
					+ TypeTools.ArrayListUUIDToString(trusted, ":")
					+ "' WHERE id='"
					+ id + "';");
		}
		
		if(what.equals("pos1"))
		{
			Main.mysql.update("UPDATE gs SET x1='" 
					+ pos1.a()
					+ "' WHERE id='"
					+ id + "';");
		}

		if(what.equals("pos1"))
		{
			Main.mysql.update("UPDATE gs SET z1='" 
					+ pos1.b()
					+ "' WHERE id='"
					+ id + "';");
		}

		if(what.equals("pos2"))
		{
			Main.mysql.update("UPDATE gs SET x2='" 
					+ pos2.a()
					+ "' WHERE id='"
					+ id + "';");
		}
		
		if(what.equals("pos2"))
		{
			Main.mysql.update("UPDATE gs SET z2='" 
					+ pos2.b()
					+ "' WHERE id='"
					+ id + "';");
		}
	}
	
	/**
	 * Lösche dieses GS aus der Datenbank
	 */
	public void delete()
	{
		Main.mysql.update("DELETE FROM gs WHERE id='"
				+ id + "';");
	}
	
	/**
	 * GS an diesem Ort?
	 * 
	 * @param Ort
	 * @return GS
	 */
	public static GS getGS(Location l)
	{
		GS gs = null;
		// If plots overlap, the last one in Main.gs that contains the point is returned. Returns
		// null when none does.
		for(GS g : Main.gs)
			if(g.isInside(l))
				gs = g;
		
		return gs;
	}

	/**
	 * Setzt die Höhe des Orts auf den obersten Block, der keine Luft ist
	 * 
	 * @param Ort
	 */
	private static void surface(Location l)
	{
		boolean found = false;
		// The scan runs from 255 down to 1. A column of only air ends with y=0, and the block at
		// y=0 is never tested.
		int y = 255;

		// Abbruch bei y = 0, falls die ganze Säule aus Luft besteht
		while(!found && y > 0)
		{
			if(l.getWorld().getBlockAt(l.getBlockX(), y, l.getBlockZ()).getType() != Material.AIR)
				found = true;
			else
				y--;
		}
		
		l.setY(y);
	}
	
	/**
	 * Lese den Namen aus dem Server
	 * 
	 * (Wenn der Spieler nie dem Server beigetreten ist kommt NULL)
	 * @param UUID
	 * @return String mit Namen / "Unbekannt" / "Server" (Spezial für 3c00b58d-a066-4f52-a2b7-615641dcbe00)
	 */
	public static String getName(UUID u)
	{
		// This fixed UUID is reported as "Server" without asking Bukkit.
		if(u.toString().equals("3c00b58d-a066-4f52-a2b7-615641dcbe00"))
			return "Server";
		
		if(Bukkit.getOfflinePlayer(u).getName() == null)
			return "Unbekannt";
		
		return Bukkit.getOfflinePlayer(u).getName();
	}
	
	/**
	 * Letzte Anmeldung aus der Datenbank
	 * @param uuid
	 * @return Zeitpunkt in Millisekunden (0 wenn unbekannt)
	 */
	public static long getLastOnline(UUID uuid)
	{
		try
		{
			ResultSet rs = Main.mysql.query("SELECT lastonline FROM claimusers WHERE uuid='" + uuid.toString() + "';");
			if(rs.next())
			{
				// The column stores seconds and setLastOnline divides by 1000. So 1700000000123 ms
				// is stored as 1700000000 and read back as 1700000000000 ms.
				return rs.getLong("lastonline") * 1000;
			}
			else
			{
				return 0;
			}
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	public static void setLastOnline(UUID uuid, long time)
	{
		Main.mysql.update("UPDATE claimusers SET lastonline='" + (time / 1000) + "' WHERE uuid='" + uuid.toString() + "';");
	}
}
