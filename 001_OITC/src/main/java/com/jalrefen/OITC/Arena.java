/*
 * Runs one named arena match: it tracks joined players by name and reads per-arena settings (max
 * players, auto-start count, lives, kills to end, countdown, type) from plugin.actualConfig, while
 * spawn points, the spectator spawn and join signs live under "Arenas.<name>" in
 * plugin.getConfig(). startTimer ticks a countdown once a second, then marks the arena on, hands
 * out inventories and builds a shared sidebar scoreboard whose objective is the red "OITC <name>"
 * title, counting kills for type Kills or lives for type Survival. checkKills and checkLives read
 * that objective after a kill or death, award points through plugin.m and end the match through
 * stop or checkWinner. stop cancels both scheduled tasks, sends listed players to the lobby,
 * resets their boards and empties the player and spectator lists.
 */
package com.jalrefen.OITC;

import java.util.ArrayList;
import java.util.List;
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

public class Arena {
	/**
	 * Plugin instance that supplies both configuration files, the arenas map and the helper m used
	 * for points, lobby teleports, inventories and saving.
	 */
	OITC plugin;
	private String name;
	/**
	 * Scheduler id of the countdown task; stop cancels it only while timerOn is true.
	 */
	private int countdownId;
	/**
	 * Becomes true when the countdown reaches zero and false again in stop.
	 */
	private boolean isOn = false;
	private boolean timerOn = false;
	/**
	 * Holds player names rather than Player objects, so every use looks the player up again and
	 * treats a null lookup as offline.
	 */
	private List<String> players = new ArrayList<String>();

	/**
	 * Registers itself with Arenas as soon as it is built, so constructing an Arena is enough to
	 * make it known there.
	 */
	public Arena(String ArenaName, OITC instance) {
		name = ArenaName;
		plugin = instance;
		Arenas.addArena(this);
	}

	public String getName() {
		return name;
	}

	/**
	 * Adds the name once, moves the player to the spectator spawn with flight on, then shows every
	 * online spectator to the newcomer and hides the newcomer from every online player, so
	 * spectators see each other while players never see them.
	 */
	public void addSpectator(Player player) {
		List<String> nulls = new ArrayList<String>();
		if (!spectators.contains(player.getName())) {
			spectators.add(player.getName());
		}
		player.teleport(getSpectatorSpawn());
		player.setAllowFlight(true);
		player.setFlying(true);
		player.sendMessage(ChatColor.GRAY + "You are now Spectating in Arena: "
				+ ChatColor.GOLD + ChatColor.BOLD + getName());
		for (String s : spectators) {
			if (Bukkit.getPlayer(s) != null) {
				player.showPlayer(Bukkit.getPlayer(s));
			} else {
				nulls.add(s);
			}
		}
		for (String s : players) {
			if (Bukkit.getPlayer(s) != null) {
				Bukkit.getPlayer(s).hidePlayer(player);
			} else {
				nulls.add(s);
			}
		}
	}

	/**
	 * Writes six keys (X, Y, Z, World, Pitch, Yaw) under SpectatorSpawn, through addDefault the
	 * first time and through set once the section exists, then saves through plugin.m.
	 */
	public void setSpectatorSpawn(Location loc) {
		if (!plugin.getConfig().contains(
				"Arenas." + getName() + ".SpectatorSpawn")) {
			plugin.getConfig().addDefault(
					"Arenas." + getName() + ".SpectatorSpawn" + ".X",
					loc.getX());
			plugin.getConfig().addDefault(
					"Arenas." + getName() + ".SpectatorSpawn" + ".Y",
					loc.getY());
			plugin.getConfig().addDefault(
					"Arenas." + getName() + ".SpectatorSpawn" + ".Z",
					loc.getZ());
			plugin.getConfig().addDefault(
					"Arenas." + getName() + ".SpectatorSpawn" + ".World",
					loc.getWorld().getName());
			plugin.getConfig().addDefault(
					"Arenas." + getName() + ".SpectatorSpawn" + ".Pitch",
					loc.getPitch());
			plugin.getConfig().addDefault(
					"Arenas." + getName() + ".SpectatorSpawn" + ".Yaw",
					loc.getYaw());
		} else {
			plugin.getConfig().set(
					"Arenas." + getName() + ".SpectatorSpawn" + ".X",
					loc.getX());
			plugin.getConfig().set(
					"Arenas." + getName() + ".SpectatorSpawn" + ".Y",
					loc.getY());
			plugin.getConfig().set(
					"Arenas." + getName() + ".SpectatorSpawn" + ".Z",
					loc.getZ());
			plugin.getConfig().set(
					"Arenas." + getName() + ".SpectatorSpawn" + ".World",
					loc.getWorld().getName());
			plugin.getConfig().set(
					"Arenas." + getName() + ".SpectatorSpawn" + ".Pitch",
					loc.getPitch());
			plugin.getConfig().set(
					"Arenas." + getName() + ".SpectatorSpawn" + ".Yaw",
					loc.getYaw());
		}
		plugin.m.saveYamls();
	}

