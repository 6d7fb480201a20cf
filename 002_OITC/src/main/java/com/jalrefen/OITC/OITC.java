/*
 * Runs a One In The Chamber minigame plugin. On enable it loads its YAML files through Methods,
 * registers the sign and game listeners, and clears the stored player list of each arena named in
 * Arenas.List, then resets every arena. On disable it resets the arenas again and saves. The /oitc
 * command lets any player leave an arena or go to the lobby, and lets ops or holders of oitc.admin
 * create arenas, add numbered spawns, set the lobby and start a countdown. Arena data lives in
 * config.yml under Arenas.<name>, while the public collections and flags below are in-memory game
 * state shared with the listeners and Methods, which all receive this instance.
 */
package com.jalrefen.OITC;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class OITC extends JavaPlugin{
	/**
	 * The listeners and Methods are built during field initialisation, before onEnable runs, so
	 * their constructors get this instance before any config is loaded.
	 */
	public final SignListener sl = new SignListener(this);
public final GameListeners gl = new GameListeners(this);
public Methods m = new Methods(this);

/**
 * Maps an arena name to a counter value; create seeds it with 10 for a new arena.
 */
public HashMap<String, Integer> counters = new HashMap<String, Integer>();
/**
 * Player name to the arena that player joined; leave uses it to find the arena, and a player
 * without an entry is treated as not in any arena.
 */
public HashMap<String, String> arenas = new HashMap<String, String>();
/**
 * Names of joined players across every arena; SignListener checks its size against the 8-player
 * cap and the 3-player start threshold.
 */
public List<String> names = new ArrayList<String>();
public List<String> nopvp = new ArrayList<String>();
/**
 * Player names added here on joining an arena.
 */
public List<String> frozen = new ArrayList<String>();
public HashMap<String, Boolean> arenasOn = new HashMap<String, Boolean>();
/**
 * Per-arena flag that SignListener sets to true once it has started the countdown, so later joins
 * do not start another.
 */
public HashMap<String, Boolean> preArenasOn = new HashMap<String, Boolean>();
/**
 * Player name to kill count, set to 0 when the player joins.
 */
public HashMap<String, Integer> kills = new HashMap<String, Integer>();
/**
 * When true, join signs refuse every player with a game-in-progress message.
 */
public boolean on = false;
public boolean xptimer = false;




File actualConfigFile;
FileConfiguration actualConfig;

 public void onEnable(){
 	
 	
 	// Only builds the File object; nothing here reads or creates it, and firstRun is given the
 	// chance to prepare the files first.
 	actualConfigFile = new File(getDataFolder(), "actualConfig.yml");
 	try {
	      // A failure in firstRun is only printed, so enabling continues and loadYamls still runs.
	      m.firstRun();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	actualConfig = new YamlConfiguration();
	
 	m.loadYamls();
	actualConfig.options().copyDefaults(true);
 	
 	getServer().getPluginManager().registerEvents(sl, this);
	getServer().getPluginManager().registerEvents(gl, this);
	
	
	
	// With copyDefaults on, values added through addDefault, such as new arena lists, are written
	// out by later saveConfig calls.
	getConfig().options().copyDefaults(true);
	
	// Drops each arena's stored player list left from a previous run. SignListener treats a
	// missing list as "no one has joined yet", so stale names would otherwise change which join
	// branch runs.
	for(String s : getConfig().getStringList("Arenas.List")){
		if(getConfig().contains("Arenas." + s + ".players")){
		getConfig().set("Arenas." + s + ".players", null);
		}
	}
	
	saveConfig();
	
	//Resets the arenas
	for(String s : getConfig().getStringList("Arenas.List")){
		m.resetArena(s);
	}
	
	
	
 }
 /**
  * Resets every listed arena and saves the config so arena data survives the shutdown.
  */
 public void onDisable(){
	 
	 for(String s : getConfig().getStringList("Arenas.List")){
			m.resetArena(s);
		}
	 
	 
	 saveConfig();
 }

 public boolean onCommand(CommandSender sender, Command cmd, String label, String[]args) {
       
       
// Only players can use this command.
if(!(sender instanceof Player)) {
sender.sendMessage(ChatColor.RED + "Only players can use this command!");
return true;
}
Player player = (Player)sender;
                   
                   
                   
                  // Every path ends at the final return true, so Bukkit does not send the usage
                  // text for the command.
                  if(label.equalsIgnoreCase("oitc")) {
                      
                       
                        
                         
                        // With no arguments, prints the help; the admin lines are shown only to
                        // ops or oitc.admin holders.
                        if(args.length == 0){
                                       
                        player.sendMessage(ChatColor.BLUE + "-----"+ ChatColor.GOLD + "One In The Chamber" + ChatColor.BLUE + "-------");
                        player.sendMessage(ChatColor.BLUE + "Created by:" + ChatColor.DARK_RED + " Zorvek");
                        player.sendMessage(ChatColor.BLUE + "/oitc  " + ChatColor.DARK_BLUE + " || "  + ChatColor.GRAY + "The main command");
                        player.sendMessage(ChatColor.BLUE + "/oitc leave " + ChatColor.DARK_BLUE + " || "  + ChatColor.GRAY + "Leaves the current arena you are in!");
                        player.sendMessage(ChatColor.BLUE + "/oitc lobby " + ChatColor.DARK_BLUE + " || "  + ChatColor.GRAY + "Teleports you to the Main Lobby!");
                       
                        if(player.isOp() || player.hasPermission("oitc.admin")){
                        player.sendMessage(ChatColor.BLUE + "/oitc create [Name] " + ChatColor.DARK_BLUE + " || "  + ChatColor.GRAY + "Creates the arena with the name specified");
                        player.sendMessage(ChatColor.BLUE + "/oitc addspawn [Name] " + ChatColor.DARK_BLUE + " || "  + ChatColor.GRAY + "Adds a spawn to the Arena specified");
                        player.sendMessage(ChatColor.BLUE + "/oitc setlobby " + ChatColor.DARK_BLUE + " || "  + ChatColor.GRAY + "Sets the main lobby where players will be teleported to after a game is finished");
                        player.sendMessage(ChatColor.BLUE + "/oitc start [Name] " + ChatColor.DARK_BLUE + " || "  + ChatColor.GRAY + "MANUALLY Starts the game (The Automatic start is currently being made and will come in the next update)");
                        
                        }
                }
                        if(args.length == 1){
                      
                        if(args[0].equalsIgnoreCase("leave")){
                        	
                        	// Leaving calls leaveArena before the broadcast, so whether the leaver
                        	// also gets the broadcast depends on how leaveArena updates the
                        	// arena's players.
                        	if(arenas.containsKey(player.getName())){
                        	String arenaName = arenas.get(player.getName());
                        	m.leaveArena(player, arenaName);
                        	m.sendMessageAllPlayers(arenaName, ChatColor.GREEN + player.getName() + ChatColor.GRAY + " Has Left The Match!" );
                        	
                        	
                        	player.sendMessage(ChatColor.GRAY + "You have left the arena: " + ChatColor.GOLD + arenaName);
                        	}else{
                        		player.sendMessage(ChatColor.RED + "You are not inside an Arena to leave!");
                        	}
                        }else if(args[0].equalsIgnoreCase("lobby")){
                       
                        m.tpLobby(player);
                        player.sendMessage(ChatColor.GRAY + "Welcome to the " + ChatColor.BLUE + "Main Lobby " + ChatColor.GRAY + "!");
                        
                        }
                   
                      }
                        
                        // The admin subcommands are checked after the player ones, so an admin
                        // typing leave or lobby gets that action and no admin match.
                        if(player.isOp() || player.hasPermission("oitc.admin")){
                        
                        if(args.length == 1){
                    
                   // create and addspawn need a name; with only one argument they print usage
                   // instead.
                   if(args[0].equalsIgnoreCase("create")){
                   
                   player.sendMessage(ChatColor.RED + "Error: please do - /oitc create [name]");
                        }

                   
                   if(args[0].equalsIgnoreCase("addspawn")){
                    
                    
                    
                    player.sendMessage(ChatColor.RED + "Error: please do - /oitc addspawn [name]");
                        }
                   
                   if(args[0].equalsIgnoreCase("setlobby")){
                  

                           
                           // Stores the admin's current position as the lobby that tpLobby sends
                           // players to.
                           m.setLobby(player.getLocation());
                           player.sendMessage(ChatColor.GRAY + "You have set the Main Lobby!");
                           
                        }
                        
                        }
                   
                        if(args.length == 2){
                        
                   
                   
                        if(args[0].equalsIgnoreCase("create")){
                  
                   // For a name that already exists, these defaults change nothing, and the name
                   // is not appended to Arenas.List again.
                   getConfig().addDefault("Arenas." + args[1], args[1]);
                   getConfig().addDefault("Arenas." + args[1] + ".Counter", 0);
                   getConfig().addDefault("Arenas." + args[1] + ".Signs" + ".Counter", 0);
                   
                   
                   
                   // The list read here is changed and written back with set. If Arenas.List does
                   // not exist yet, it is created as a default, which saveConfig writes because
                   // copyDefaults is on.
                   if(getConfig().contains("Arenas." + "List")){
                   List<String> list = getConfig().getStringList("Arenas." + "List");
               if(!list.contains(args[1])){
               list.add(args[1]);
               }
                   getConfig().set("Arenas." + "List", list);
                   }else{
                   List<String> list = new ArrayList<String>();
               list.add(args[1]);
                   getConfig().addDefault("Arenas." + "List", list);
                   }
                   
                   // Seeds the arena's in-memory counter with 10 on every create, including
                   // re-creating an existing name.
                   counters.put(args[1], 10);
                   saveConfig();
              
                   player.sendMessage(ChatColor.BLUE + "An Arena has been created called: " + ChatColor.DARK_RED + args[1]);
                        }
                   
                        
                        
                        if(args[0].equalsIgnoreCase("addspawn")){
                   
                   
                   
                   
                   
                   
                   // Spawns are numbered from 1, and Arenas.<name>.Counter holds the highest
                   // number used. For example, with Counter at 2 the new spawn is stored under
                   // Arenas.<name>.3.X, .Y, .Z, .World, .Pitch and .Yaw, and Counter becomes 3.
                   Location loc = player.getLocation();
                   
                   // Only arenas that create has put in the config can get spawns; otherwise the
                   // player is told the arena does not exist.
                   if(getConfig().contains("Arenas." + args[1])){
               
                   int counter = getConfig().getInt("Arenas." + args[1] + ".Counter");
                   counter  = counter + 1;
                   getConfig().addDefault("Arenas." + args[1] + "." + counter + ".X", loc.getX());
                   getConfig().addDefault("Arenas." + args[1] + "." + counter + ".Y", loc.getY());
                   getConfig().addDefault("Arenas." + args[1] + "." + counter + ".Z", loc.getZ());
                   // The world is stored by name so the location can be rebuilt from the config
                   // later.
                   getConfig().addDefault("Arenas." + args[1] + "." + counter + ".World", loc.getWorld().getName());
                   getConfig().addDefault("Arenas." + args[1] + "." + counter + ".Pitch", loc.getPitch());
                   getConfig().addDefault("Arenas." + args[1] + "." + counter + ".Yaw", loc.getYaw());
                   getConfig().set("Arenas." + args[1] + ".Counter", counter);
                   saveConfig();
                   
                   
                   
                   player.sendMessage(ChatColor.BLUE + "A spawn has been added for the Arena: " + ChatColor.LIGHT_PURPLE + args[1]);
                   
                   
                   
                   }else{
                   player.sendMessage(ChatColor.RED + "The Arena: " + ChatColor.GOLD + args[1] + ChatColor.RED + " Does not Exist!");
                   }
                  
                          }
                   
                        if(args[0].equalsIgnoreCase("start")){
                        	// The countdown starts only for an arena present in the config; the
                        	// player count is not checked here.
                        	if(getConfig().contains("Arenas." + args[1])){
                     m.startCounter(args[1]);
                        	}else{
                        		player.sendMessage(ChatColor.RED + "There is no such Arena to start!");
                        	}
                        }
                        
                        
                        
                        }
                        // Three or more arguments are reported as an error, but only to admins;
                        // other players get no reply.
                        if(args.length >= 3){
                        player.sendMessage(ChatColor.RED + "Error: Too many Arguments!");
                        
                        
                        
                        }
                        
                        }
    	
    	
    	
    	
    	
    	
    	
    	
    	
                   
                  
                       
                          
                        
                }
                  return true;
   }

}
