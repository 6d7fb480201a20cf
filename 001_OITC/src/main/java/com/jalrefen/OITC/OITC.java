/*
 * Runs an arena game plugin: on enable it builds the shop inventory, prepares a second YAML file
 * through Methods, registers the event listeners, clears any stored arena player lists and resets
 * every listed arena; on disable it resets them again and saves. The helper objects are built with
 * this instance, so they can reach the shared runtime state kept here: which arena each player is
 * in, the name and kill collections, and the global on and preon flags. The /oitc command branches
 * on argument count, with a player section and an admin section limited to ops or holders of
 * oitc.admin. Arena definitions, spawns and player points live in the main config under the Arenas
 * and Players keys.
 */
package com.jalrefen.OITC;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class OITC extends JavaPlugin {
	
	/**
	 * These helpers receive the plugin during field initialization, which happens before onEnable
	 * runs.
	 */
	public SignListener sl = new SignListener(this);
	public GameListeners gl = new GameListeners(this);
	public PerkListener pl = new PerkListener(this);
	public ShopListener shopListener = new ShopListener(this);
	public PerkStorage ps = new PerkStorage(this);
	public Methods m = new Methods(this);
	
	/**
	 * Maps an arena name to a counter value; creating an arena puts 10 here.
	 */
	public HashMap<String , Integer> counters = new HashMap<String , Integer>();
	/**
	 * Maps a player name to the arena that player is in; leave uses it to find the arena.
	 */
	public HashMap<String, String> arenas = new HashMap<String, String>();
	
	/**
	 * Holds player names for all arenas at once; stop clears it, and the forfeit win on leave
	 * reads entry 0.
	 */
	public List<String> names = new ArrayList<String>();
	public List<String> nopvp = new ArrayList<String>();
	public List<String> frozen = new ArrayList<String>();
	
	public HashMap<String, Boolean> arenasOn = new HashMap<String, Boolean>();
	public HashMap<String, Boolean> preArenasOn = new HashMap<String, Boolean>();
	
	public HashMap<String, Integer> kills = new HashMap<String, Integer>();
	
	/**
	 * These two flags are global rather than per arena, which is why start refuses while both are
	 * true.
	 */
	public boolean preon = false;
	public boolean on = false;
	public boolean xptimer = false;
	/**
	 * Holds per-arena settings (MaxPlayers, AutoStartPlayers, Countdown) that create adds as
	 * defaults.
	 */
	File actualConfigFile;
	FileConfiguration actualConfig;
	
	@Override
	public void onEnable() {
		
		// Built first so the inventory already exists when the shop listener is registered and
		// when /oitc shop opens it; 3*6 gives 18 slots, two rows of nine.
		shopListener.shop = Bukkit.createInventory(null, 3*6, ChatColor.DARK_RED+ "Item and Upgrades Shop");
		
		// The path is set before firstRun and loadYamls run; a failure in firstRun is only printed
		// and startup carries on.
		actualConfigFile = new File(getDataFolder(), "actualConfig.yml");
		try {
			m.firstRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
		actualConfig = new YamlConfiguration();
		m.loadYamls();
		// With copyDefaults on, the defaults that create adds to this file are written out when it
		// is saved.
		actualConfig.options().copyDefaults(true);
		
		getServer().getPluginManager().registerEvents(shopListener, this);
		getServer().getPluginManager().registerEvents(sl, this);
		getServer().getPluginManager().registerEvents(pl, this);
		getServer().getPluginManager().registerEvents(new SpectatorListener(this), this);
		getServer().getPluginManager().registerEvents(gl, this);
		
		getConfig().options().copyDefaults(true);
		// Setting each arena's players key to null removes it, so nobody is listed in an arena
		// after a restart.
		for (String s : getConfig().getStringList("Arenas.List")) {
			if (getConfig().contains("Arenas." + s + ".players")) {
				getConfig().set("Arenas." + s + ".players", null);
			}
		}
		
		saveConfig();
		// Each arena is reset only after the cleaned config has been saved.
		for (String s : getConfig().getStringList("Arenas.List")) {
			m.resetArena(s);
		}
		
	}
	
	@Override
	public void onDisable() {
		// Resetting before the save means the saved config reflects arenas left in their reset
		// state.
		for (String s : getConfig().getStringList("Arenas.List")) {
			m.resetArena(s);
		}
		saveConfig();
	}
	
	
	/**
	 * Senders other than players are refused. Each argument count is tested on its own, and the
	 * command is reported as handled.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command!");
			return true;
		}
		Player player = (Player) sender;
		// Only the label oitc is handled; any other label falls through to the final return true.
		if (label.equalsIgnoreCase("oitc")) {
			// With no arguments the help text is shown, with the admin lines added for ops or
			// oitc.admin holders.
			if (args.length == 0) {
				player.sendMessage(ChatColor.BLUE+ "-----" + ChatColor.GOLD+ "One In The Chamber" + ChatColor.BLUE + "-------");
				player.sendMessage(ChatColor.BLUE + "Created by:" + ChatColor.DARK_RED + " SampleAuthor");
				player.sendMessage(ChatColor.BLUE + "/oitc  " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "The main command");
				player.sendMessage(ChatColor.BLUE + "/oitc leave " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Leaves the current arena you are in!");
				player.sendMessage(ChatColor.BLUE + "/oitc lobby " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Teleports you to the Main Lobby!");
				player.sendMessage(ChatColor.BLUE + "/oitc points " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Shows you the points you currently have!");
				player.sendMessage(ChatColor.BLUE + "/oitc <Store, Shop> " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Opens the Shop menu to spend your points on special Perks!");
				if (player.isOp() || player.hasPermission("oitc.admin")) {
					player.sendMessage(ChatColor.BLUE + "/oitc create [Name] " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Creates the arena with the name specified");
					player.sendMessage(ChatColor.BLUE + "/oitc addspawn [Name] " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Adds a spawn to the Arena specified");
					player.sendMessage(ChatColor.BLUE + "/oitc setlobby " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Sets the main lobby where players will be teleported to after a game is finished");
					player.sendMessage(ChatColor.BLUE + "/oitc start [Name] " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "MANUALLY Starts the game ");
					player.sendMessage(ChatColor.BLUE + "/oitc stop [Name] " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "MANUALLY Stops the game ");
					player.sendMessage(ChatColor.BLUE + "/oitc setpoints [Player] [Amount] " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Sets the amount of points for the player!");
				}
			}
			// The player subcommands are not exclusive of the admin block below, so an admin's
			// one-word command is checked against both sets.
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("leave")) {
					if (arenas.containsKey(player.getName())) {
						String arenaName = arenas.get(player.getName());
						m.leaveArena(player, arenaName);
						m.sendMessageAllPlayers(arenaName, ChatColor.RED + player.getName() + ChatColor.GRAY + " Has Left The Match!");
						player.sendMessage(ChatColor.GRAY + "You have left the arena: " + ChatColor.GOLD + arenaName);
						// When a game is on and one player remains after leaving, the global flags
						// are cleared, the first entry of names is told they won, and the arena is
						// reset.
						if (m.getPlayers(arenaName).size() == 1 && on) {
							if (preon) {
								on = false;
								preon = false;
								Player winner = Bukkit.getPlayer(names.get(0));
								winner.sendMessage(ChatColor.AQUA + "You have won because everyone else has Forfeited!");
								m.resetArena(arenaName);
							}else {
								on = false;
								preon = false;
								Player winner = Bukkit.getPlayer(names.get(0));
								winner.sendMessage(ChatColor.AQUA + "You have won because everyone else has Forfeited!");
								m.resetArena(arenaName);
							}
						}
					}else {
						player.sendMessage(ChatColor.RED + "You are not inside an Arena to leave!");
					}
				}
				
				if (args[0].equalsIgnoreCase("lobby")) {
					m.tpLobby(player);
					player.sendMessage(ChatColor.GRAY + "Welcome to the " + ChatColor.BLUE + "Main Lobby " + ChatColor.GRAY + "!");
				}
				
				if (args[0].equalsIgnoreCase("Shop") || args[0].equalsIgnoreCase("Store")) {
					player.sendMessage(ChatColor.DARK_RED + "Heres the Shop!");
					player.openInventory(shopListener.getShop());
				}
				if (args[0].equalsIgnoreCase("points") ) {
					// Points are an integer at Players.<name>; a player with no entry is shown 0.
					if (getConfig().contains("Players." + player.getName())) {
						player.sendMessage(ChatColor.GRAY + "You have: " + ChatColor.GOLD + getConfig().getInt("Players." + player.getName()));
					}else {
						player.sendMessage(ChatColor.GRAY + "You have: " + ChatColor.GOLD + "0");
					}
				}
			}
			// Everything below needs op or the oitc.admin permission.
			if (player.isOp() || player.hasPermission("oitc.admin")) {
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("create")) {
						player.sendMessage(ChatColor.RED + "Error: please do - /oitc create [name]");
					}
					if (args[0].equalsIgnoreCase("addspawn")) {
						player.sendMessage(ChatColor.RED + "Error: please do - /oitc addspawn [name]");
					}
					if (args[0].equalsIgnoreCase("setlobby")) {
						m.setLobby(player.getLocation());
						player.sendMessage(ChatColor.GRAY + "You have set the Main Lobby!");
					}

				}
				if (args.length == 2) {
					if (args[0].equalsIgnoreCase("create")) {
						// These values go in as defaults, which copyDefaults writes to the file on
						// save; Counter starts at 0 because no spawn exists yet.
						getConfig().addDefault("Arenas." + args[1], args[1]);
						getConfig().addDefault("Arenas." + args[1] + ".Counter", 0);
						getConfig().addDefault("Arenas." + args[1] + ".Signs.Counter", 0);
						actualConfig.addDefault(args[1] + ".MaxPlayers", 8);
						actualConfig.addDefault(args[1] + ".AutoStartPlayers", 3);
						actualConfig.addDefault(args[1] +".Countdown", 30);
						m.saveYamls();
						// The first arena creates Arenas.List as a default, and later arenas
						// append to the stored list.
						if (getConfig().contains("Arenas.List")) {
							List<String> list = getConfig().getStringList("Arenas.List");
							list.add(args[1]);
							getConfig().set("Arenas.List", list);
						}else {
							List<String> list = new ArrayList<String>();
							list.add(args[1]);
							getConfig().addDefault("Arenas.List", list);
						}
						counters.put(args[1], 10);
						saveConfig();
						player.sendMessage(ChatColor.BLUE + "An Arena has been created called: " + ChatColor.DARK_RED + args[1]);
					}
					if (args[0].equalsIgnoreCase("addspawn")){
						// Counter holds how many spawns exist, so the new spawn takes the next
						// number: with Counter at 2 the location is stored under Arenas.<name>.3
						// and Counter becomes 3.
						Location loc = player.getLocation();
						if (getConfig().contains("Arenas." + args[1])) {
							int counter = getConfig().getInt("Arenas." + args[1] + ".Counter");
							counter ++;
	
							getConfig().addDefault("Arenas." + args[1] + "." + counter + ".X", loc.getX());
							getConfig().addDefault("Arenas." + args[1] + "." + counter + ".Y", loc.getY());
							getConfig().addDefault("Arenas." + args[1] + "." + counter + ".Z", loc.getZ());
							getConfig().addDefault("Arenas." + args[1] + "." + counter + ".World", loc.getWorld().getName());
							getConfig().addDefault("Arenas." + args[1] + "." + counter + ".Pitch", loc.getPitch());
							getConfig().addDefault("Arenas." + args[1] + "." + counter + ".Yaw", loc.getYaw());
							getConfig().set("Arenas." + args[1] + ".Counter", counter);
							saveConfig();
							player.sendMessage(ChatColor.BLUE + "A spawn has been added for the Arena: " + ChatColor.LIGHT_PURPLE + args[1]);
						}else {
							player.sendMessage(ChatColor.RED + "The Arena: " + ChatColor.GOLD + args[1] + ChatColor.RED + " Does not Exist!");
						}
					}
					
					// Starting needs the arena to exist and at least one player in it; the
					// countdown is begun through startCounter.
					if (args[0].equalsIgnoreCase("start")) {
						
						
						if (getConfig().contains("Arenas." + args[1])) {
							if (m.getPlayers(args[1]).size() != 0) {
								if (on && preon) {
									player.sendMessage(ChatColor.RED + "Only one arena may be running at a time! (Sorry :c, i'll fix it later)");
								}else {
									m.startCounter(args[1]);
								}
							}else {
								// Before the error, the sender is shown their own arena and the
								// player count for the named arena.
								player.sendMessage(arenas.get(player.getName()));
								player.sendMessage(m.getPlayers(args[1]).size() + "");
								player.sendMessage(ChatColor.RED + "Atleast one person must be in the arena to start it!");
							}
						}else {
							player.sendMessage(ChatColor.RED + "There is no such Arena to start!");
						}
					}
					
					// Stop resets the named arena and clears the shared names list for every
					// arena.
					if (args[0].equalsIgnoreCase("stop")) {
						String name = args[1];
						
						if (getConfig().contains("Arenas." + name)) {
							m.resetArena(name);
							names.clear();
							player.sendMessage(ChatColor.GOLD + "You have stopped the Arena: " + name);
						}else {
							player.sendMessage(ChatColor.GOLD + "That arena either does not exist or is not even running!");
						}
					}
				}
				if (args.length == 3) {
					// The target must be online; with "/oitc setpoints <player> 50"
					// Players.<player> becomes 50.
					if (args[0].equalsIgnoreCase("setpoints")) {
						if (Bukkit.getPlayer(args[1]) != null) {
							Player target = Bukkit.getPlayer(args[1]);
							int i = 0;
							try {
								i = Integer.parseInt(args[2]);
								if (getConfig().contains("Players." + target.getName())) {
									getConfig().set("Players." + target.getName(), i);
								}else {
									getConfig().addDefault("Players." + target.getName(), i);
								}
								player.sendMessage(ChatColor.GRAY + "You have successfully set " + ChatColor.GOLD + i 
										+ ChatColor.GRAY + " points to " + ChatColor.DARK_RED + target.getName());
							}catch (NumberFormatException nfe)
							{
								player.sendMessage(ChatColor.DARK_RED + "Points must be a number!");
							}
						}else {
							player.sendMessage(ChatColor.RED + "That player does not exist or is not online!");
						}
						saveConfig();
					}
				}
				// More than three arguments only yields this error for admins; other players get
				// no reply.
				if (args.length > 3) {
					player.sendMessage(ChatColor.RED + "Error: Too many Arguments!");
				}
			}
			
		}
		return true;
	}
	
}
