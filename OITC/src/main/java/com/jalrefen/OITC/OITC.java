/*
 * Runs a "One In The Chamber" arena minigame plugin. On enable it builds the shop inventory,
 * prepares a second YAML file for per-arena settings, and registers the event listeners. It then
 * loads every arena named under Arenas.List into the Arenas registry and resets each one; on
 * disable it resets each listed arena again. onCommand routes /oitc subcommands first by argument
 * count, then by the first argument. Player subcommands are open to everyone, while admin ones
 * need op or the oitc.admin permission. Shared game state sits in public fields that any class
 * given this plugin instance can reach.
 */
package com.jalrefen.OITC;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class OITC extends JavaPlugin
{
	/**
	 * Each helper is built in a field initializer with this plugin as its argument, so they all
	 * exist before onEnable runs.
	 */
	public SignListener sl = new SignListener(this);
	public GameListeners gl = new GameListeners(this);
	public PerkListener pl = new PerkListener(this);
	public ShopListener shopListener = new ShopListener(this);
	
	public PerkStorage ps = new PerkStorage(this);
	public Methods m = new Methods(this);
	
	/**
	 * Keyed by arena name; the create subcommand stores 10 for each new arena.
	 */
	public HashMap<String, Integer> counters = new HashMap<String, Integer>();
	/**
	 * Maps a player name to the name of the arena that player is in; the leave subcommand checks
	 * membership here.
	 */
	public HashMap<String, String> arenas = new HashMap<String, String>();
	/**
	 * Emptied in full whenever an admin force-stops any arena.
	 */
	public List<String> names = new ArrayList<String>();
	public List<String> nopvp = new ArrayList<String>();
	public List<String> frozen = new ArrayList<String>();
	public HashMap<String, Arena> instances = new HashMap<String, Arena>();
	public boolean preon = false;
	public boolean on = false;
	public boolean xptimer = false;

	
    /**
     * Uses the shared server logger named "Minecraft" rather than the plugin's own logger, so
     * messages carry the [OITC] prefix by hand.
     */
    public final Logger logger = Logger.getLogger("Minecraft");
    /**
     * Points to actualConfig.yml inside the plugin's data folder.
     */
    File actualConfigFile;
    /**
     * Holds per-arena settings (MaxPlayers, AutoStartPlayers, Countdown, KillsToEnd) that the
     * create subcommand adds as defaults.
     */
    FileConfiguration actualConfig;

    @Override
   public void onEnable()
   {
    	// Two rows of nine slots with no holder; this is stored on the shop listener before that
    	// listener is registered to receive events.
    	shopListener.shop = Bukkit.createInventory(null, 18, ChatColor.DARK_RED + "Item and Upgrades Shop");
    	
    	actualConfigFile = new File(getDataFolder(), "actualConfig.yml");
    	
    	try
    	{
    		// A failure here is only logged, so enabling goes on even without the file.
    		m.firstRun();
    	}
    	catch(Exception e)
    	{  
    		logger.info("[OITC] WARNING, FAILED TO CREATE actualConfig.yml! " + e);
    	}
		// A fresh empty configuration replaces any earlier one each time the plugin is enabled,
		// before loadYamls runs.
		actualConfig = new YamlConfiguration();
		m.loadYamls();
		// With copyDefaults on, values later given through addDefault are written out when this
		// configuration is saved.
		actualConfig.options().copyDefaults(true);
		
    	getServer().getPluginManager().registerEvents(shopListener, this);
    	getServer().getPluginManager().registerEvents(sl, this);
    	getServer().getPluginManager().registerEvents(pl, this);
    	getServer().getPluginManager().registerEvents(new SpectatorListener(this), this);
    	getServer().getPluginManager().registerEvents(gl, this);
    	// The same applies to config.yml: defaults added at runtime become real entries on
    	// saveConfig.
    	getConfig().options().copyDefaults(true);
    	saveConfig();
    	
    	try
		{
    		// One exception stops the whole loop, so arenas after the failing name are skipped,
    		// while those already added stay registered.
    		for(String arenaName : getConfig().getStringList("Arenas.List"))
			{
				Arena arena = new Arena(arenaName, this);
				logger.info("[OITC] Now Currently Loading The Arena: " + arena.getName());
				Arenas.addArena(arena);
				logger.info("[OITC] The Arena: " + arena.getName() + " Has successfully loaded!");
			}
    		
		}
    	catch(Exception e)
    	{
    		logger.info("[OITC] WARNING, FAILED TO LOAD ARENAS!");
    	}
    	
    	// Runs over every listed name, even ones whose loading failed above.
    	for(String arenaName : getConfig().getStringList("Arenas.List"))
		{
			m.resetArena(arenaName);
		}
    	
   }
	
	public void onDisable()
  	{
		// Each arena named in config is reset as the server shuts the plugin down.
		for(String arenaName : getConfig().getStringList("Arenas.List"))
		{
			m.resetArena(arenaName);
		}
  		
  	}
	
	/**
	 * Every path ends in return true, so Bukkit never sends the command's usage text from
	 * plugin.yml after it.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Console and command blocks are refused, because every subcommand below needs a player's
		// name or location.
		if(!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command!");
			return true;
		}
		Player player = (Player) sender;
	    // Only the exact label "oitc" is handled; any other label falls through to return true and
	    // does nothing.
	    if(label.equalsIgnoreCase("oitc")){
	            
	            //GENERAL (OP/NON-OP)
	            
            if(args.length == 0){
            	
            	// Help listing shown when /oitc has no arguments; admins also see the admin lines
            	// below.
            	player.sendMessage(ChatColor.BLUE + "-----" + ChatColor.GOLD + "One In The Chamber" + ChatColor.BLUE + "-------");
            	player.sendMessage(ChatColor.BLUE + "Created by:" + ChatColor.DARK_RED + " Blockwright");
            	player.sendMessage(ChatColor.BLUE + "/oitc  " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "The main command");
            	player.sendMessage(ChatColor.BLUE + "/oitc leave " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Leaves the current arena you are in!");
            	player.sendMessage(ChatColor.BLUE + "/oitc lobby " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Teleports you to the Main Lobby!");
            	player.sendMessage(ChatColor.BLUE + "/oitc points " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Shows you the points you currently have!");
            	player.sendMessage(ChatColor.BLUE + "/oitc <Store, Shop> " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Opens the Shop menu to spend your points on special Perks!");        

                //OP ONLY
            	if(player.isOp() || player.hasPermission("oitc.admin"))
            	{
            		player.sendMessage(ChatColor.BLUE + "/oitc create [Name] " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Creates the arena with the name specified");
            		player.sendMessage(ChatColor.BLUE + "/oitc addspawn [Name] " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Adds a spawn to the Arena specified");
            		player.sendMessage(ChatColor.BLUE + "/oitc reload" + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Reloads the Config Files (And Others)");
            		player.sendMessage(ChatColor.BLUE + "/oitc setlobby " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Sets the main lobby where players will be teleported to after a game is finished");
            		player.sendMessage(ChatColor.BLUE + "/oitc start [Name] " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "MANUALLY Starts the game ");
            		player.sendMessage(ChatColor.BLUE + "/oitc stop [Name] " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "MANUALLY Stops the game ");
            		player.sendMessage(ChatColor.BLUE + "/oitc setpoints [Player] [Amount] " + ChatColor.DARK_BLUE + " || " + ChatColor.GRAY + "Sets the amount of points for the player!");
            		}
            	}
            // The checks below are separate ifs, not else-ifs. A one-word argument is tested
            // against every player subcommand here, and then again in the admin block.
            if(args.length == 1)
            {

            	if(args[0].equalsIgnoreCase("leave"))
            	{
            		if(arenas.containsKey(player.getName()))
            		{
            			String arenaName = arenas.get(player.getName());
            			// The arena is looked up before leaveArena, so it can still be messaged
            			// and checked after the player is gone.
            			Arena arena = Arenas.getArena(arenaName);
                		m.leaveArena(player, arenaName);
            			arena.sendAllPlayers(ChatColor.RED + player.getName() + ChatColor.GRAY + " Has Left The Match!");
            			player.sendMessage(ChatColor.GRAY + "You have left the arena: " + ChatColor.GOLD + arenaName);
            			// Example: two players are in a running game and one leaves. Size drops to
            			// 1, so the remaining player is told they won and the arena stops.
            			if(arena.getPlayers().size() == 1 && (arena.isOn() || arena.isTimerOn()))
            			{
            				Player winner = arena.getLastPlayer();
                			winner.sendMessage(ChatColor.AQUA + "You are the winner because everyone else has forfeited!");
                			arena.stop();
                			
            			}
            			// An arena left empty is stopped whether or not a game or countdown was
            			// running.
            			if(arena.getPlayers().size() == 0)
            			{
            				arena.stop();
            			}
            		}
            		else
            		{
            			player.sendMessage(ChatColor.RED + "You are not inside an Arena to leave!");
            		}
            	}
            	if(args[0].equalsIgnoreCase("lobby"))
            	{
            		m.tpLobby(player);
            		player.sendMessage(ChatColor.GRAY + "Welcome to the " +ChatColor.BLUE + "Main Lobby " + ChatColor.GRAY + "!");
            	}
            	if(args[0].equalsIgnoreCase("Shop") || args[0].equalsIgnoreCase("Store"))
            	{
            		player.sendMessage(ChatColor.DARK_RED + "Heres the Shop!");
            		player.openInventory(shopListener.getShop());
            	}
            	// Points live in the main config under Players.<name>; a player with no entry is
            	// shown 0.
            	if(args[0].equalsIgnoreCase("points"))
            	{
            		if(this.getConfig().contains("Players." + player.getName()))
            		{
            			player.sendMessage(ChatColor.GRAY + "You have: " + ChatColor.GOLD + getConfig().getInt("Players." + player.getName()));
            		}
            		else
            		{
            			player.sendMessage(ChatColor.GRAY + "You have: " + ChatColor.GOLD + "0");
            		}
            	}
            }
            		
            // Admin subcommands, checked against the same argument counts as the player ones
            // above.
            if(player.isOp() || player.hasPermission("oitc.admin"))
            {
            	if(args.length == 1){
            		
            		if(args[0].equalsIgnoreCase("create"))
            		{
            			// A bare create or addspawn only prints usage, since both need an arena
            			// name.
            			player.sendMessage(ChatColor.RED + "Error: please do - /oitc create [name]");
            		}
            		if(args[0].equalsIgnoreCase("addspawn"))
            		{
            			player.sendMessage(ChatColor.RED + "Error: please do - /oitc addspawn [name]");
            		}
            			
            		if(args[0].equalsIgnoreCase("setlobby"))
            		{
            			m.setLobby(player.getLocation());
            			player.sendMessage(ChatColor.GRAY + "You have set the Main Lobby!");
            		}
            		if(args[0].equalsIgnoreCase("reload"))
            		{

        				// reloadConfig rereads config.yml into a new configuration object, so
        				// copyDefaults has to be turned on again for it.
        				this.reloadConfig();
        				this.getConfig().options().copyDefaults(true);
        				m.loadYamls();
        				player.sendMessage(ChatColor.GRAY + "You have reloaded the config files!");
            		}
            	}
            	if(args.length == 2){
            		if(args[0].equalsIgnoreCase("create"))
            		{
            			// The config entries below are only defaults, and they reach disk through
            			// saveConfig because copyDefaults is on. They use the name exactly as
            			// typed.
            			Arena arena = new Arena(args[1], this);
            			this.getConfig().addDefault("Arenas." + arena.getName(), args[1]);
            			this.getConfig().addDefault("Arenas." + arena.getName() + ".Counter", 0);
            			this.getConfig().addDefault("Arenas." + arena.getName() + ".Signs.Counter", 0);
            			// Starting settings for a new arena: 8 max players, auto-start at 3, a
            			// 30-second countdown and 25 kills to end.
            			actualConfig.addDefault(arena.getName() + ".MaxPlayers", 8);
            			actualConfig.addDefault(arena.getName() + ".AutoStartPlayers", 3);
            			actualConfig.addDefault(arena.getName() + ".Countdown", 30);
            			actualConfig.addDefault(arena.getName() + ".KillsToEnd", 25);
            			m.saveYamls();
            			// An existing list is read, extended and set back. When no list exists
            			// yet, a one-item list is added as a default instead.
            			if(this.getConfig().contains("Arenas.List"))
            			{
            				List<String> list = this.getConfig().getStringList("Arenas.List");
            				list.add(arena.getName());
            				this.getConfig().set("Arenas.List", list);
            			}
            			else
            			{
            				List<String> list = new ArrayList<String>();
            				list.add(arena.getName());
            				this.getConfig().addDefault("Arenas.List", list);
            			}
            			this.counters.put(args[1], 10);
            			this.saveConfig();
            			player.sendMessage(ChatColor.BLUE + "An Arena has been created called: " + ChatColor.DARK_RED + args[1]);
            		}
            		
            		if(args[0].equalsIgnoreCase("addspawn"))
            		{
            			Location loc = player.getLocation();
            			// An arena counts as existing when config has a key Arenas.<name>, which
            			// create adds.
            			if(this.getConfig().contains("Arenas." + args[1]))
            			{
            				Arena arena = Arenas.getArena(args[1]);
                			arena.addSpawn(loc);
                			player.sendMessage(ChatColor.BLUE + "A spawn has been added for the Arena: " + ChatColor.LIGHT_PURPLE + args[1]);
            			}
            			else
            			{
            				player.sendMessage(ChatColor.RED + "The Arena: " + ChatColor.GOLD + args[1] + ChatColor.RED + " Does not Exist!");
            			}

            		}
            		if(args[0].equalsIgnoreCase("start"))
            		{
            			if(this.getConfig().contains("Arenas." + args[1]))
            			{
            				Arena arena = Arenas.getArena(args[1]);
            				// Starting needs at least one player already in the arena.
            				if(arena.getPlayers().size() != 0)
            				{
                				// A running game or a ticking countdown is reported as running
                				// instead of being started again.
                				if(arena.isOn() || arena.isTimerOn())
            					{
                					player.sendMessage(ChatColor.RED + "That arena is already running!");
            					}
            					else
            					{
            						// Starts the countdown rather than the game itself; the check
            						// above stops a second countdown on an arena that is counting
            						// down or playing.
            						arena.startTimer();
            					}
            				}
            				else
            				{
            					player.sendMessage(ChatColor.RED + "Atleast one person must be in the arena to start it!");
            				}
            			}
            			else
            			{
            				player.sendMessage(ChatColor.RED + "There is no such Arena to start!");
            			}
            		}
            		if(args[0].equalsIgnoreCase("stop"))
            		{
            			String name = args[1];
            			if(this.getConfig().contains("Arenas." + name))
            			{
            				Arena arena = Arenas.getArena(args[1]);
                			// Stopping is allowed only while a game or its countdown is running.
                			if(!arena.isOn() && !arena.isTimerOn())
                			{
                				player.sendMessage(ChatColor.RED + "That arena isn't even on!");
                			}
                			else
                			{
                				arena.sendAllPlayers(ChatColor.GRAY + "The Arena that you were in has been force-stopped by: " + ChatColor.AQUA + player.getName());
                    			arena.stop();
                    			// This clears the shared names list for all arenas, not just the
                    			// one stopped.
                    			names.clear();
                    			player.sendMessage(ChatColor.GOLD + "You have stopped the Arena: " + name);
                			}

            			}
            			else
            			{
            				player.sendMessage(ChatColor.GOLD + "That arena either does not exist or is not even running!");
            			}
            		}
            		
            	}
            	if(args.length == 3)
            	{
            		if(args[0].equalsIgnoreCase("setpoints"))
            		{
            			// The target has to be online, because Bukkit.getPlayer resolves only
            			// online players and returns null otherwise.
            			if(Bukkit.getPlayer(args[1]) != null)
            			{
            				Player target = Bukkit.getPlayer(args[1]);
            				int i = 0;
        					try
        					{
            						// A value that is not a number throws here, before config is
            						// touched, so nothing is written in that case.
            						i =Integer.parseInt(args[2]);	
                     				if(this.getConfig().contains("Players." + target.getName()))
                    				{
                    					// An existing entry is overwritten; a new one is added as
                    					// a default, which saveConfig writes out because
                    					// copyDefaults is on.
                    					this.getConfig().set("Players." + target.getName(), i);
                    				}
                    				else
                    				{
                    					this.getConfig().addDefault("Players." + target.getName() , i);
                    				}
                    				player.sendMessage(ChatColor.GRAY + "You have successfully set " + ChatColor.GOLD + i + ChatColor.GRAY + " points to " + ChatColor.DARK_RED + target.getName());
            					} 
        					catch (NumberFormatException nfe) 
            					{
        						player.sendMessage(ChatColor.DARK_RED + "Points must be a number!");
            					}
            			}
            			else
            			{
            				player.sendMessage(ChatColor.RED + "That player does not exist or is not online!");
            			}
            		// Config is saved even when the target was offline or the amount failed to
            		// parse.
            		this.saveConfig();
            		}
            	}
            	// Only admins reach this, so a non-admin with four or more arguments gets no
            	// reply.
            	if(args.length > 3){
            		
            		player.sendMessage(ChatColor.RED + "Error: Too many Arguments!");
            	}
       
            }
            
	    }
		return true;
	}
}
