/*
 * Runs one "OITC" game arena. It keeps the names of players and spectators, the game and countdown
 * flags, and the ids of two scheduler tasks. Spawn points and join signs are stored in
 * plugin.getConfig() under "Arenas.<name>". Limits such as MaxPlayers, AutoStartPlayers, Countdown
 * and KillsToEnd are read from plugin.actualConfig under "<name>". A game starts when startTimer
 * runs a one-second countdown that ends by setting isOn, handing out inventories and building
 * scoreboards. stop() sends everyone back to the lobby, cancels both tasks and clears the state;
 * it shares the plugin's nopvp and arenas collections, both keyed by player name.
 */
package com.jalrefen.OITC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class Arena {	
	
	/**
	 * Gives access to both configs, the m helper, and the nopvp and arenas collections that this
	 * class edits.
	 */
	OITC plugin;
	
	private String name;
	private boolean isOn = false;
	private boolean timerOn = false;
	/**
	 * Holds player names, not Player objects. Names whose Bukkit.getPlayer lookup returns null are
	 * pruned in setScoreBoards, sendAllPlayers and at the end of the countdown.
	 */
	private List<String>players = new ArrayList<String>();
	private List<String> spectators = new ArrayList<String>();
	/**
	 * Seconds left in the running countdown. The countdown task lowers it; getCounter instead
	 * reads the configured starting value.
	 */
	private int counter;
	private int countdownId;
	private int xptimerId;
	/**
	 * True while the XP-bar fill task is scheduled, so the countdown does not schedule it again on
	 * every tick.
	 */
	private boolean xptimer = false;
	
	public Arena (String ArenaName, OITC instance) {
		
		this.name = ArenaName;
		this.plugin = instance;
		// Building an Arena also registers it with Arenas.
		Arenas.addArena(this);
		
	}
	
	public String getName() {
		
		return name;
		
	}
	
	public void addSpawn(Location loc) {
		
		// Spawn indexes start at 1. If Counter is 2, the new spawn goes under index 3 and Counter
		// becomes 3. Coordinates go in through addDefault; only Counter is written with set.
		int counter = this.plugin.getConfig().getInt("Arenas." + this.getName() + ".Counter");
		counter++;

		this.plugin.getConfig().addDefault("Arenas." + this.getName() + "." + counter + ".X", loc.getX());
		this.plugin.getConfig().addDefault("Arenas." + this.getName() + "." + counter + ".Y", loc.getY());
		this.plugin.getConfig().addDefault("Arenas." + this.getName() + "." + counter + ".Z", loc.getZ());
		this.plugin.getConfig().addDefault("Arenas." + this.getName() + "." + counter + ".World", loc.getWorld().getName());
		this.plugin.getConfig().addDefault("Arenas." + this.getName() + "." + counter + ".Pitch", loc.getPitch());
		this.plugin.getConfig().addDefault("Arenas." + this.getName() + "." + counter + ".Yaw", loc.getYaw());
		this.plugin.getConfig().set("Arenas." + this.getName() + ".Counter", counter);
		this.plugin.saveConfig();
		
	}
	
	public boolean canAutoStart() {
		
		// The test is exact equality. With AutoStartPlayers 4, it is true at 4 players but false
		// at 3 or 5.
		if (this.players.size() == plugin.actualConfig.getInt(getName() + ".AutoStartPlayers")) {
			
			return(true);
			
		}
		
		return(false);
		
	}
	
	public int getMaxPlayers(){
		
		return plugin.actualConfig.getInt(getName() + ".MaxPlayers");
		
	}
	
	public boolean isOn() {
		
		return isOn;
	
	}
	
	public boolean isTimerOn() {
		
		if (this.timerOn) {
			
			return(true);
			
		}
		
		return(false);
		
	}
	
	public void isOn(boolean force) {
		
		if (force) {
			
			this.isOn = true;
			
		} else {
			
			this.isOn = false;
			
		}
		
	}
	
	/**
	 * Returns the sole remaining player. It returns null when the list does not hold exactly one
	 * name or when that player is offline.
	 */
	public Player getLastPlayer() {
		
		if (getPlayers().size() == 1) {
			
			Player player = Bukkit.getPlayer(this.players.get(0));
			
			if (player != null) {
				
				return(player);
				
			}
			
			return(null);
		
		}
		
		return(null);
		
	}

	
	public Location getRandomSpawn() {
		
		
		Random r = new Random();
		// Picks a value from 1 to Counter; Counter 3 gives 1, 2 or 3. Counter must be at least 1,
		// because nextInt needs a positive bound.
		int rand = r.nextInt(this.plugin.getConfig().getInt("Arenas." + this.getName() + ".Counter")) + 1;
		Location loc, randloc = null;
		
		// Walks consecutive indexes from 1 until one has no X key, building a Location only for
		// the chosen index. If rand lies past the last unbroken index, null is returned.
		for (int count = 1; this.plugin.getConfig().contains("Arenas." + this.getName() + "." + count + ".X"); count++) {
			
			if (rand == count) {
				
				loc = new Location(Bukkit.getWorld(this.plugin.getConfig().getString("Arenas." + this.getName() + "." + count + ".World")), this.plugin.getConfig().getDouble("Arenas." + this.getName() + "." + count + ".X"), this.plugin.getConfig().getDouble("Arenas." + this.getName() + "." + count + ".Y"), this.plugin.getConfig().getDouble("Arenas." + this.getName() + "." + count + ".Z"));
				loc.setPitch((float) this.plugin.getConfig().getDouble("Arenas." + this.getName() + "." + count + ".Pitch"));
				loc.setYaw((float) this.plugin.getConfig().getDouble("Arenas." + this.getName() + "." + count + ".Yaw"));
				randloc =  loc; 
				
			}
			
		}
		
		return randloc;
		
	}
	
	public void setName(String ArenaName) {
		
		this.name = ArenaName;
		
	}
	
	public void setScoreBoards() {
		
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		Scoreboard board = manager.getNewScoreboard();
		// The "playerKillCount" criterion makes the server raise each player's score on kills, so
		// this code only resets scores to 0.
		Objective objective = board.registerNewObjective(ChatColor.RED + "OITC Kills", "playerKillCount");
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);

		Team team = board.registerNewTeam("OITC");
		
		if (this.getPlayers() != null) {
		
			// Loops over a copy so that offline names can be removed from players during the loop.
			for (String s : new ArrayList<String>(this.getPlayers())) {
				
				Player player = Bukkit.getPlayer(s);
				
				if (player != null) {
					
					team.addPlayer(player);
					Score score = objective.getScore(Bukkit.getOfflinePlayer(s));
					score.setScore(0);
					
				} else {
					
					this.players.remove(s);
					
				}
				
			}
				
			// Boards are assigned in a second pass, after every online player has joined the team
			// and has a score.
			for (String s : new ArrayList<String>(this.getPlayers())) {
				
				Player player = Bukkit.getPlayer(s);
				
				if (player != null) {
					
					player.setScoreboard(board);
					
				} else {
					
					this.players.remove(s);
					
				}
				
			}
		
		}
		
	}
	
	public void updateSigns() {
		
		
		Location loc;
		Sign sign;
		String ArenaName = this.getName();
		
		// Sign indexes start at 0, unlike spawns. addSign writes at the current Signs.Counter and
		// then adds one, so the first sign is index 0 and Counter becomes 1.
		for (int count = 0; this.plugin.getConfig().contains("Arenas." + ArenaName + ".Signs." + count + ".X"); count++) {
			
			loc = new Location(Bukkit.getWorld(this.plugin.getConfig().getString("Arenas." + ArenaName + ".Signs." + count + ".World")), this.plugin.getConfig().getDouble("Arenas." + ArenaName + ".Signs." + count + ".X"), this.plugin.getConfig().getDouble("Arenas." + ArenaName + ".Signs." + count + ".Y"), this.plugin.getConfig().getDouble("Arenas." + ArenaName + ".Signs." + count + ".Z"));
			// The cast requires that the stored block is still a sign.
			sign = (Sign)loc.getBlock().getState();
			// The fourth line (index 3) shows current over maximum players, for example "3/8".
			sign.setLine(3, this.getPlayers().size() + "/" + this.plugin.actualConfig.getInt(ArenaName + ".MaxPlayers"));
			sign.update();
		
		}
		
	}
	
	
	public List<Location> getSigns() {
		
		String ArenaName = this.getName();
		Location loc;
		List<Location> locs = new ArrayList<Location>();
		
		for (int count = 0; this.plugin.getConfig().contains("Arenas." + ArenaName + ".Signs." + count + ".X"); count++) {
			
			loc = new Location(Bukkit.getWorld(this.plugin.getConfig().getString("Arenas." + ArenaName + ".Signs." + count + ".World")), this.plugin.getConfig().getDouble("Arenas." + ArenaName + ".Signs." + count + ".X"), this.plugin.getConfig().getDouble("Arenas." + ArenaName + ".Signs." + count + ".Y"), this.plugin.getConfig().getDouble("Arenas." + ArenaName + ".Signs." + count + ".Z"));
			locs.add(loc);
			
		}
		
		return locs;
		
	}
	
	public void addSign(Location loc) {
		
		String arenaName = this.getName();
		// Unlike addSpawn, the counter is used as the index before it is incremented.
		int counter = this.plugin.getConfig().getInt("Arenas." + arenaName + ".Signs.Counter");

		this.plugin.getConfig().addDefault("Arenas." + arenaName + ".Signs." + counter + ".X", loc.getX());
		this.plugin.getConfig().addDefault("Arenas." + arenaName + ".Signs." + counter + ".Y", loc.getY());
		this.plugin.getConfig().addDefault("Arenas." + arenaName + ".Signs." + counter + ".Z", loc.getZ());
		this.plugin.getConfig().addDefault("Arenas." + arenaName + ".Signs." + counter + ".World", loc.getWorld().getName());
		this.plugin.getConfig().set("Arenas." + arenaName + ".Signs.Counter", counter + 1);
		this.plugin.saveConfig();
		
	}
	
	public int getCounter() {
		
		return this.plugin.actualConfig.getInt(this.getName() + ".Countdown");

	}
	
	public boolean hasPlayer(Player player) {
		
		if (this.players.contains(player.getName())) {
			
			return(true);
			
		}
		
		return(false);
		
	}
	
	public void removePlayer(Player player) {

		final String name = player.getName();
		
		// Only a listed player is changed: the inventory is restored and the player leaves nopvp
		// and the arenas map.
		if (this.players.contains(name)) {
			
			this.players.remove(name);
			this.plugin.nopvp.remove(name);
			this.plugin.m.loadSurvivalInventory(player);
			
			if (this.plugin.arenas.containsKey(player.getName())) {
				
				this.plugin.arenas.remove(name);	
				
			}
			
		}
		
	}
	
	public int howManyTillStart() {

		// Goes negative once more players have joined than AutoStartPlayers.
		return(this.plugin.actualConfig.getInt(this.getName() + ".AutoStartPlayers") - this.getPlayers().size());

	}
	
	public int getKillsToEnd() {
		
		return plugin.actualConfig.getInt(this.getName() + ".KillsToEnd");
		
	}
	
	public int getAutoStartAmount() {
		
		return this.plugin.actualConfig.getInt(this.getName() + ".AutoStartPlayers");

	}
	public void stop() {

		ScoreboardManager manager = Bukkit.getScoreboardManager();
		Player player;
		
		// Nothing is removed while iterating; the list is cleared after the loop. Spectators are
		// not touched.
		for (String s : this.getPlayers()) {
			
			player = Bukkit.getPlayer(s);
			this.plugin.nopvp.remove(s);
			this.plugin.arenas.remove(s);
			
			if (player != null) {
				
				this.plugin.m.tpLobby(player);
				this.plugin.m.loadSurvivalInventory(player);
				player.setScoreboard(manager.getNewScoreboard());
				
			}
				
		}
		
		// Each task is cancelled only if the scheduler still has it queued.
		if (Bukkit.getScheduler().isQueued(countdownId)) {
			
			Bukkit.getServer().getScheduler().cancelTask(countdownId);
			
		}
		
		if (Bukkit.getScheduler().isQueued(this.xptimerId)) {
			
			Bukkit.getServer().getScheduler().cancelTask(this.xptimerId);
			
		}
		
		isOn = false;
		this.timerOn = false;
		this.xptimer = false;
		this.players.clear();
		this.plugin.m.resetArena(this.getName());

	}
	
	public List<String> getPlayers() {
		
		return this.players;

	}

	public List<String> getSpectators() {
		return spectators;
	}

	public void removeSpectator(Player player) {
		if (spectators.contains(player.getName())) {
			// Flight permission is kept for creative players; flying is turned off for everyone.
			if (player.getGameMode() != GameMode.CREATIVE) {
				player.setAllowFlight(false);
			}
			player.setFlying(false);
			// Reveals the spectator to every online player who currently cannot see them, then
			// sends them to the lobby.
			for (Player p : Bukkit.getOnlinePlayers()) {
				if (p.canSee(player)) {
				} else {
					p.showPlayer(player);
				}
			}
			plugin.m.tpLobby(player);
			spectators.remove(player.getName());
		}
	}
	
	public void addPlayer(Player player) {
		
		String name = player.getName();
		this.players.add(name);

	}
	
	public Arena getInstance(String ArenaName) {
		
		// Objects.equals lets either name be null. The result is this arena on a match and null
		// otherwise.
		if (Objects.equals(this.name, ArenaName)) {
			
			return(this);
			
		}
		
		return(null);
		
	}
	
	public void sendAllPlayers(String Message) {
		
		Player player;
		// An explicit iterator lets offline names be removed during traversal without a
		// ConcurrentModificationException.
		Iterator<String> iterator = this.getPlayers().iterator();
		
		while (iterator.hasNext()) {
			
			player = Bukkit.getPlayer(iterator.next());
			
			if (player != null) {
				
				player.sendMessage(Message);
				
			} else {
				
				iterator.remove();

			}

		}

	}
	
	public void startTimer() {
		
		this.counter = plugin.actualConfig.getInt(getName() + ".Countdown");
		// Runs at once and then every 20 ticks, one second. Each run shows the remaining seconds
		// as the players' XP level.
		countdownId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
			
			Player player;
			
			@Override
			public void run() {
				
				for (String s : getPlayers()) {
					
					player = Bukkit.getPlayer(s);
					
					if (player != null) {
						
						player.setLevel(counter);
						
					}
					
				}
				
				// Chat announcements go out at 30, 20 and 15 seconds, then every second from 10
				// down.
				if (counter == 30) {
					
					sendAllPlayers(ChatColor.DARK_GRAY + "[" + ChatColor.BLUE + "OITC" + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "The game will start in: " + ChatColor.AQUA + counter + ChatColor.GRAY + " Seconds" + ChatColor.GRAY + "!");
					
				}
				
				if (counter == 20) {
					
					sendAllPlayers(ChatColor.DARK_GRAY + "[" + ChatColor.BLUE + "OITC" + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "The game will start in: " + ChatColor.AQUA + counter + ChatColor.GRAY + " Seconds" + ChatColor.GRAY + "!");
					
				}
				
				if (counter == 15) {
					
					sendAllPlayers(ChatColor.DARK_GRAY + "[" + ChatColor.BLUE + "OITC" + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "The game will start in: " + ChatColor.AQUA + counter + ChatColor.GRAY + " Seconds" + ChatColor.GRAY + "!");
					
				}
				
				if (counter <= 10) {
					
					sendAllPlayers(ChatColor.GRAY + "The game will start in: " + ChatColor.AQUA + counter + ChatColor.GRAY + " Seconds" + ChatColor.GRAY + "!");
					
					// Starts the bar fill once, when 10 or fewer seconds are left but more than 2.
					// It adds 0.01 every 2 ticks, so filling takes about 100 runs, roughly 200
					// ticks or 10 seconds.
					if (!xptimer && counter > 2) {
						
						fillXpBar(getPlayers(), 2);
						xptimer = true;
						
					}
					
				}
				
				
			
				// The decrement sits in the else branch, so zero is shown on its own run. With
				// Countdown 10, runs show 10 down to 0 and the game starts on the eleventh run.
				if (counter <= 0) {
					
					// The task cancels itself before the game setup runs, so the start actions
					// happen once.
					Bukkit.getScheduler().cancelTask(countdownId);
					timerOn = false;
					isOn = true;
					sendAllPlayers(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "OITC" + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "The Game has now started!");
					
					// Loops over a copy, because offline names are removed from the live list.
					for (String s : new ArrayList<String>(getPlayers())) {
						
						player = Bukkit.getPlayer(s);
						
						if (player != null) {
							
							if (plugin.nopvp.contains(player.getName())) {
								
								plugin.nopvp.remove(player.getName());
								
							}
							
							plugin.m.setInventory(player);
							
						} else {
							
							getPlayers().remove(s);	
							
						}
						
					}
					
					// Scoreboards are built after inventories, once offline names have been
					// pruned.
					setScoreBoards();
				
				} else {

					counter--;
					// Set on each decrement, so isTimerOn stays false until the first run has
					// lowered the counter.
					timerOn = true;

				}
				
			}
			
		}, 0, 20);
		
	}
	
	public void fillXpBar(final List<String> names, int ticks) {
		
		for (String s : names) {
			
			if (Bukkit.getPlayer(s) != null) {
				
				Player player = Bukkit.getPlayer(s);
				// Every online listed player starts from an empty bar so that all bars fill
				// together.
				player.setExp(0);
				
			}
			
		}
		
		 // The task keeps the names list it was given, which is the live players list when called
		 // from the countdown.
		 xptimerId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			  @Override
			  public void run() {
				  
			     for (String s : names) {
					
					if (Bukkit.getPlayer(s) != null) {
						
						Player p = Bukkit.getPlayer(s);
						
				    	float exp = p.getExp();
				    	final float maxExp = 1f;
				    	float expToAdd = 0.01f;
	
				     // Keeps adding 0.01 until the next step would pass 1.0.
				     if(exp + expToAdd <= maxExp)
				     {
				    	 p.setExp(exp + expToAdd);
				    }
				     else
				     {
				      // When the bar is full it is emptied, the task cancels itself and xptimer is
				      // cleared, so a later countdown can start it again.
				      p.setExp(0);
				      Bukkit.getServer().getScheduler().cancelTask(xptimerId);
				      xptimer = false;
				     }
				     
				}
						
					}
					
			  }
		}, 0, 2);
		
	}
	
}
