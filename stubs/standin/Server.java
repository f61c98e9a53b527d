// Stand-in for a Bukkit server (no server is served here): loads the plug-in from plugin.yml, enables it
// and turns console lines into what players and the world do. Its outcome is printed line by line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockIgniteEvent.IgniteCause;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private static final PrintStream console = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
	private static Server current;

	public final World world = new World("world");
	public final PluginManager pluginManager = new PluginManager();
	/** Every player who joined since this start, by UUID. */
	public final Map<UUID, Player> players = new LinkedHashMap<UUID, Player>();
	private final List<Player> online = new ArrayList<Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<Long, List<Runnable>>();
	private final StringBuilder out = new StringBuilder();
	private long tick = 0;
	private JavaPlugin plugin;
	private boolean enabled;

	private final CommandSender consoleSender = new CommandSender() {
		public void sendMessage(String message) {
			say("[Console] "+message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public static Server get() {
		return current;
	}

	public static void main(String[] args) throws Exception {
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
					for(String line; (line = in.readLine()) != null;) lines.put(line);
					lines.put("stop");
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		Server server = new Server();
		server.start();
		// One thread: each 50 ms a tick, and between ticks the lines typed.
		for(long next = System.currentTimeMillis(); server.plugin != null;) {
			String line = lines.poll(Math.max(0, next-System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			if(line != null) {
				server.run(line);
			} else {
				server.tick(1);
				next += 50;
			}
		}
		System.exit(0);
	}

	/**
	 * Reads plugin.yml from the class path and enables its main class, loaded anew (as a server's
	 * own class loader for each plug-in does) so that a restart in one process starts afresh.
	 */
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		current = this;
		ClassLoader parent = getClass().getClassLoader();
		URL yml = parent.getResource("plugin.yml");
		Map<String, Object> desc = new Yaml().load(yml.openStream());
		Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) desc.get("commands");
		for(Map.Entry<String, Map<String, Object>> c : cmds.entrySet()) {
			commands.put(c.getKey(), new PluginCommand(c.getKey(), (String) c.getValue().get("usage")));
		}
		final String main = (String) desc.get("main");
		final String pkg = main.substring(0, main.lastIndexOf('.')+1);
		ClassLoader loader = new URLClassLoader(new URL[] {new URL(yml, ".")}, parent) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if(!name.startsWith(pkg)) return super.loadClass(name, resolve);
				synchronized(getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					return c != null ? c : findClass(name);
				}
			}
		};
		plugin = (JavaPlugin) loader.loadClass(main).newInstance();
		plugin.init(new File("plugins", (String) desc.get("name")), commands);
		enabled = true;
		plugin.onEnable();
		if(enabled) say("Enabled "+desc.get("name")+" "+desc.get("version"));
	}

	/**
	 * The plug-in's onDisable runs and its command and tasks are dropped; the server goes on.
	 */
	public void disable() {
		if(!enabled) return;
		enabled = false;
		plugin.onDisable();
		tasks.clear();
		say("Plug-in disabled");
	}

	public void stop() {
		if(plugin == null) return;
		if(enabled) plugin.onDisable();
		plugin = null;
		say("Disabled, server stopped");
	}

	public void say(String line) {
		out.append(line).append('\n');
		byte[] bytes = (line+"\n").getBytes(StandardCharsets.UTF_8);
		console.write(bytes, 0, bytes.length);
	}

	public List<Player> online() {
		return online;
	}

	/**
	 * A player by name: one who joined since this start, else a new one that has not played
	 * before, with the UUID of offline mode.
	 */
	public Player player(String name, boolean join) {
		for(Player p : players.values()) {
			if(p.getName().equals(name)) return p;
		}
		Player p = new Player(name, UUID.nameUUIDFromBytes(("OfflinePlayer:"+name).getBytes(StandardCharsets.UTF_8)));
		if(join) players.put(p.getUniqueId(), p);
		return p;
	}

	public void schedule(Runnable task, long delay) {
		long at = tick+Math.max(1, delay);
		if(!tasks.containsKey(at)) tasks.put(at, new ArrayList<Runnable>());
		tasks.get(at).add(task);
	}

	/**
	 * Advances the given number of ticks at once, running the tasks that fall due.
	 */
	public void tick(long count) {
		for(long end = tick+count; tick < end;) {
			List<Runnable> due = tasks.remove(++tick);
			if(due != null) {
				for(Runnable task : due) task.run();
			}
		}
	}

	/**
	 * Carries out one console line and gives back what it printed.
	 */
	public String run(String line) {
		int from = out.length();
		String[] a = line.trim().split(" +");
		try {
			if(!serverLine(a) && !playerLine(a)) say("Unknown line: "+line);
		} catch(RuntimeException ex) {
			say("Unknown line: "+line+" ("+ex+")");
		}
		return out.substring(from);
	}

	private boolean serverLine(String[] a) {
		switch(a[0]) {
		case "join":
			Player p = player(a[1], true);
			if(online.contains(p)) return true;
			// Unlike a server, which puts a returning player back where they left, every join here
			// puts the player at 0, 64, 0.
			p.location = new Location(world, 0, 64, 0);
			online.add(p);
			say(a[1]+" joined");
			fire(new PlayerJoinEvent(p));
			return true;
		case "quit":
			p = online(a[1]);
			fire(new PlayerQuitEvent(p));
			online.remove(p);
			say(a[1]+" left");
			return true;
		case "op":
			// Op lasts only while this process runs, unlike a server, which keeps ops in a file.
			// Naming a player who never joined also adds them to players, so hasPlayedBefore turns
			// true for them.
			player(a[1], true).op = true;
			say(a[1]+" is op");
			return true;
		case "gs":
			// Only the gs command is sent on from the console, unlike a server, which would pass
			// any registered command.
			command(consoleSender, a[0], Arrays.copyOfRange(a, 1, a.length));
			return true;
		case "fire":
			if(fire(new BlockIgniteEvent(block(a, 1), IgniteCause.LAVA, null))) block(a, 1).setType(Material.FIRE);
			return true;
		case "burn":
			if(fire(new BlockBurnEvent(block(a, 1)))) block(a, 1).setType(Material.AIR);
			return true;
		case "spread":
			if(fire(new BlockSpreadEvent(block(a, 4), block(a, 1)))) block(a, 4).setType(block(a, 1).getType());
			return true;
		case "explode":
			List<Block> blocks = around(a);
			if(fire(new EntityExplodeEvent(new Entity(EntityType.PRIMED_TNT, block(a, 1).getLocation()), blocks))) breakAll(blocks);
			return true;
		case "blockexplode":
			blocks = around(a);
			if(fire(new BlockExplodeEvent(block(a, 1), blocks))) breakAll(blocks);
			return true;
		case "piston":
			// Push moves the block in front one further; pull moves the block two in front back
			// onto the one in front, as a sticky piston retracting.
			BlockFace face = BlockFace.valueOf(a[4]);
			Block front = block(a, 1).getRelative(face);
			boolean push = a[5].equals("push");
			Block moved = push ? front : front.getRelative(face);
			Block to = push ? front.getRelative(face) : front;
			blocks = new ArrayList<Block>(Arrays.asList(moved));
			if(fire(push ? new BlockPistonExtendEvent(block(a, 1), blocks, face) : new BlockPistonRetractEvent(block(a, 1), blocks, face))) {
				to.setType(moved.getType());
				moved.setType(Material.AIR);
			}
			return true;
		case "stop":
			stop();
			return true;
		}
		return false;
	}

	private boolean playerLine(String[] a) {
		Player p = online(a[0]);
		if(p == null || a.length < 2) return false;
		if(a[1].startsWith("/")) {
			command(p, a[1].substring(1), Arrays.copyOfRange(a, 2, a.length));
			return true;
		}
		switch(a[1]) {
		case "hold":
			p.item = new ItemStack(Material.valueOf(a[2]));
			say(a[0]+" holds "+a[2]);
			return true;
		case "left":
			fire(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, p.item, block(a, 2)));
			return true;
		case "right":
			fire(new PlayerInteractEvent(p, a.length > 2 ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR, p.item, a.length > 2 ? block(a, 2) : null));
			return true;
		case "step":
			fire(new PlayerInteractEvent(p, Action.PHYSICAL, p.item, block(a, 2)));
			return true;
		case "move":
			Location to = new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
			if(fire(new PlayerMoveEvent(p, p.getLocation(), to))) p.location = to;
			say(a[0]+" is at "+p.location);
			return true;
		case "place":
			if(fire(new BlockPlaceEvent(block(a, 2), p))) block(a, 2).setType(Material.valueOf(a[5]));
			return true;
		case "break":
			if(fire(new BlockBreakEvent(block(a, 2), p))) block(a, 2).setType(Material.AIR);
			return true;
		case "ignite":
			if(fire(new BlockIgniteEvent(block(a, 2), IgniteCause.FLINT_AND_STEEL, p))) block(a, 2).setType(Material.FIRE);
			return true;
		case "hang":
			fire(new HangingPlaceEvent(new Entity(EntityType.ITEM_FRAME, block(a, 2).getLocation()), p));
			return true;
		case "unhang":
			fire(new HangingBreakByEntityEvent(new Entity(EntityType.ITEM_FRAME, block(a, 2).getLocation()), p));
			return true;
		case "hit":
			fire(new EntityDamageByEntityEvent(p, new Entity(EntityType.PIG, block(a, 2).getLocation())));
			return true;
		case "use":
			fire(new PlayerInteractEntityEvent(p, new Entity(EntityType.PIG, block(a, 2).getLocation())));
			return true;
		}
		return false;
	}

	private Player online(String name) {
		for(Player p : online) {
			if(p.getName().equals(name)) return p;
		}
		return null;
	}

	private Block block(String[] a, int at) {
		return world.getBlockAt(Integer.parseInt(a[at]), Integer.parseInt(a[at+1]), Integer.parseInt(a[at+2]));
	}

	/**
	 * The blocks that are not air in the 3x3x3 around the position from a[1].
	 */
	private List<Block> around(String[] a) {
		List<Block> blocks = new ArrayList<Block>();
		Block c = block(a, 1);
		for(BlockFace x : new BlockFace[] {BlockFace.WEST, null, BlockFace.EAST}) {
			for(BlockFace y : new BlockFace[] {BlockFace.DOWN, null, BlockFace.UP}) {
				for(BlockFace z : new BlockFace[] {BlockFace.NORTH, null, BlockFace.SOUTH}) {
					Block b = c;
					for(BlockFace f : new BlockFace[] {x, y, z}) {
						if(f != null) b = b.getRelative(f);
					}
					if(b.getType() != Material.AIR) blocks.add(b);
				}
			}
		}
		return blocks;
	}

	private void breakAll(List<Block> blocks) {
		for(Block b : blocks) b.setType(Material.AIR);
		say(blocks.size()+" blocks broken");
	}

	private boolean fire(Event event) {
		pluginManager.callEvent(event);
		if(event instanceof Cancellable) say(event.getClass().getSimpleName()+(event.isCancelled() ? " cancelled" : " allowed"));
		return !event.isCancelled();
	}

	private void command(CommandSender sender, String label, String[] args) {
		PluginCommand c = commands.get(label.toLowerCase());
		// For a disabled plug-in this prints Unknown command, where Bukkit reports that the
		// plug-in is disabled.
		if(c == null || !enabled) {
			say("Unknown command: "+label);
			return;
		}
		try {
			// The usage line is sent as written; Bukkit first replaces <command> in it with the
			// label and sends each line separately.
			if(!c.getExecutor().onCommand(sender, c, label, args)) sender.sendMessage(c.getUsage());
		} catch(Exception ex) {
			// The error goes only to the console here, while a server also tells the sender that
			// an internal error occurred.
			say("An internal error occurred while executing /"+label+": "+ex);
			ex.printStackTrace();
		}
	}
}
