/*
 * Arena bookkeeping for a Bukkit minigame: players join an arena by having an entry in the
 * plugin's arenas map from player name to arena name, and every method here reads or updates that
 * map along with the plugin's shared lists, per-arena maps and global flags. startCounter runs a
 * once-a-second countdown that, on reaching zero, builds the kill scoreboard, lifts the pvp and
 * freeze lists and hands out kits via setInventory, while resetArena and the leave methods cancel
 * tasks, send players to the lobby and rewrite the player counts on the arena's join signs. The
 * main config stores lobby, sign, spawn and point data; actualConfig holds per-arena countdown and
 * player limits and is created from a bundled resource by firstRun.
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
	 * Plugin instance whose collections, flags and configs all methods here share.
	 */
	OITC plugin;
	/**
	 * Scheduler id of the countdown task started by startCounter; only the latest countdown is
	 * kept, and resetArena cancels it if it is still queued.
	 */
	public int id;

	public Methods(OITC instance)
	{
	plugin = instance;
	}

	/**
	 * Scheduler id of the XP bar task from fillXpBar, separate from the plugin's boolean xptimer
	 * flag that marks the bar as running.
	 */
	public int xptimer = 0;

	/**
	 * Opens the shop two server ticks later through a synchronous delayed task, so the inventory
	 * is opened on the main thread.
	 */
	public void showStore(final Player player)
	{
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin,new Runnable()
		{
			@Override
			public void run()
			{
				player.openInventory(plugin.shopListener.getShop());
			}
		}, 2);
	}

	/**
	 * Clears the inventory and gives a bow, arrows and a sword; a player in both the arrows and
	 * upgraded-sword lists gets two arrows and a wooden sword, because the arrows check is made
	 * first.
	 */
	public void setInventory(Player player)
	{
		player.getInventory().clear();
		if(!(PerkStorage.getArrows().contains(player.getName())))
		{
			if(PerkStorage.getUpgradeSword().contains(player.getName()))
			{
				ItemStack bow = new ItemStack(Material.BOW);
				ItemStack arrow = new ItemStack(Material.ARROW, 1);
				ItemStack stonesword = new ItemStack(Material.STONE_SWORD);
				player.getInventory().addItem(bow);
				player.getInventory().addItem(arrow);
				player.getInventory().addItem(stonesword);
			}
			else
			{
				ItemStack bow = new ItemStack(Material.BOW);
				ItemStack arrow = new ItemStack(Material.ARROW, 1);
				ItemStack woodsword = new ItemStack(Material.WOOD_SWORD);
				player.getInventory().addItem(bow);
				player.getInventory().addItem(arrow);
				player.getInventory().addItem(woodsword);
			}

		}
		else
		{
			ItemStack bow = new ItemStack(Material.BOW);
			ItemStack arrow = new ItemStack(Material.ARROW, 2);
			ItemStack woodsword = new ItemStack(Material.WOOD_SWORD);
			player.getInventory().addItem(bow);
			player.getInventory().addItem(arrow);
			player.getInventory().addItem(woodsword);
		}
		// Flash bombs are added on top of whichever kit was chosen above.
		if(PerkStorage.getFlashBombs().contains(player.getName()))
		{
			ItemStack egg = new ItemStack(Material.EGG, 2);
			player.getInventory().addItem(egg);
		}
		// Pushes the changed inventory to the client.
		player.updateInventory();
	}

	/**
	 * Readies a joining player: empty inventory and armor, pvp blocked via nopvp (added only once,
	 * so the list holds no duplicates), and creative switched to survival while other modes stay
	 * as they are.
	 */
	public void setPlayerUp(Player player)
	{
		player.getInventory().clear();
		if(!(plugin.nopvp.contains(player.getName())))
		{
			plugin.nopvp.add(player.getName());
		}

		player.getInventory().setArmorContents(null);
		player.updateInventory();
		if(player.getGameMode() == GameMode.CREATIVE)
		{
			player.setGameMode(GameMode.SURVIVAL);
		}
	}

	/**
	 * Only online players whose arena name matches, ignoring case, get the message; a null
	 * arenaName reaches nobody.
	 */
	public void sendMessageAllPlayers(String arenaName, String Message)
	{
		for(Player player:Bukkit.getOnlinePlayers())
		{
			if(plugin.arenas.containsKey(player.getName()))
			{
				if(arenaName != null && arenaName.equalsIgnoreCase(plugin.arenas.get(player.getName())))
				{
						player.sendMessage(Message);
				}
			}
		}
	}

	/**
	 * Builds one new scoreboard shared by everyone in the arena, with a sidebar objective on the
	 * playerKillCount criterion so the server counts kills; every listed player starts at score 0.
	 */
	public void setIngameScoreBoard(String ArenaName)
	{
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		Scoreboard board = manager.getNewScoreboard();
		Objective objective = board.registerNewObjective(ChatColor.RED + "OITC Kills", "playerKillCount");
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		Team team = board.registerNewTeam("OITC");
		if(getPlayers(ArenaName) != null)
		{
			for(String s: getPlayers(ArenaName))
			{
				Player player = Bukkit.getPlayer(s);
				if(player != null)
				{
					team.addPlayer(player);
					// Scores are keyed by the offline player looked up from the name.
					Score score = objective.getScore(Bukkit.getOfflinePlayer(s));
					score.setScore(0);
				}
				else
				{
					removePlayer(s);
				}
			}
			// Second pass assigns the finished board after all scores exist; a name that no longer
			// resolves to a player is dropped from the arena map.
			for(String s: getPlayers(ArenaName))
			{
				Player player = Bukkit.getPlayer(s);
				if(player != null)
				{
					player.setScoreboard(board);
				}
				else
				{
					removePlayer(s);
				}
			}
		}
	}

	/**
	 * Saves a sign under the arena's current sign counter, then increments the counter; with no
	 * counter set getInt yields 0, so signs are numbered 0, 1, 2… as the sign loops below expect.
	 */
	public void addSign(Location loc, String arenaName)
	{
		int counter = plugin.getConfig().getInt("Arenas." + arenaName + ".Signs.Counter");
		plugin.getConfig().addDefault("Arenas." + arenaName + ".Signs." + counter + ".X", loc.getX());
		plugin.getConfig().addDefault("Arenas." + arenaName + ".Signs." + counter + ".Y", loc.getY());
		plugin.getConfig().addDefault("Arenas." + arenaName + ".Signs." + counter + ".Z", loc.getZ());
		plugin.getConfig().addDefault("Arenas." + arenaName + ".Signs." + counter + ".World", loc.getWorld().getName());
		plugin.getConfig().set("Arenas." + arenaName + ".Signs.Counter", counter + 1);
		plugin.saveConfig();
	}

	/**
	 * Drops the player's arena entry; does nothing if there is none.
	 */
	public void removePlayer(String playerName)
	{
		if(plugin.arenas.containsKey(playerName))
		{
			plugin.arenas.remove(playerName);
		}
	}

	/**
	 * True only on an exact match, e.g. with AutoStartPlayers 4, a count of 4 returns true and 5
	 * returns false; a missing key reads as 0.
	 */
	public boolean check(int number, String arena)
	{
		if(number == plugin.actualConfig.getInt(arena + ".AutoStartPlayers"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Builds a new list each call from online players only, matching arena names
	 * case-insensitively, so it is empty rather than null when nobody is in the arena.
	 */
	public List<String> getPlayers(String arenaName)
	{
		List<String> list = new ArrayList<String>();
		for(Player p: Bukkit.getOnlinePlayers())
		{
			if(plugin.arenas.containsKey(p.getName()))
			{
				if(plugin.arenas.get(p.getName()).equalsIgnoreCase(arenaName))
				{
					list.add(p.getName());
				}
			}
		}
		return list;
	}

	/**
	 * Stores the lobby position together with pitch and yaw so tpLobby restores the facing too.
	 */
	public void setLobby(Location loc)
	{
		plugin.getConfig().addDefault("Lobby.X", loc.getX());
		plugin.getConfig().addDefault("Lobby.Y", loc.getY());
		plugin.getConfig().addDefault("Lobby.Z", loc.getZ());
		plugin.getConfig().addDefault("Lobby.World", loc.getWorld().getName());
		plugin.getConfig().addDefault("Lobby.Pitch", loc.getPitch());
		plugin.getConfig().addDefault("Lobby.Yaw", loc.getYaw());
		plugin.saveConfig();
	}

	/**
	 * Rebuilds the lobby location from config; pitch and yaw are read as doubles and cast back to
	 * float.
	 */
	public void tpLobby(Player player)
	{
		Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Lobby.World")), plugin.getConfig().getDouble("Lobby.X"), plugin.getConfig().getDouble("Lobby.Y"), plugin.getConfig().getDouble("Lobby.Z"));
		loc.setPitch((float)plugin.getConfig().getDouble("Lobby.Pitch"));
		loc.setYaw((float)plugin.getConfig().getDouble("Lobby.Yaw"));
		player.teleport(loc);
	}

	/**
	 * Adds one arrow, merging into an existing arrow stack or taking a free slot.
	 */
	public void addArrow(Player player)
	{
		ItemStack arrow = new ItemStack(Material.ARROW, 1);
        player.getInventory().addItem(arrow);
	}

	/**
	 * Ends the arena's round: resets its countdown from the configured Countdown, stops the
	 * countdown and XP bar tasks, clears flags, sends its players to the lobby and refreshes its
	 * signs.
	 */
	public void resetArena(String ArenaName)
	{
		plugin.counters.put(ArenaName, plugin.actualConfig.getInt(ArenaName + ".Countdown"));
		// Task ids default to 0 before anything is scheduled, hence the queued check before
		// cancelling.
		if(Bukkit.getScheduler().isQueued(id))
		{
			Bukkit.getServer().getScheduler().cancelTask(id);
		}
		if(Bukkit.getScheduler().isQueued(xptimer))
		{
			Bukkit.getServer().getScheduler().cancelTask(xptimer);
		}
		plugin.arenasOn.put(ArenaName, false);
		// on, preon and xptimer are plugin-wide, not per arena, so resetting any arena clears them
		// for all arenas.
		plugin.xptimer = false;
		plugin.on = false;
		plugin.preon = false;
		plugin.preArenasOn.put(ArenaName, false);
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		if(getPlayers(ArenaName) != null)
		{
			// Loops over a fresh list from getPlayers, so removing entries from plugin.arenas
			// inside the loop does not disturb the iteration.
			for(String s: getPlayers(ArenaName))
			{
				Player player = Bukkit.getPlayer(s);
				if(player != null)
				{
					player.setScoreboard(manager.getNewScoreboard());
					player.getInventory().clear();
					tpLobby(player);
					if(plugin.arenas.containsKey(s))
					{
						plugin.arenas.remove(s);
					}
				}
				else
				{
					if(plugin.arenas.containsKey(s))
					{
						removePlayer(s);
					}
				}
			}
		}
		// Walks sign indexes from 0 until one lacks an X key, so a gap in numbering ends the walk;
		// the cast fails if the stored block is no longer a sign.
		int count = 0;
		while(plugin.getConfig().contains("Arenas." + ArenaName + ".Signs." + count + ".X"))
		{
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Arenas." + ArenaName + ".Signs." + count + ".World")), plugin.getConfig().getDouble("Arenas." + ArenaName + ".Signs." + count + ".X"), plugin.getConfig().getDouble("Arenas." + ArenaName + ".Signs." + count + ".Y"), plugin.getConfig().getDouble("Arenas." + ArenaName + ".Signs." + count + ".Z"));
			Sign sign = (Sign) loc.getBlock().getState();
			// Fourth sign line shows current/max, e.g. "0/8" here since every player was just
			// removed.
			sign.setLine(3, getPlayers(ArenaName).size() + "/" + plugin.actualConfig.getInt(ArenaName + ".MaxPlayers"));
			sign.update();
			count++;
		}
		// Clears the whole names list, not only this arena's entries.
		plugin.names.clear();
		plugin.on = false;
		plugin.saveConfig();
	}

	/**
	 * Removes the player before updating signs so the count excludes them, e.g. three players
	 * become "2/max"; the later containsKey check then finds nothing.
	 */
	public void leaveArena(Player player, String arenaName)
	{
		removePlayer(player.getName());
		int count = 0;
		while(plugin.getConfig().contains("Arenas." + arenaName + ".Signs." + count + ".X"))
		{
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Arenas." + arenaName + ".Signs." + count + ".World")), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".X"), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".Y"), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".Z"));
			Sign sign = (Sign) loc.getBlock().getState();
			sign.setLine(3, getPlayers(arenaName).size() + "/" + plugin.actualConfig.getInt(arenaName + ".MaxPlayers"));
			sign.update();
			count++;
		}
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		player.setScoreboard(manager.getNewScoreboard());
		if(plugin.arenas.containsKey(player.getName()))
		{
			plugin.arenas.remove(player.getName());
		}
		if(plugin.names.contains(player.getName()))
		{
			plugin.names.remove(player.getName());
		}
		tpLobby(player);
	}

	/**
	 * Like leaveArena but with no scoreboard reset or teleport; it refreshes the player's perks
	 * and, because they were removed first, the leave message reaches only the remaining players.
	 */
	public void leaveArenabyQuit(Player player, String arenaName)
	{
		removePlayer(player.getName());
		int count = 0;
		while(plugin.getConfig().contains("Arenas." + arenaName + ".Signs." + count + ".X"))
		{
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Arenas." + arenaName + ".Signs." + count + ".World")), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".X"), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".Y"), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".Z"));
			Sign sign = (Sign) loc.getBlock().getState();
			sign.setLine(3, getPlayers(arenaName).size() + "/" + plugin.actualConfig.getInt(arenaName + ".MaxPlayers"));
			sign.update();
			count++;
		}
		if(plugin.arenas.containsKey(player.getName()))
		{
			plugin.arenas.remove(player.getName());
		}
		if(plugin.names.contains(player.getName()))
		{
			plugin.names.remove(player.getName());
		}
		PerkStorage.refresh(player.getName());
		sendMessageAllPlayers(arenaName, ChatColor.RED + player.getName() + ChatColor.GRAY + " Has Left The Match!");
	}

	/**
	 * A known player's points are incremented and saved, e.g. 10 + 5 stores 15; a new player is
	 * only given Points as a config default, with no save call here.
	 */
	public void addPoints(Player player, int Points)
	{
		if(plugin.getConfig().contains("Players." + player.getName()))
		{
			plugin.getConfig().set("Players." + player.getName(), plugin.getConfig().getInt("Players." + player.getName()) + Points);
			plugin.saveConfig();
		}
		else
		{
			plugin.getConfig().addDefault("Players." + player.getName(), Points);
		}
	}

	/**
	 * Picks a spawn index from 1 to the arena's Counter and teleports there; spawns are numbered
	 * from 1, unlike signs, a Counter of 0 makes nextInt throw IllegalArgumentException, and an
	 * index past the contiguous entries leaves the player where they are.
	 */
	public void tpRandomSpawn(Player player, String arenaName)
	{
		Random r = new Random();
		int rand = r.nextInt(plugin.getConfig().getInt("Arenas." + arenaName + ".Counter")) + 1;
		int count = 1;
		while(plugin.getConfig().contains("Arenas." + arenaName + "." + count + ".X"))
		{
			if(rand == count)
			{
				Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Arenas." + arenaName + "." + count + ".World")), plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".X"), plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".Y"), plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".Z"));
				loc.setPitch((float)plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".Pitch"));
				loc.setYaw((float)plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".Yaw"));
				player.teleport(loc);
			}
			count++;
		}
	}

	/**
	 * Starts only when neither preon nor on is set, repeating every 20 ticks (one second) from the
	 * first tick.
	 */
	public void startCounter(final String arenaName)
	{
		if(plugin.preon == false && plugin.on == false)
		{
			id = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
			{
				@Override
				public void run()
				{
					// counters must already hold this arena's value, or unboxing the null throws
					// on the first run.
					int count = plugin.counters.get(arenaName);
					for(String s: getPlayers(arenaName))
					{
						Player player = Bukkit.getPlayer(s);
						if(player != null)
						{
							player.setLevel(count);
							if(count == 30)
							{
								player.sendMessage(ChatColor.DARK_GRAY + "[" +ChatColor.BLUE + "OITC" + ChatColor.DARK_GRAY + "] "+ ChatColor.GRAY + "The game will start in: " + ChatColor.GOLD+  count + " Seconds" + ChatColor.GRAY + "!");
							}
							if(count == 20)
							{
								player.sendMessage(ChatColor.DARK_GRAY + "[" +ChatColor.BLUE + "OITC" + ChatColor.DARK_GRAY + "] "+ ChatColor.GRAY + "The game will start in: " + ChatColor.GOLD + count + " Seconds" + ChatColor.GRAY + "!");
							}
							if(count == 15)
							{
								player.sendMessage(ChatColor.DARK_GRAY + "[" +ChatColor.BLUE + "OITC" + ChatColor.DARK_GRAY + "] "+ ChatColor.GRAY + "The game will start in: " + ChatColor.GOLD + count + " Seconds" + ChatColor.GRAY + "!");
							}
							// From 10 down, every second gets a message, and the first such second
							// above 2 starts the XP bar once; at 2 ticks per 0.01 step it fills in
							// about 100 runs, roughly ten seconds.
							if(count <= 10)
							{
								player.sendMessage(ChatColor.GRAY + "The game will start in: " + ChatColor.GOLD + count + " Seconds" + ChatColor.GRAY + "!");
								if(!(plugin.xptimer == true) && count > 2)
								{
									fillXpBar(getPlayers(arenaName), 2);
									plugin.xptimer = true;
								}
							}
						}
					}
					// With Countdown 30 this runs 31 times: 30 down to 1, then at 0 (which also
					// sends a zero-seconds message) the game starts and the task cancels itself.
					if(count <= 0)
					{
						plugin.on = true;
						Bukkit.getScheduler().cancelTask(id);
						setIngameScoreBoard(arenaName);
						plugin.arenasOn.put(arenaName, true);
						for(String s: getPlayers(arenaName))
						{
							Player player = Bukkit.getPlayer(s);
							// Bukkit.getPlayer is used without a null check here, so every listed
							// name must still be online.
							if(plugin.nopvp.contains(player.getName()))
							{
								plugin.nopvp.remove(player.getName());
							}
							if(plugin.frozen.contains(player.getName()))
							{
								plugin.frozen.remove(player.getName());
							}
							player.sendMessage(ChatColor.DARK_GRAY + "[" +ChatColor.DARK_AQUA + "OITC" + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "The game has now started! Good Luck!");
							setInventory(player);
						}
					}
					else
					{
						// Stores the decremented value so the next run, and resetArena's reset,
						// work from the shared counters map.
						count--;
						plugin.counters.put(arenaName, count);
					}
				}
			}, 0L, 20L);
		}
	}

	/**
	 * Same selection as tpRandomSpawn but returns the location, or null when no stored spawn
	 * matches the drawn index.
	 */
	public Location randomSpawnLocation(String arenaName)
	{
		Random r = new Random();
		int rand = r.nextInt(plugin.getConfig().getInt("Arenas." + arenaName + ".Counter")) + 1;
		int count = 1;
		Location randloc = null;
		while(plugin.getConfig().contains("Arenas." + arenaName + "." + count + ".X"))
		{
			if(rand == count)
			{
				Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Arenas." + arenaName + "." + count + ".World")), plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".X"), plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".Y"), plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".Z"));
				loc.setPitch((float)plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".Pitch"));
				loc.setYaw((float)plugin.getConfig().getDouble("Arenas." + arenaName + "." + count + ".Yaw"));
				randloc = loc;
			}
			count++;
		}
		return randloc;
	}

	/**
	 * Zeroes each listed player's XP, then every 2 ticks adds 0.01; when a player would pass 1.0
	 * their bar resets to 0 and the task cancels itself and clears the plugin's xptimer flag.
	 */
	public void fillXpBar(final List<String> names, int ticks)
	{
		for(String s: names)
		{
			if(Bukkit.getPlayer(s) != null)
			{
				Player player = Bukkit.getPlayer(s);
				player.setExp(0.0F);
			}
		}
		// Overwrites any earlier bar task id, so only the latest bar task can be cancelled by
		// resetArena.
		xptimer = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
	    {
	        @Override
	        public void run()
	        {
	        	for(String s: names)
    			{
    				if(Bukkit.getPlayer(s) != null)
    				{
    					Player p = Bukkit.getPlayer(s);
		            	float exp = p.getExp();
		        		float maxExp = 1.0F;
		        		float expToAdd = .01F;
		        		if((exp + expToAdd) <= maxExp)
		        		{
	        	    		p.setExp(exp + expToAdd);
		        		}
		        		else
		        		{
		        			p.setExp(0);
                            Bukkit.getServer().getScheduler().cancelTask(xptimer);
                            plugin.xptimer = false;
		        		}
    				}
    			}
	        }
        
        }, 0L, 2L);
	}

	/**
	 * Creates the parent folders and copies the bundled resource only when the actualConfig file
	 * does not exist yet.
	 */
	public void firstRun() throws Exception {
	    if(!plugin.actualConfigFile.exists()){
	    	plugin.actualConfigFile.getParentFile().mkdirs();
	        copy(plugin.getResource("actualConfigFile.yml"), plugin.actualConfigFile);
	    }
	}
   
	/**
	 * Copies in 1024-byte chunks until read returns no more bytes; any exception is printed, not
	 * rethrown.
	 */
	private void copy(InputStream in, File file) {
	    try {
	        OutputStream out = new FileOutputStream(file);
	        byte[] buf = new byte[1024];
	        int len;
	        while((len=in.read(buf))>0){
	            out.write(buf,0,len);
	        }
	        out.close();
	        in.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Write errors are printed and swallowed, so callers cannot tell whether the save worked.
	 */
	public void saveYamls() 
	{
	   	try {
	   		plugin.actualConfig.save(plugin.actualConfigFile);
	   	} 
	    catch (IOException e) {
	       		e.printStackTrace();
	   	}
	} 

	/**
	 * On any load error actualConfig keeps whatever it held before, and the error is only printed.
	 */
	public void loadYamls() 
	{
	   	try {
			plugin.actualConfig.load(plugin.actualConfigFile);
	   	} 
	 	catch (Exception e) {
	   		e.printStackTrace();
	   	}
	}
}