	/**
	 * Rebuilds the location from the six SpectatorSpawn keys; pitch and yaw come back as doubles
	 * and are narrowed to float.
	 */
	public Location getSpectatorSpawn() {
		Location loc = new Location(
				Bukkit.getWorld(plugin.getConfig().getString(
						"Arenas." + getName() + ".SpectatorSpawn" + ".World")),
				plugin.getConfig().getDouble(
						"Arenas." + getName() + ".SpectatorSpawn" + ".X"),
				plugin.getConfig().getDouble(
						"Arenas." + getName() + ".SpectatorSpawn" + ".Y"),
				plugin.getConfig().getDouble(
						"Arenas." + getName() + ".SpectatorSpawn" + ".Z"));
		loc.setPitch((float) plugin.getConfig().getDouble(
				"Arenas." + getName() + ".SpectatorSpawn" + ".Pitch"));
		loc.setYaw((float) plugin.getConfig().getDouble(
				"Arenas." + getName() + ".SpectatorSpawn" + ".Yaw"));
		return loc;
	}

	/**
	 * Spawns are numbered from 1: Counter (0 when absent) is incremented and used as the key, so
	 * with Counter 2 the new spawn goes under key 3 and Counter becomes 3. getRandomSpawn relies
	 * on these numbers being consecutive.
	 */
	public void addSpawn(Location loc) {
		int counter = plugin.getConfig().getInt(
				"Arenas." + getName() + ".Counter");
		counter++;
		plugin.getConfig().addDefault(
				"Arenas." + getName() + "." + counter + ".X", loc.getX());
		plugin.getConfig().addDefault(
				"Arenas." + getName() + "." + counter + ".Y", loc.getY());
		plugin.getConfig().addDefault(
				"Arenas." + getName() + "." + counter + ".Z", loc.getZ());
		plugin.getConfig().addDefault(
				"Arenas." + getName() + "." + counter + ".World",
				loc.getWorld().getName());
		plugin.getConfig().addDefault(
				"Arenas." + getName() + "." + counter + ".Pitch",
				loc.getPitch());
		plugin.getConfig().addDefault(
				"Arenas." + getName() + "." + counter + ".Yaw", loc.getYaw());
		plugin.getConfig().set("Arenas." + getName() + ".Counter", counter);
		plugin.saveConfig();
	}

	/**
	 * True only on an exact match, e.g. with AutoStartPlayers 4 it is true at 4 players and false
	 * at 5.
	 */
	public boolean canAutoStart() {
		if (players.size() == plugin.actualConfig.getInt(getName()
				+ ".AutoStartPlayers")) {
			return true;
		} else {
			return false;
		}
	}

	public int getMaxPlayers() {
		return plugin.actualConfig.getInt(getName() + ".MaxPlayers");
	}

	public boolean isOn() {
		return isOn;
	}

