// Stand-in for the Minecraft server (Bukkit's org.bukkit.Server and the server program itself): a plain host
// that loads a plugin jar by its plugin.yml, plays the game's part for the players and takes one console line a
// step from standard input (see shared/STANDIN.md). Run: java -jar server.jar PLUGIN.jar < script
package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_6_R2.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike a Bukkit server, it hosts a single plugin and a single world, and players act only
 * through console lines that run turns into the events and outcomes a game client would cause.
 */
public class Server {
	private final File folder;
	private final World world = new World("world");
	private final Map<String, CraftPlayer> online = new LinkedHashMap<String, CraftPlayer>();
	private final Map<String, CraftPlayer> known = new LinkedHashMap<String, CraftPlayer>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final Map<String, String> commands = new LinkedHashMap<String, String>();
	private JavaPlugin plugin;
	/** The server console as a command sender: an operator whose messages are printed as [CONSOLE] text. */
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println("[CONSOLE] " + ChatColor.stripColor(message));
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean isOp() {
			return true;
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/** A server whose working folder holds plugins/NAME/ for each plugin's data. */
	public Server(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
				server.run(line.trim());
			}
		}
		server.stop();
	}

	/** Reads a file from a plugin jar, or from a folder of classes; null when absent. */
	public static InputStream open(File file, String name) {
		try {
			if (file.isDirectory()) {
				File f = new File(file, name);
				return f.isFile() ? new FileInputStream(f) : null;
			}
			try (ZipFile zip = new ZipFile(file)) {
				ZipEntry entry = zip.getEntry(name);
				return entry == null ? null : new ByteArrayInputStream(zip.getInputStream(entry).readAllBytes());
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Loads the plugin of a jar (or classes folder) by its plugin.yml and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File file) throws Exception {
		if (new File(folder, "world/blocks.yml").isFile()) {
			world.load(new File(folder, "world/blocks.yml"));
		}
		Map<String, Object> description;
		try (InputStream in = open(file, "plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		ClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor()
				.newInstance();
		plugin.initialize(this, name, new File(folder, "plugins/" + name), file);
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> e : declared.entrySet()) {
			commands.put(e.getKey().toLowerCase(), e.getKey());
			if (e.getValue() != null && e.getValue().get("aliases") instanceof List) {
				for (Object alias : (List<Object>) e.getValue().get("aliases")) {
					commands.put(alias.toString().toLowerCase(), e.getKey());
				}
			}
		}
		System.out.println("[INFO] [" + name + "] Enabling " + name + " v" + description.get("version"));
		// Bukkit calls the plugin's onLoad before enabling it; here only onEnable runs.
		plugin.onEnable();
		return plugin;
	}

	public void stop() throws IOException {
		System.out.println("[INFO] [" + plugin.getName() + "] Disabling " + plugin.getName());
		// Nothing here cancels the plugin's scheduled tasks, which Bukkit does when it disables a
		// plugin.
		plugin.onDisable();
		world.save(new File(folder, "world/blocks.yml"));
	}

	// The Bukkit API of the server.

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	/**
	 * The lookup is case-sensitive here; Bukkit looks worlds up by their lowercased name.
	 */
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	/** The online player of that name, or else the first whose name starts with it. */
	public Player getPlayer(String name) {
		for (Player p : online.values()) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		for (Player p : online.values()) {
			if (p.getName().toLowerCase().startsWith(name.toLowerCase())) {
				return p;
			}
		}
		return null;
	}

	public Player[] getOnlinePlayers() {
		return online.values().toArray(new Player[0]);
	}

	/**
	 * Online players are matched case-sensitively, and an offline name gets a new object on each
	 * call that knows only its name.
	 */
	public OfflinePlayer getOfflinePlayer(final String name) {
		Player player = online.get(name);
		return player != null ? player : () -> name;
	}

	/**
	 * Bukkit also shows a broadcast on the console; here only players receive it.
	 */
	public int broadcastMessage(String message) {
		for (Player p : getOnlinePlayers()) {
			p.sendMessage(message);
		}
		return online.size();
	}

	// The host: the players' actions and the game's answers.

	/** Every player who has been online, by name, for a test to look at. */
	public CraftPlayer player(String name) {
		return known.get(name);
	}

	public World world() {
		return world;
	}

	/** One console line (shared/STANDIN.md). */
	public void run(String line) {
		System.out.println("> " + line);
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "join":
				CraftPlayer joined = new CraftPlayer(w[1], w.length > 2 && w[2].equals("op"), world.getSpawnLocation(),
						scoreboardManager.getMainScoreboard());
				online.put(w[1], joined);
				known.put(w[1], joined);
				return;
			case "tnt":
				TNTPrimed tnt = new TNTPrimed(at(w, 1));
				for (Player p : getOnlinePlayers()) {
					// The damage is fixed within 4 blocks and no block is broken; real TNT damage
					// falls off with distance and the blast destroys blocks.
					if (!p.dead && p.getLocation().distance(tnt.getLocation()) <= 4) {
						damage(p, tnt, DamageCause.ENTITY_EXPLOSION, 10, null);
					}
				}
				return;
			case "place":
				at(w, 1).getBlock().setType(Material.valueOf(w[4].toUpperCase()));
				return;
			case "block":
				Block block = at(w, 1).getBlock();
				System.out.println("(block " + w[1] + " " + w[2] + " " + w[3] + ": " + block.getType()
						+ (block.getState() instanceof Sign ? " " + ChatColor.stripColor(String.join(" | ", lines(block))) : "") + ")");
				return;
			case "console":
				command(console, line.trim().substring(w[0].length()).trim());
				return;
			case "tick":
				tick(Integer.parseInt(w[1]));
				return;
			default:
				act(online.get(w[0]), w, line.trim().substring(w[0].length()).trim());
			}
		} catch (RuntimeException e) {
			System.out.println("(cannot do: " + line + ": " + e + ")");
		}
	}

	private void act(CraftPlayer p, String[] w, String rest) {
		if (p == null) {
			System.out.println("(" + w[0] + " is not online)");
			return;
		}
		if (rest.startsWith("/")) {
			command(p, rest);
			return;
		}
		if (p.dead && !w[1].equals("respawn") && !w[1].equals("status") && !w[1].equals("quit")) {
			System.out.println("(" + p.getName() + " is dead)");
			return;
		}
		PlayerInventory inv = p.getInventory();
		switch (w[1]) {
		case "move":
			PlayerMoveEvent move = new PlayerMoveEvent(p, at(w, 2));
			if (!cancelled(move)) {
				p.teleport(move.getTo());
			}
			break;
		case "sign":
			Block block = at(w, 2).getBlock();
			block.setType(Material.SIGN_POST);
			String[] text = Arrays.copyOf(rest.split("\\s+", 5)[4].split("\\|", -1), 4);
			for (int i = 0; i < 4; i++) {
				text[i] = text[i] == null ? "" : text[i];
			}
			SignChangeEvent change = new SignChangeEvent(block, p, text);
			if (!cancelled(change)) {
				for (int i = 0; i < 4; i++) {
					block.setLine(i, change.getLine(i));
				}
			}
			break;
		case "click":
			Action action = w.length > 5 && w[5].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
			cancelled(new PlayerInteractEvent(p, action, inv.getItemInHand(), at(w, 2).getBlock()));
			break;
		case "use":
			cancelled(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, inv.getItemInHand(), null));
			break;
		case "hold":
			ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1);
			int slot = inv.getItemInHand() == null ? inv.getHeldItemSlot() : Arrays.asList(inv.getContents()).indexOf(null);
			inv.setItem(slot, item);
			inv.setHeldItemSlot(slot);
			break;
		case "slot":
			if (p.getOpenInventory() == null) {
				System.out.println("(" + p.getName() + " has no inventory open)");
			} else {
				Inventory open = p.getOpenInventory();
				int n = Integer.parseInt(w[2]);
				// An action the plugin lets through takes the item of the open inventory's slot.
				if (!cancelled(new InventoryClickEvent(p, open, n, !(w.length > 3 && w[3].equals("right"))))
						&& n >= 0 && n < open.getSize() && open.getItem(n) != null) {
					inv.addItem(open.getItem(n));
					open.setItem(n, null);
				}
			}
			break;
		// Only ProjectileLaunchEvent is fired; Bukkit first fires EntityShootBowEvent for a bow
		// shot. Here the arrow reaches the named player at any distance with a fixed 9 damage.
		case "shoot":
			CraftPlayer target = online.get(w[2]);
			if (find(inv, Material.BOW) < 0 || find(inv, Material.ARROW) < 0) {
				System.out.println("(" + p.getName() + " has no bow and arrow)");
				break;
			}
			Arrow arrow = new Arrow(p, p.getLocation());
			if (!launch(p, arrow, Material.ARROW)) {
				break;
			}
			world.entities.add(arrow);
			if (!target.dead) {
				damage(target, arrow, DamageCause.PROJECTILE, 9, p);
			}
			land(arrow, target.getLocation());
			if (world.entities.contains(arrow)) {
				System.out.println("(an arrow lies on the ground)");
			}
			break;
		case "hit":
			ItemStack hand = inv.getItemInHand();
			Material weapon = hand == null ? Material.AIR : hand.getType();
			damage(online.get(w[2]), p, DamageCause.ENTITY_ATTACK,
					weapon == Material.STONE_SWORD ? 6 : weapon == Material.WOOD_SWORD ? 5 : 1, p);
			break;
		case "throw":
			if (find(inv, Material.EGG) < 0) {
				System.out.println("(" + p.getName() + " has no egg)");
				break;
			}
			Egg egg = new Egg(p, p.getLocation());
			if (launch(p, egg, Material.EGG)) {
				land(egg, at(w, 2));
			}
			break;
		case "fall":
			EntityDamageEvent fall = new EntityDamageEvent(p, DamageCause.FALL, Double.parseDouble(w[2]));
			if (!cancelled(fall)) {
				hurt(p, fall.getDamage(), DamageCause.FALL, null);
			}
			break;
		case "break":
			Block broken = at(w, 2).getBlock();
			if (!cancelled(new BlockBreakEvent(broken, p))) {
				broken.setType(Material.AIR);
			}
			break;
		case "drop":
			// The whole held stack drops at once, whereas the game's drop key drops a single item.
			if (inv.getItemInHand() != null && !cancelled(new PlayerDropItemEvent(p))) {
				world.droppedItems.add(inv.getItemInHand());
				inv.setItem(inv.getHeldItemSlot(), null);
			}
			break;
		case "respawn":
			if (p.dead) {
				respawn(p);
			}
			break;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(p));
			online.remove(p.getName());
			p.closeInventory();
			break;
		case "status":
			status(p);
			break;
		default:
			System.out.println("(unknown action: " + w[1] + ")");
		}
	}

	/** A typed command: from a player PlayerCommandPreprocessEvent, then the plugin's onCommand for a declared command. */
	private void command(CommandSender p, String message) {
		if (p instanceof Player && cancelled(new PlayerCommandPreprocessEvent((Player) p, message))) {
			return;
		}
		String[] words = message.substring(1).trim().split("\\s+");
		String name = commands.get(words[0].toLowerCase());
		if (name == null) {
			p.sendMessage("Unknown command. Type \"help\" for help.");
			return;
		}
		try {
			// The boolean that onCommand returns is ignored, and no plugin.yml permission is
			// checked; Bukkit checks the declared permission first and sends the usage text when
			// onCommand returns false.
			plugin.onCommand(p, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			System.out.println("[SEVERE] Unhandled exception executing command '" + words[0] + "' in plugin "
					+ plugin.getName());
			e.printStackTrace(System.out);
			p.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	private boolean cancelled(Cancellable event) {
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			System.out.println("(cancelled)");
		}
		return event.isCancelled();
	}

	private static int find(PlayerInventory inv, Material type) {
		for (int i = 0; i < inv.getSize(); i++) {
			if (inv.getItem(i) != null && inv.getItem(i).getType() == type) {
				return i;
			}
		}
		return -1;
	}

	/** ProjectileLaunchEvent; when it goes through, the thrown item is used. */
	private boolean launch(Player p, Projectile projectile, Material used) {
		if (cancelled(new ProjectileLaunchEvent(projectile))) {
			return false;
		}
		PlayerInventory inv = p.getInventory();
		ItemStack stack = inv.getItem(find(inv, used));
		stack.setAmount(stack.getAmount() - 1);
		if (stack.getAmount() == 0) {
			inv.setItem(find(inv, used), null);
		}
		return true;
	}

	private void land(Projectile projectile, Location where) {
		projectile.setLocation(where);
		pluginManager.callEvent(new ProjectileHitEvent(projectile));
	}

	private void damage(Player victim, Entity damager, DamageCause cause, double amount, Player source) {
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, cause, amount);
		if (!cancelled(event)) {
			hurt(victim, event.getDamage(), cause, source);
		}
	}

	/** Applies damage; at 0 health the player dies, and the source player is his killer. */
	private void hurt(Player victim, double amount, DamageCause cause, Player source) {
		// Armor does not reduce the damage here, as it does in the game.
		victim.health = Math.max(0, victim.health - amount);
		if (victim.health > 0) {
			return;
		}
		victim.dead = true;
		victim.killer = source;
		victim.effects.clear();
		List<ItemStack> drops = new ArrayList<ItemStack>();
		for (ItemStack item : victim.getInventory().getContents()) {
			if (item != null) {
				drops.add(item);
			}
		}
		String name = victim.getName();
		String message = cause == DamageCause.PROJECTILE ? name + " was shot by " + source.getName()
				: cause == DamageCause.ENTITY_ATTACK ? name + " was slain by " + source.getName()
				: cause == DamageCause.FALL ? name + " hit the ground too hard" : name + " blew up";
		PlayerDeathEvent death = pluginManager.callEvent(new PlayerDeathEvent(victim, drops, message));
		if (death.getDeathMessage() != null) {
			broadcastMessage(death.getDeathMessage());
		}
		world.droppedItems.addAll(death.getDrops());
		victim.getInventory().clear();
		victim.getInventory().setArmorContents(null);
		victim.closeInventory();
		if (source != null) {
			for (Objective objective : source.getScoreboard().getObjectives()) {
				if (objective.getCriteria().equals("playerKillCount")) {
					objective.getScore(source).setScore(objective.getScore(source).getScore() + 1);
				}
			}
		}
	}

	/** The Respawn button: PlayerRespawnEvent at the world spawn, then back at full health where it says. */
	public void respawn(Player p) {
		PlayerRespawnEvent event = pluginManager.callEvent(new PlayerRespawnEvent(p, world.getSpawnLocation()));
		p.dead = false;
		p.health = 20;
		p.killer = null;
		p.teleport(event.getRespawnLocation());
		System.out.println("(" + p.getName() + " respawns at " + p.getLocation() + ")");
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
			for (Player p : getOnlinePlayers()) {
				p.effects.replaceAll((type, left) -> left - 1);
				p.effects.values().removeIf(left -> left <= 0);
			}
		}
	}

	private Location at(String[] w, int i) {
		return new Location(world, Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
	}

	private static String[] lines(Block block) {
		Sign sign = (Sign) block.getState();
		return new String[] { sign.getLine(0), sign.getLine(1), sign.getLine(2), sign.getLine(3) };
	}

	private void status(Player p) {
		StringBuilder s = new StringBuilder("(" + p.getName() + ": at " + p.getLocation() + ", health " + p.health
				+ (p.dead ? ", dead" : ", alive") + ", " + p.getGameMode() + ", level " + p.getLevel() + " exp " + p.getExp());
		s.append("\n  items: ").append(items(p.getInventory().getContents()));
		if (p.getOpenInventory() != null) {
			s.append("\n  open: ").append(ChatColor.stripColor(p.getOpenInventory().getName())).append(" ")
					.append(items(p.getOpenInventory().getContents()));
		}
		for (Objective o : p.getScoreboard().getObjectives()) {
			if (o.getDisplaySlot() == DisplaySlot.SIDEBAR) {
				s.append("\n  sidebar: ").append(ChatColor.stripColor(o.getName())).append(" ");
				o.getScores().forEach((name, score) -> s.append(name).append("=").append(score.getScore()).append(" "));
			}
		}
		s.append("\n  effects: ").append(p.effects).append(")");
		System.out.println(s);
	}

	private static String items(ItemStack[] stacks) {
		List<String> names = new ArrayList<String>();
		for (ItemStack item : stacks) {
			if (item != null) {
				names.add(ChatColor.stripColor(item.toString()));
			}
		}
		return names.toString();
	}
}
