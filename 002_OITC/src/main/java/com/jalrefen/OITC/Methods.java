/*
 * Helper routines shared by the listeners and the plugin for the arena lifecycle: kits, lobby,
 * sign and spawn positions in the config, a countdown, the kill scoreboard, a reset and the extra
 * YAML file. setPlayerUp strips a joining player and adds them to nopvp. startCounter then ticks
 * plugin.counters down once a second. At zero it sets plugin.on, builds the scoreboard, frees
 * players from nopvp and frozen, and hands out kits. resetArena puts the counter back to 30,
 * clears the tracking maps, sets the signs to 0/8 and drops the config player list. The task ids
 * live in the fields id and xptimer.
 */
package com.jalrefen.OITC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class Methods {
	
	/**
	 * Shared plugin instance; its lists and maps are changed directly by these methods.
	 */
	OITC plugin;

	public Methods(OITC instance) {
		plugin = instance;
	}
	
	/**
	 * Holds the scheduler id of the XP-bar task so that task can cancel itself. It is separate
	 * from the boolean plugin.xptimer.
	 */
	public int xptimer = 0;
		
/**
 * Replaces the whole inventory with the game kit: a bow, one arrow and a wooden sword. Armor is
 * not touched here.
 */
public void setInventory(Player player) {
		player.getInventory().clear();
		ItemStack bow = new ItemStack(Material.BOW);
		ItemStack arrow = new ItemStack(Material.ARROW, 1);
		ItemStack woodsword = new ItemStack(Material.WOOD_SWORD);
		player.getInventory().addItem(bow, arrow, woodsword);
		player.updateInventory();
	}

/**
 * Prepares a joining player: empty inventory and armor, a single nopvp entry (the contains check
 * prevents duplicates), and survival mode if they were in creative.
 */
public void setPlayerUp(Player player) {
	player.getInventory().clear();
	if(!plugin.nopvp.contains(player.getName())) {
		plugin.nopvp.add(player.getName());
	}
	player.getInventory().setArmorContents(null);
	player.updateInventory();
	if(player.getGameMode() == GameMode.CREATIVE) {
		player.setGameMode(GameMode.SURVIVAL);
	}
}
	public void sendMessageAllPlayers(String arenaName, String Message) {
		// Recipients are every name in plugin.names.
		for (String s : plugin.names) {
			Player player = Bukkit.getPlayer(s);
			player.sendMessage(Message);
		}
	}

	/**
	 * Builds a new scoreboard on each call. The objective's display name, with its colour prefix,
	 * is the exact string GameListeners looks up. With the "playerKillCount" criterion, the server
	 * raises the score when a player kills another.
	 */
	public void setIngameScoreBoard(String ArenaName) {
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		Scoreboard board = manager.getNewScoreboard();
		Objective objective = board.registerNewObjective(ChatColor.RED + "OITC Kills", "playerKillCount");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        Team team = board.registerNewTeam("OITC");
		for(String s : plugin.names) {
			Player player = Bukkit.getPlayer(s);
			team.addPlayer(player);
			Score score = objective.getScore(Bukkit.getOfflinePlayer(s));
			score.setScore(0);
		}
		// The board goes to each player only after every name has joined the team with a zero
		// score.
		for(String s : plugin.names) {
			Player player = Bukkit.getPlayer(s);
			player.setScoreboard(board);
		}
	}
	/**
	 * Saves a sign position under Signs.<Counter>. Counter is read but not incremented here.
	 * resetArena and leaveArena read Signs.0, Signs.1 and so on until an index has no X.
	 */
	public void addSign(Location loc, String arenaName) {
		int counter = plugin.getConfig().getInt("Arenas." + arenaName + ".Signs.Counter");
		plugin.getConfig().addDefault("Arenas." + arenaName + ".Signs." + counter + ".X", loc.getX());
		plugin.getConfig().addDefault("Arenas." + arenaName + ".Signs." + counter + ".Y", loc.getY());
		plugin.getConfig().addDefault("Arenas." + arenaName + ".Signs." + counter + ".Z", loc.getZ());
		plugin.getConfig().addDefault("Arenas." + arenaName + ".Signs." + counter + ".World", loc.getWorld().getName());
		plugin.saveConfig();
	}
	

	
	/**
	 * Returns true for exactly 3 and false for anything else.
	 */
	public boolean check(int number) {
	if(number == 3) {
		return true;
	}
	return false;
	}
	
	/**
	 * Saves the lobby position, world, pitch and yaw; tpLobby and GameListeners.onSpawn read them
	 * back.
	 */
	public void setLobby(Location loc) {
		plugin.getConfig().addDefault("Lobby.X", loc.getX());
		plugin.getConfig().addDefault("Lobby.Y", loc.getY());
		plugin.getConfig().addDefault("Lobby.Z", loc.getZ());
		plugin.getConfig().addDefault("Lobby.World", loc.getWorld().getName());
		plugin.getConfig().addDefault("Lobby.Pitch", loc.getPitch());
		plugin.getConfig().addDefault("Lobby.Yaw", loc.getYaw());
		plugin.saveConfig();
	}
	
	public void tpLobby(Player player) {
		Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Lobby.World")), plugin.getConfig().getDouble("Lobby.X"), plugin.getConfig().getDouble("Lobby.Y"), plugin.getConfig().getDouble("Lobby.Z"));
		loc.setPitch((float)plugin.getConfig().getDouble("Lobby.Pitch"));
		loc.setYaw((float)plugin.getConfig().getDouble("Lobby.Yaw"));
		player.teleport(loc);
	}
	
	public void addArrow(final Player player) {
		ItemStack arrow = new ItemStack(Material.ARROW, 1);
		player.getInventory().addItem(arrow);	
	}
	
	/**
	 * Scheduler id of the countdown task, kept so the task can cancel itself once the count
	 * reaches zero.
	 */
	public int id;
	public void resetArena(String ArenaName) {
		// startCounter counts down from whatever is stored here, so 30 gives the full 30-second
		// countdown next time.
		plugin.counters.put(ArenaName, 30);
		plugin.arenasOn.put(ArenaName, false);
		plugin.xptimer = false;
		plugin.preArenasOn.put(ArenaName, false);
		// Iterating over a copy lets names be removed from plugin.names inside the loop.
		for(String s : new ArrayList<String>(plugin.names)) {
			Player player = Bukkit.getPlayer(s);
			ScoreboardManager manager = Bukkit.getScoreboardManager();
			Scoreboard board = manager.getNewScoreboard();
			player.setScoreboard(board);
			plugin.names.remove(s);
			plugin.arenas.remove(s);
			}
		// Walks sign indices from 0 while an X exists, so a gap in the numbering ends the walk.
		// Each saved position must hold a sign block for the cast below.
		for (int count = 0; plugin.getConfig().contains("Arenas." + ArenaName + ".Signs." + count + ".X"); count++) {
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Arenas." + ArenaName + ".Signs." + count + ".World")), plugin.getConfig().getDouble("Arenas." + ArenaName + ".Signs." + count + ".X"), plugin.getConfig().getDouble("Arenas." + ArenaName + ".Signs." + count + ".Y"), plugin.getConfig().getDouble("Arenas." + ArenaName + ".Signs." + count + ".Z"));  
			Block block = loc.getBlock();
			Sign sign = (Sign) block.getState();
			sign.setLine(3, "0/8");
			sign.update();
		}
		if(plugin.getConfig().contains("Arenas." +  ArenaName + ".players")) {
			List<String> list = plugin.getConfig().getStringList("Arenas." +  ArenaName + ".players");
			// Clearing and then setting the path to null removes the players key from the config.
			list.clear();
			plugin.getConfig().set("Arenas." + ArenaName + ".players", list);
			plugin.getConfig().set("Arenas." + ArenaName + ".players", null);
			plugin.saveConfig();
		}
		plugin.on = false;
		plugin.saveConfig();
	}

	public void leaveArena(Player player, String arenaName) {
		// list is plugin.names itself, so the removal changes the shared list. The whole list is
		// then written as the arena's players.
		List<String> list = plugin.names;
		if(list.contains(player.getName())) {		
			list.remove(player.getName());
			plugin.getConfig().set("Arenas." +  arenaName + ".players", list);
		for (int count = 0; plugin.getConfig().contains("Arenas." + arenaName + ".Signs." + count + ".X"); count++) {
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Arenas." + arenaName + ".Signs." + count + ".World")), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".X"), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".Y"), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".Z"));  
			Block block = loc.getBlock();
			Sign sign = (Sign) block.getState();
			// Shows the remaining count; with 5 names and one leaving, each sign reads "4/8".
			sign.setLine(3, plugin.names.size() + "/8");
			sign.update();
		}
		} 
		if(plugin.arenas.containsKey(player.getName())) {
		plugin.arenas.remove(player.getName());}
		if(plugin.names.contains(player.getName())) {
		plugin.names.remove(player.getName());}
		// The player goes to the lobby whether or not they were tracked.
		tpLobby(player);
	}
	
	public void tpRandomSpawn(Player player, String arenaName) {
	     Random r = new Random();
	     // rand runs from 1 to Counter; for Counter 4 it is 1 to 4. A Counter of 0 makes
	     // Random.nextInt throw.
	     int rand = r.nextInt(plugin.getConfig().getInt("Arenas." + arenaName + ".Counter")) + 1;
		// Spawns are read from index 1 while an X exists. If rand is beyond the last stored index,
		// nobody is teleported.
		for(int count = 1; plugin.getConfig().contains("Arenas." + arenaName + "." + count + ".X"); count++) {
			if(rand == count) {
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Arenas." + arenaName + "." + count + ".World")), plugin.getConfig().getDouble("Arenas." + arenaName + "."+ count + ".X"), plugin.getConfig().getDouble("Arenas." + arenaName + "."+ count + ".Y"), plugin.getConfig().getDouble("Arenas." + arenaName + "."+ count + ".Z"));
			loc.setPitch((float)plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".Pitch"));
			loc.setYaw((float)plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".Yaw"));
			player.teleport(loc);
			} 
		}
	}
	
	public void startCounter(final String arenaName) {
	// The countdown starts only while preArenasOn holds false for this arena.
	if(plugin.preArenasOn.get(arenaName) == false) {	
	// Runs at once and then every 20 ticks, about once per second.
	id = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
		
			@Override
			public void run() {
				int count = plugin.counters.get(arenaName);
				for(String s : plugin.names) {
					Player player = Bukkit.getPlayer(s);
					player.setLevel(count);
					if(count == 30) {
						player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.BLUE  + "OITC" + ChatColor.DARK_GRAY + "]" + " " + ChatColor.GRAY + "The game will start in: " + ChatColor.GOLD + count + " Seconds"+ ChatColor.GRAY + "!");
					}
					if(count == 20) {
						player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.BLUE  + "OITC" + ChatColor.DARK_GRAY + "]" + " " + ChatColor.GRAY + "The game will start in: " + ChatColor.GOLD + count + " Seconds" + ChatColor.GRAY + "!");
					}
					if(count == 15) {
						player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.BLUE  + "OITC" + ChatColor.DARK_GRAY + "]" + " " + ChatColor.GRAY + "The game will start in: " + ChatColor.GOLD + count + " Seconds" + ChatColor.GRAY + "!");
					}
					// Each second from 10 down to 0 sends the remaining time. Counting from 30
					// gives messages at 30, 20, 15 and 10 through 0, 31 runs in all.
					if(count <= 10) {
						player.sendMessage(ChatColor.GRAY + "The game will start in: " + ChatColor.GOLD + count + " Seconds" + ChatColor.GRAY + "!");
						// The flag is set after the first call, so in one run only the first name
						// in the loop starts a fill task. No new one starts until that task clears
						// the flag.
						if(!plugin.xptimer) {
							fillXpBar(player, 2);
							plugin.xptimer = true;
						}
					}
				}
				
				// The start checks come after the message loop, so "0 Seconds" is sent before the
				// game begins.
				if(count <= 0) {
					plugin.on = true;
					Bukkit.getScheduler().cancelTask(id);
					plugin.m.setIngameScoreBoard(arenaName);
					plugin.arenasOn.put(arenaName, true);
					for (String s : plugin.names)  {
						Player player = Bukkit.getPlayer(s);
						if(plugin.nopvp.contains(player.getName())) {
							plugin.nopvp.remove(player.getName());
						}
						if(plugin.frozen.contains(player.getName())) {
							plugin.frozen.remove(player.getName());
						}
						player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.DARK_AQUA + "OITC"+ ChatColor.DARK_GRAY  + "] " + ChatColor.GRAY + "The game has now started! Good Luck!");
						setInventory(player);
					}
					// Returning before the decrement leaves the counter at 0 until resetArena puts
					// it back to 30.
					return;
				}
				count = count - 1;
				plugin.counters.put(arenaName, count);
			}
		},0, 20);
		}
	}
	
	/**
	 * Uses the same selection as tpRandomSpawn but returns the location. It returns null when rand
	 * matches no stored index.
	 */
	public Location randomSpawnLocation(String arenaName) {
	     Random r = new Random();
	     int rand = r.nextInt(plugin.getConfig().getInt("Arenas." + arenaName + ".Counter")) + 1;
	     Location randloc = null;
		for(int count = 1; plugin.getConfig().contains("Arenas." + arenaName + "." + count + ".X"); count++) {
			if(rand == count) {
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Arenas." + arenaName + "." + count + ".World")), plugin.getConfig().getDouble("Arenas." + arenaName + "."+ count + ".X"), plugin.getConfig().getDouble("Arenas." + arenaName + "."+ count + ".Y"), plugin.getConfig().getDouble("Arenas." + arenaName + "."+ count + ".Z"));
			loc.setPitch((float)plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".Pitch"));
			loc.setYaw((float)plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".Yaw"));
			randloc = loc;
  			} 
		}
		return randloc;
	}
	
	/**
	 * Adds 0.01 to the bar every 2 ticks; from empty that is about 100 steps, about 10 seconds,
	 * matching the last 10 seconds of the countdown. When the next step would pass 1.0, the bar
	 * empties, the task cancels and plugin.xptimer goes back to false.
	 */
	public void fillXpBar(final Player p, int ticks) {
		xptimer = Bukkit.getServer().getScheduler().
				scheduleSyncRepeatingTask(plugin, new Runnable() {
					public void run() {
						float exp = p.getExp();
						final float maxExp = 1.00F;
						final float expToAdd = .01F;
						if (exp + expToAdd <= maxExp)
							p.setExp(exp + expToAdd);
						else {
							p.setExp(0.00F);
							Bukkit.getServer().getScheduler().
							cancelTask(xptimer);
							plugin.xptimer = false;
						}
					}}, 0, 2);}
	
	/**
	 * Creates the parent folders and copies the bundled default file only when the target does not
	 * exist yet.
	 */
	public void firstRun() throws Exception{
		if(!plugin.actualConfigFile.exists()){
			plugin.actualConfigFile.getParentFile().mkdirs();
			copy(plugin.getResource("actualConfigFile.yml"), plugin.actualConfigFile);
		}
	}

	private void copy(InputStream in, File file) {
		try{
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			// Copies 1024-byte chunks until read returns -1 at the end of the stream.
			while((len = in.read(buf))>0){
				out.write(buf,0,len);
			}
			out.close();
			in.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * An IOException is printed, not rethrown, so callers are not told that the save failed.
	 */
	public void saveYamls() {
		try {
			plugin.actualConfig.save(plugin.actualConfigFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any load error is printed and swallowed.
	 */
	public void loadYamls() {
		try {
			plugin.actualConfig.load(plugin.actualConfigFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