	public boolean isTimerOn() {
		if (timerOn) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Setter that shares the getter's name; it copies force into isOn.
	 */
	public void isOn(boolean force) {
		if (force == true) {
			isOn = true;
		} else {
			isOn = false;
		}
	}

	public int getLives() {
		return plugin.actualConfig.getInt(getName() + ".Lives");
	}

	/**
	 * Reads the killer's score on this arena's objective and does nothing if the killer has no
	 * board or no such objective. Each milestone is checked one below the number it announces, so
	 * a score of 9 announces 10 kills.
	 */
	public void checkKills(Player killer) {
		if (killer.getScoreboard() != null) {
			if (killer.getScoreboard().getObjective(
					ChatColor.RED + "OITC " + getName()) != null) {
				int kills = killer.getScoreboard()
						.getObjective(ChatColor.RED + "OITC " + getName())
						.getScore(killer).getScore();
				if (kills == 9) {
					// Iterates over a copy because offline names are removed from players inside
					// the loop, which would otherwise break the iteration.
					for (String s : new ArrayList<String>(getPlayers())) {
						Player others = Bukkit.getPlayer(s);
						if (others != null) {
							others.sendMessage(ChatColor.GREEN
									+ "Congratulations to: " + ChatColor.GRAY
									+ killer.getName()
									+ ChatColor.GREEN
									+ " For obtaining the 10 kills mark! only 15 more for him to go!");
						} else {
							players.remove(s);
						}
					}
				}
				if (kills == 14) {
					for (String s : getPlayers()) {
						Player others = Bukkit.getPlayer(s);
						if (others != null) {
							others.sendMessage(ChatColor.RED + killer.getName()
									+ ChatColor.GRAY + " Has " + ChatColor.GOLD
									+ " 15 kills " + ChatColor.GRAY
									+ "!!! Only 10 more for that player to win the game!");
						}
					}
				}
				if (kills == 19) {
					for (String s : getPlayers()) {
						Player others = Bukkit.getPlayer(s);
						if (others != null) {
							others.sendMessage(ChatColor.RED + killer.getName()
									+ ChatColor.GRAY
									+ " Has 20 kills!!! Only 5 more for that player to win the game!");
						}
					}
				}
				// With KillsToEnd 25 the match ends when the killer's score reads 24.
				if (kills == getKillsToEnd() - 1) {
					Bukkit.broadcastMessage(ChatColor.GOLD + killer.getName()
							+ ChatColor.GRAY + " Has won the game!");
					// The winner gets 11 points here and also their own score in the loop below.
					plugin.m.addPoints(killer, 11);
					killer.sendMessage(ChatColor.AQUA
							+ "Since you won, You have earned" + ChatColor.BLUE
							+ " 10 " + ChatColor.AQUA + "more points!!!!");
					// Each online player, the winner included, earns their current objective score
					// as points.
					for (String s : getPlayers()) {
						Player others = Bukkit.getPlayer(s);
						if (others != null) {
							int score = others
									.getScoreboard()
									.getObjective(
											ChatColor.RED + "OITC " + getName())
									.getScore(others).getScore();
							plugin.m.addPoints(others, score);
							others.sendMessage(ChatColor.DARK_RED
									+ "You have Earned: " + ChatColor.GOLD
									+ score + ChatColor.GRAY + " Points that game.");
						}
					}
					// Lobby teleports happen before stop, which then clears the player list.
					for (String s : getPlayers()) {
						Player others = Bukkit.getPlayer(s);
						if (others != null) {
							plugin.m.tpLobby(others);
						}
					}
					stop();
					plugin.saveConfig();
					Bukkit.broadcastMessage(ChatColor.GOLD + "OITC this Game: "
							+ ChatColor.BLUE + getName() + ChatColor.GOLD
							+ " Has Ended!");
				}
			}
		}
	}

	public void checkLives(Player player) {
		if (player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore(player) != null) {
			// Lives left is the stored score minus one, which is stored back. A stored score of 1
			// or less puts the player out.
			int lives = player.getScoreboard().getObjective(ChatColor.RED + "OITC " + getName()).getScore(player).getScore() - 1;
			// Stores the decremented score so the next death reads the lower value; e.g. a stored
			// 3 gives 2 lives left and stores 2, and a stored 1 gives 0 and puts the player out.
			subtractLives(player, 1);
			if (lives > 0) {
				sendAllPlayers(ChatColor.AQUA + player.getName() + ChatColor.GRAY
								+ " Has only " + ChatColor.AQUA + lives + ChatColor.GRAY
								+ " lives left!");
			} else {
				// Removing the player first lets checkWinner count only those still in; the out
				// player then gets a fresh, empty scoreboard.
				removePlayer(player);
				plugin.m.tpLobby(player);
				player.sendMessage(ChatColor.RED + "Your out!");
				sendAllPlayers(ChatColor.RED + player.getName() + " Is Out!");
				plugin.m.addPoints(player, 10);
				player.sendMessage(ChatColor.GRAY + "You have earned 10 points for trying!");
				ScoreboardManager manager = Bukkit.getScoreboardManager();
				player.setScoreboard(manager.getNewScoreboard());
				checkWinner();
			}
		}
	}

	/**
	 * With one player left, that player gets 30 points, goes to the lobby and is removed, so the
	 * list is empty and the game stops.
	 */
	public void checkWinner() {

		// If the last name is offline it is dropped without a reward; either way the second check
		// then sees an empty list and calls stop.
		if (getPlayers().size() <= 1) {
			if (getPlayers().size() == 1) {
				if (Bukkit.getPlayer(getPlayers().get(0)) != null) {
					Player player = Bukkit.getPlayer(getPlayers().get(0));
					player.sendMessage(ChatColor.AQUA
							+ "You have won 1st place in OITC!!");
					plugin.m.addPoints(player, 30);
					player.sendMessage(ChatColor.GRAY + "Congrats youve earned "
							+ ChatColor.AQUA + "30" + ChatColor.GRAY + " Points!");
					plugin.m.tpLobby(player);
					removePlayer(player);
				} else {
					players.remove(getPlayers().get(0));
				}
			}
			if (getPlayers().size() == 0) {
				stop();
			}
		}

	}

	public String getType() {
		return plugin.actualConfig.getString(getName() + ".Type");
	}

	/**
	 * Returns null unless exactly one name is listed and that player is online.
	 */
	public Player getLastPlayer() {

		if (getPlayers().size() == 1) {
			Player player = Bukkit.getPlayer(players.get(0));
			if (player != null) {
				return player;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Picks a number from 1 to Counter and walks spawns from key 1 until a number has no X key,
	 * keeping the one that matches; e.g. Counter 3 and a draw of 2 returns spawn 2. Random.nextInt
	 * throws IllegalArgumentException when Counter is 0, and the result is null if the drawn
	 * number has no stored spawn.
	 */
	public Location getRandomSpawn() {
		Random r = new Random();
		int rand = r
				.nextInt(plugin.getConfig().getInt("Arenas." + getName() + ".Counter")) + 1;
		Location randloc = null;
		int count = 1;
		while (plugin.getConfig().contains(
				"Arenas." + getName() + "." + count + ".X")) {
			if (rand == count) {
				Location loc = new Location(Bukkit.getWorld(plugin.getConfig()
						.getString("Arenas." + getName() + "." + count + ".World")),
						plugin.getConfig().getDouble(
								"Arenas." + getName() + "." + count + ".X"), plugin
								.getConfig().getDouble(
										"Arenas." + getName() + "." + count + ".Y"),
						plugin.getConfig().getDouble(
								"Arenas." + getName() + "." + count + ".Z"));
				loc.setPitch((float) plugin.getConfig().getDouble(
						"Arenas." + getName() + "." + count + ".Pitch"));
				loc.setYaw((float) plugin.getConfig().getDouble(
						"Arenas." + getName() + "." + count + ".Yaw"));
				randloc = loc;
			}
			count++;
		}
		return randloc;
	}

	/**
	 * Changes only the in-memory name; every config lookup builds its keys from the name, so later
	 * reads use the new keys.
	 */
	public void setName(String ArenaName) {
		name = ArenaName;
	}

	public void setType(String type) {
		plugin.actualConfig.set(getName() + ".Type", type);
		plugin.m.saveYamls();
		plugin.saveConfig();
	}

	/**
	 * Subtracts from the player's score on this arena's objective with no lower bound, so the
	 * score can go below zero.
	 */
	public void subtractLives(Player player, int lives) {
		if (player.getScoreboard() != null) {
			int life = player.getScoreboard()
					.getObjective(ChatColor.RED + "OITC " + getName())
					.getScore(player).getScore();
			player.getScoreboard()
					.getObjective(ChatColor.RED + "OITC " + getName()).getScore(player)
					.setScore(life - lives);
		}
	}

	/**
	 * One new board is shared by all online players and scores are keyed by OfflinePlayer. Kills
	 * uses the playerKillCount criterion, so the server raises scores on kills from 0; any other
	 * type string sets up no board.
	 */
	public void setScoreBoards() {
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		Scoreboard board = manager.getNewScoreboard();

		if (getType().equalsIgnoreCase("Kills")) {
			Objective objective = board.registerNewObjective(ChatColor.RED
					+ "OITC " + getName(), "playerKillCount");
			objective.setDisplaySlot(DisplaySlot.SIDEBAR);
			if (getPlayers() != null) {
				for (String s : getPlayers()) {
					Player player = Bukkit.getPlayer(s);
					if (player != null) {
						Score score = objective.getScore(Bukkit
								.getOfflinePlayer(s));
						score.setScore(0);
					}
				}
				for (String s : getPlayers()) {
					Player player = Bukkit.getPlayer(s);
					if (player != null) {
						player.setScoreboard(board);
					}
				}
			}
		} else if (getType().equalsIgnoreCase("Survival")) {
			// The dummy criterion leaves the score to subtractLives. Scores start at the configured
			// Lives.
			Objective objective = board.registerNewObjective(ChatColor.RED
					+ "OITC " + getName(), "dummy");
			objective.setDisplaySlot(DisplaySlot.SIDEBAR);
			if (getPlayers() != null) {
				for (String s : getPlayers()) {
					Player player = Bukkit.getPlayer(s);
					if (player != null) {
						Score score = objective.getScore(Bukkit
								.getOfflinePlayer(s));
						score.setScore(getLives());
					}
				}
				for (String s : getPlayers()) {
					Player player = Bukkit.getPlayer(s);
					if (player != null) {
						player.setScoreboard(board);
					}
				}
			}
		}
	}

	/**
	 * Walks signs from key 0 until a number has no X key and writes "players/max" on the fourth
	 * line (index 3), e.g. "3/8". The cast to Sign throws ClassCastException if the block there is
	 * no longer a sign.
	 */
	public void updateSigns() {
		String ArenaName = getName();

		int count = 0;
		while (plugin.getConfig().contains(
				"Arenas." + ArenaName + ".Signs." + count + ".X")) {
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig()
					.getString(
							"Arenas." + ArenaName + ".Signs." + count + ".World")),
					plugin.getConfig().getDouble(
							"Arenas." + ArenaName + ".Signs." + count + ".X"), plugin
							.getConfig().getDouble(
									"Arenas." + ArenaName + ".Signs." + count + ".Y"),
					plugin.getConfig().getDouble(
							"Arenas." + ArenaName + ".Signs." + count + ".Z"));
			Sign sign = (Sign) loc.getBlock().getState();
			sign.setLine(
					3,
					getPlayers().size()
							+ "/"
							+ plugin.actualConfig.getInt(ArenaName
									+ ".MaxPlayers"));
			sign.update();
			count++;
		}
	}

	/**
	 * Same walk as updateSigns, returning locations without touching the blocks.
	 */
	public List<Location> getSigns() {
		String ArenaName = getName();
		List<Location> locs = new ArrayList<Location>();
		int count = 0;
		while (plugin.getConfig().contains(
				"Arenas." + ArenaName + ".Signs." + count + ".X")) {
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig()
					.getString(
							"Arenas." + ArenaName + ".Signs." + count + ".World")),
					plugin.getConfig().getDouble(
							"Arenas." + ArenaName + ".Signs." + count + ".X"), plugin
							.getConfig().getDouble(
									"Arenas." + ArenaName + ".Signs." + count + ".Y"),
					plugin.getConfig().getDouble(
							"Arenas." + ArenaName + ".Signs." + count + ".Z"));
			locs.add(loc);
			count++;
		}
		return locs;
	}

