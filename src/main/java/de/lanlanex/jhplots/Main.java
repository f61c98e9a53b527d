/*
 * Plugin entry point. It wires the listeners and the /gs command, fills and reads the
 * configuration, opens the database, creates the gs and claimusers tables, loads every stored plot
 * into the shared gs list and starts the block timer. Its static fields are the state shared by
 * the rest of the plug-in: the plot list, the bypass and admin-mode names, per-player selections,
 * and the fake-block markers that GS.showMarker adds and resetMarker undoes. On shutdown, every
 * online player's markers are reverted and the timer is told to stop.
 */
package de.lanlanex.jhplots;

import de.lanlanex.jhplots.commands.GSCommand;
import de.lanlanex.jhplots.listener.PlayerListener;
import de.lanlanex.jhplots.listener.ProtectionListener;
import de.lanlanex.jhplots.listener.ToolListener;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.mcstats.Metrics;

public class Main extends JavaPlugin {
	public static Main instance;
	public static MySQL mysql;
	public static ArrayList<GS> gs = new ArrayList<GS>();
	//Names of players bypassing plot protection
	public static ArrayList<String> bypass = new ArrayList<String>();
	//Names of players in admin mode
	public static ArrayList<String> adminmode = new ArrayList<String>();
	//HashMap to Save the Selections
	public static HashMap<Player, Selection> sels = new HashMap<Player, Selection>();
	//HashMap to Save the Markers to remove them
	public static HashMap<Player, ArrayList<Location>> marker = new HashMap<Player, ArrayList<Location>>();
	//Language (e.g. DE)
	public static String lang = "";
	
	@Override
	public void onEnable() {
		// Set first because the timer, plot loading and other classes reach the plugin through
		// this static field.
		instance = this;
		
		register();
		// The order matters: the MySQL settings come from the config, mysql must be set before
		// tables are checked, and the tables must exist before plots are loaded.
		initConfig();
		initMySQL();
		checkTables();
		
		initGS();
		
		Blocks.startTimer();
	}
	
	@Override
	public void onDisable() {
		for(Player p : Bukkit.getOnlinePlayers()) {
			resetMarker(p);
		}
		
		Blocks.stopTimer();
	}
	
	private void register() {
		Bukkit.getPluginManager().registerEvents(new ProtectionListener(), this);
		Bukkit.getPluginManager().registerEvents(new ToolListener(), this);
		Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);
		getCommand("gs").setExecutor(new GSCommand());
		
		// A failure to start metrics is ignored so it cannot stop the plugin from enabling.
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {}
	}
	
	
	private void initConfig() {
		getConfig().addDefault("Main.defaultclaimblocks", 250);
		getConfig().addDefault("Main.blocksperminute", 1);
		getConfig().addDefault("Main.language", "DE");
		
		getConfig().addDefault("MySQL.hostname", "localhost");
		getConfig().addDefault("MySQL.port", "3306");
		getConfig().addDefault("MySQL.database", "datenbank");
		getConfig().addDefault("MySQL.username", "benutzer");
		getConfig().addDefault("MySQL.password", "passwort");
		
		// Writes any missing defaults into the saved config while keeping values that are already
		// set.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		// MSG.get chooses its messages from this value.
		lang = getConfig().getString("Main.language");
	}
	
	private void initMySQL() {
		String hostname = getConfig().getString("MySQL.hostname");
		String port = getConfig().getString("MySQL.port");
		String database = getConfig().getString("MySQL.database");
		String username = getConfig().getString("MySQL.username");
		String password = getConfig().getString("MySQL.password");
		
		mysql = new MySQL(hostname, port, database, username, password);
	}
	
	private void checkTables() {
		// The id is auto-increment; GS.writeDB finds the new value by matching the other columns.
		mysql.update(
				"CREATE TABLE IF NOT EXISTS `gs` ("
				+ "`id` int(255) NOT NULL AUTO_INCREMENT,"
				+ "`owner` varchar(60) NOT NULL,"
				+ "`world` varchar(20) NOT NULL,"
				+ "`trusted` varchar(2000) NOT NULL,"
				+ "`x1` int(255) NOT NULL,"
				+ "`z1` int(255) NOT NULL,"
				+ "`x2` int(255) NOT NULL,"
				+ "`z2` int(255) NOT NULL,"
				+ "PRIMARY KEY (`id`)"
				+ ") ENGINE=InnoDB DEFAULT CHARSET=latin1;");
		
		
		// The unique uuid key allows at most one claimusers row per player, so the block and
		// last-online queries read a single row.
		mysql.update(
				"CREATE TABLE IF NOT EXISTS `claimusers` ("
				+ "`uuid` varchar(60) NOT NULL,"
				+ "`blocks` int(255) NOT NULL,"
				+ "`lastonline` bigint(255) NOT NULL,"
				+ "UNIQUE KEY `uuid` (`uuid`)"
				+ ") ENGINE=InnoDB DEFAULT CHARSET=latin1;");
	}
	
	/**
	 * Loads each id with a separate query through the GS(int) constructor, appending to gs without
	 * clearing it first.
	 */
	public static void initGS() {
		try {
			ResultSet rs = mysql.query("SELECT id FROM gs;");
			while(rs.next()) {
				gs.add(new GS(rs.getInt("id")));
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			// Without its plots the plug-in would protect nothing, so it does not run on.
			Bukkit.getPluginManager().disablePlugin(instance);
		}
	}
	
	public static void resetMarker(Player p) {
		if(marker.containsKey(p)) {
			for(Location l : marker.get(p)) {
				// Resends the block that is actually in the world, replacing the fake marker on
				// the client.
				p.sendBlockChange(l, l.getBlock().getTypeId(), l.getBlock().getData());
			}
			
			// Removing the entry means a second call does nothing.
			marker.remove(p);
		}
	}
	
	public static void addMarker(Player p, Location l) {
		// Creates the player's list on first use.
		if(!marker.containsKey(p)) marker.put(p, new ArrayList<Location>());
		
		marker.get(p).add(l);
	}
}