	/**
	 * Sign keys start at 0: the current Counter is the key and Counter is then raised by one,
	 * unlike spawns which start at 1; pitch and yaw are not stored.
	 */
	public void addSign(Location loc) {
		String arenaName = getName();
		int counter = plugin.getConfig().getInt(
				"Arenas." + arenaName + ".Signs" + ".Counter");
		plugin.getConfig().addDefault(
				"Arenas." + arenaName + ".Signs" + "." + counter + ".X",
				loc.getX());
		plugin.getConfig().addDefault(
				"Arenas." + arenaName + ".Signs" + "." + counter + ".Y",
				loc.getY());
		plugin.getConfig().addDefault(
				"Arenas." + arenaName + ".Signs" + "." + counter + ".Z",
				loc.getZ());
		plugin.getConfig().addDefault(
				"Arenas." + arenaName + ".Signs" + "." + counter + ".World",
				loc.getWorld().getName());
		plugin.getConfig().set("Arenas." + arenaName + ".Signs" + ".Counter",
				counter + 1);
		plugin.saveConfig();
	}

	/**
	 * Returns the configured countdown length, not the value the running timer has reached.
	 */
	public int getCounter() {
		return plugin.actualConfig.getInt(getName() + ".Countdown");
	}

	public boolean hasPlayer(Player player) {
		if (players.contains(player.getName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Acts only if the name is listed: resets the scoreboard, restores the saved survival
	 * inventory and drops the player's entry from plugin.arenas.
	 */
	public void removePlayer(Player player) {
		if (player == null) {
			return;
		}
		String name = player.getName();
		if (players.contains(name)) {
			players.remove(name);
			ScoreboardManager m = Bukkit.getScoreboardManager();
			player.setScoreboard(m.getNewScoreboard());
			plugin.m.loadSurvivalInventory(player);
			if (plugin.arenas.containsKey(player.getName())) {
				plugin.arenas.remove(name);
			}
		}
	}

	/**
	 * Negative when more players have joined than AutoStartPlayers asks for.
	 */
	public int howManyTillStart() {
		return plugin.actualConfig.getInt(getName() + ".AutoStartPlayers") - getPlayers().size();
	}

	public int getKillsToEnd() {
		return plugin.actualConfig.getInt(getName() + ".KillsToEnd");
	}

	/**
	 * True while the XP bar task runs; it guards against starting a second one.
	 */
	private boolean xptimer = false;
	private int xptimerId;
	/**
	 * Seconds left in the countdown, shared between startTimer and its task.
	 */
	private int counter;

	public int getAutoStartAmount() {
		return plugin.actualConfig.getInt(getName() + ".AutoStartPlayers");
	}

	/**
	 * Cancels both tasks before resetting the flags so no tick runs against a stopped arena.
	 */
	public void stop() {
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		if (timerOn == true) {
			Bukkit.getScheduler().cancelTask(countdownId);
		}
		if (xptimer) {
			Bukkit.getScheduler().cancelTask(xptimerId);
		}
		isOn = false;
		timerOn = false;
		xptimer = false;
		for (String s : getPlayers()) {
			Player player = Bukkit.getPlayer(s);
			if (player != null) {
				plugin.m.tpLobby(player);
				plugin.m.loadSurvivalInventory(player);
				player.setScoreboard(manager.getNewScoreboard());
			}
		}
		// Online spectators are collected first and removed afterwards, then the list is cleared,
		// which also drops offline names.
		List<String> toremove = new ArrayList<String>();
		for (String s : spectators) {
			if (Bukkit.getPlayer(s) != null) {
				Player player = Bukkit.getPlayer(s);
				toremove.add(player.getName());
			}
		}
		for (String s : toremove) {
			if (Bukkit.getPlayer(s) != null) {
				removeSpectator(Bukkit.getPlayer(s));
			}
		}
		updateSigns();
		players.clear();
		spectators.clear();
	}

	public List<String> getPlayers() {
		return players;
	}

	public void addPlayer(Player player) {
		if (!players.contains(player.getName())) {
			players.add(player.getName());
		}
	}

	/**
	 * Returns this arena only when the name matches, otherwise null.
	 */
	public Arena getInstance(String ArenaName) {
		if (name != null && name.equals(ArenaName)) {
			return this;
		}
		return null;

	}

	/**
	 * Offline names are gathered during the send and removed afterwards, so the list is not
	 * changed while it is being iterated.
	 */
	public void sendAllPlayers(String Message) {
		List<String> nulls = new ArrayList<String>();
		for (String s : getPlayers()) {
			Player player = Bukkit.getPlayer(s);
			if (player != null) {
				player.sendMessage(Message);
			} else {
				nulls.add(s);
			}
		}
		for (String s : nulls) {
			if (players.contains(s)) {
				players.remove(s);
			}
		}
		nulls.clear();
	}

	/**
	 * Runs at once and then every 20 ticks. With Countdown 30 it announces at 30, 20 and 15 and at
	 * each second from 10 down, and the game starts on the 31st tick, when counter is 0.
	 */
	public void startTimer() {
		counter = plugin.actualConfig.getInt(getName() + ".Countdown");
		countdownId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin,
				new Runnable() {
					public void run() {
						for (String s : getPlayers()) {
							Player player = Bukkit.getPlayer(s);
							if (player != null) {
								// The level number on each player's XP bar shows the seconds left.
								player.setLevel(counter);
							}
						}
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
							// Starts the XP bar at most once at a time and only while more than 2
							// seconds remain; it takes about 200 ticks, near 10 seconds, to fill,
							// so started at 10 it ends close to 0.
							if (xptimer == false) {
								if (counter > 2) {
									fillXpBar(getPlayers(), 2);
									xptimer = true;
								}
							}
						}
						// At zero the task cancels itself, marks the arena on, gives inventories
						// and then builds the scoreboards.
						if (counter <= 0) {
							Bukkit.getScheduler().cancelTask(countdownId);
							timerOn = false;
							isOn = true;
							sendAllPlayers(ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "OITC" + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY + "The Game has now started!");
							for (String s : getPlayers()) {
								Player player = Bukkit.getPlayer(s);
								if (player != null) {
									plugin.m.setInventory(player);
								} else {
									removePlayer(player);
								}
							}
							setScoreBoards();
						} else {
							counter--;
							timerOn = true;
						}
					}
				}, 0L, 20L);// Every Second
	}

	/**
	 * Empties every online player's XP bar, then every 2 ticks adds 0.01 to each, so a full bar
	 * takes about 100 steps.
	 */
	public void fillXpBar(final List<String> names, final int ticks) {
		for (String s : names) {
			if (Bukkit.getPlayer(s) != null) {
				Player player = Bukkit.getPlayer(s);
				player.setExp(0.0F);
			}
		}
		this.xptimerId = Bukkit.getServer().getScheduler()
				.scheduleSyncRepeatingTask(plugin, new Runnable() {
					@Override
					public void run() {
						for (String s : names) {
							if (Bukkit.getPlayer(s) != null) {
								Player p = Bukkit.getPlayer(s);
								float exp = p.getExp();
								float maxExp = 1.0F;
								float expToAdd = 0.01F;
								// When a step would pass 1.0 the bar resets to 0 and the task is
								// cancelled for all names, so the first player to overflow ends
								// the fill for everyone.
								if (exp + expToAdd <= maxExp) {
									p.setExp(exp + expToAdd);
								} else {
									p.setExp(0F);
									Bukkit.getServer().getScheduler()
											.cancelTask(xptimerId);
									xptimer = false;
								}
							}
						}
					}
				}, 0, 2);
	}
}
