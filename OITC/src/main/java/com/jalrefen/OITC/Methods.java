/*
 * Handles the player side of arena matches: it stores and restores inventories, gives out the
 * starting kit according to perk lists, moves players to a lobby position kept in the plugin
 * config, and refreshes join signs. Shared state mostly lives on the plugin instance: the arenas
 * map from player name to arena name, the names and nopvp lists, countdown counters and match
 * flags. The expected order is saveSurvivalInventory before a kit is handed out, then
 * loadSurvivalInventory when the player leaves. tpLobby reads the keys that setLobby writes.
 */
package com.jalrefen.OITC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.ScoreboardManager;

public class Methods {

	OITC plugin;

	public Methods(OITC instance) {
		plugin = instance;
	}

	/**
	 * Both maps are keyed by player name and hold an entry only between a save and the matching
	 * load. A second save for the same name overwrites the first.
	 */
	public HashMap<String, ItemStack[]> inventories = new HashMap<String, ItemStack[]>();
	public HashMap<String, ItemStack[]> armour = new HashMap<String, ItemStack[]>();

	public void saveSurvivalInventory(Player p) {
		ItemStack[] inv = p.getInventory().getContents();
		ItemStack[] arm = p.getInventory().getArmorContents();
		// The arrays are read before clear() so the stored entries hold what the player had, not
		// an empty inventory.
		inventories.put(p.getName(), inv);
		armour.put(p.getName(), arm);
		p.getInventory().clear();
		p.updateInventory();
	}

	public void loadSurvivalInventory(Player p) {
		// Restores only when both maps hold the name, so a player who was never saved keeps their
		// current items. Removing the entries afterwards makes a repeated call do nothing.
		if (inventories.containsKey(p.getName()) && armour.containsKey(p.getName())) {
			p.getInventory().clear();
			p.getInventory().setContents(inventories.get(p.getName()));
			p.getInventory().setArmorContents(armour.get(p.getName()));
			inventories.remove(p.getName());
			armour.remove(p.getName());
			p.updateInventory();
		}
	}

	public void showStore(final Player player) {
		// The shop opens 2 server ticks later through the scheduler, on the main thread, rather
		// than inside the caller's current call.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			public void run() {
				player.openInventory(plugin.shopListener.getShop());
			}
		}, 2);
	}

	public void setInventory(Player player) {
		player.getInventory().clear();
		// Kit rules: the arrows perk gives 2 arrows and a wooden sword, even with the sword
		// upgrade. Without it, the upgrade gives a stone sword with 1 arrow, and having neither
		// perk gives 1 arrow with a wooden sword.
		if (!PerkStorage.getArrows().contains(player.getName())) {
			if (PerkStorage.getUpgradeSword().contains(player.getName())) {
				ItemStack bow = new ItemStack(Material.BOW);
				ItemStack arrow = new ItemStack(Material.ARROW, 1);
				ItemStack stonesword = new ItemStack(Material.STONE_SWORD);
				player.getInventory().addItem(bow, arrow, stonesword);
			} else {
				ItemStack bow = new ItemStack(Material.BOW);
				ItemStack arrow = new ItemStack(Material.ARROW, 1);
				ItemStack woodsword = new ItemStack(Material.WOOD_SWORD);
				player.getInventory().addItem(bow, arrow, woodsword);
			}
		} else {
			ItemStack bow = new ItemStack(Material.BOW);
			ItemStack arrow = new ItemStack(Material.ARROW, 2);
			ItemStack woodsword = new ItemStack(Material.WOOD_SWORD);
			player.getInventory().addItem(bow, arrow, woodsword);
		}

		// Flash bombs add 2 eggs on top of whichever kit was chosen above.
		if (PerkStorage.getFlashBombs().contains(player.getName())) {
			ItemStack egg = new ItemStack(Material.EGG, 2);
			player.getInventory().addItem(egg);
		}

		player.updateInventory();
	}

	public void setPlayerUp(Player player) {
		player.getInventory().clear();
		// The check keeps the name from being added twice to the nopvp list.
		if (!plugin.nopvp.contains(player.getName())) {
			plugin.nopvp.add(player.getName());
		}
		player.getInventory().setArmorContents(null);
		player.updateInventory();
		// Only creative is switched to survival; other game modes are left unchanged.
		if (player.getGameMode() == GameMode.CREATIVE) {
			player.setGameMode(GameMode.SURVIVAL);
		}
	}

	public void sendMessageAllPlayers(String arenaName, String message) {
		for (Player player : Bukkit.getOnlinePlayers()) {
			// Objects.equals avoids a null failure when a mapped arena name is null.
			if (plugin.arenas.containsKey(player.getName()) && Objects.equals(plugin.arenas.get(player.getName()), arenaName)) {
				player.sendMessage(message);
			}
		}
	}

	public void removePlayer(String playerName) {
		if (plugin.arenas.containsKey(playerName)) {
			plugin.arenas.remove(playerName);
		}
	}

	public void setLobby(Location loc) {

		plugin.getConfig().set("Lobby.X", loc.getX());
		plugin.getConfig().set("Lobby.Y", loc.getY());
		plugin.getConfig().set("Lobby.Z", loc.getZ());
		plugin.getConfig().set("Lobby.World", loc.getWorld().getName());
		plugin.getConfig().set("Lobby.Pitch", loc.getPitch());
		plugin.getConfig().set("Lobby.Yaw", loc.getYaw());
		// Writes the file at once, so the lobby survives a restart.
		plugin.saveConfig();
	}

	public void tpLobby(Player player) {
		// If the stored world is not loaded, getWorld returns null and the Location has no world.
		// Missing coordinate keys read as 0.
		Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Lobby.World")), plugin.getConfig().getDouble("Lobby.X"), plugin.getConfig().getDouble("Lobby.Y"), plugin.getConfig().getDouble("Lobby.Z"));
		loc.setPitch((float) plugin.getConfig().getDouble("Lobby.Pitch"));
		loc.setYaw((float) plugin.getConfig().getDouble("Lobby.Yaw"));
		player.teleport(loc);
	}

	public void addArrow(Player player) {
		ItemStack arrow = new ItemStack(Material.ARROW, 1);
		player.getInventory().addItem(arrow);
	}

	public void resetArena(String arenaName) {
		Arena arena = Arenas.getArena(arenaName);
		// The countdown is reset from the arena's Countdown value. The flags below are
		// plugin-wide, not kept per arena.
		plugin.counters.put(arenaName, plugin.actualConfig.getInt(arenaName + ".Countdown"));
		plugin.xptimer = false;
		plugin.on = false;
		plugin.preon = false;
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		for (String s : arena.getPlayers()) {
			Player player = Bukkit.getPlayer(s);
			// Online players get a fresh scoreboard, an empty inventory and the lobby. For offline
			// names only the mapping is dropped.
			if (player != null) {
				player.setScoreboard(manager.getNewScoreboard());
				player.getInventory().clear();
				tpLobby(player);
				if (plugin.arenas.containsKey(s)) {
					plugin.arenas.remove(s);
				}
			} else {
				if (plugin.arenas.containsKey(s)) {
					removePlayer(s);
				}
			}
		}
		int count = 0;
		// Signs are numbered config entries walked from 0 until the first index with no X key.
		// With entries 0, 1 and 3, only 0 and 1 are visited.
		while (plugin.getConfig().contains("Arenas." + arenaName + ".Signs." + count + ".X")) {
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Arenas." + arenaName + ".Signs." + count + ".World")), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".X"), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".Y"), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".Z"));
			if (loc.getBlock().getState() instanceof Sign) {
				Sign sign = (Sign) loc.getBlock().getState();
				// The fourth sign line shows players over capacity, such as "3/8".
				sign.setLine(3, arena.getPlayers().size() + "/" + plugin.actualConfig.getInt(arenaName + ".MaxPlayers"));
				sign.update();
			} else {
				// Deleting the node leaves a gap at this index, so later walks stop here and never
				// reach higher-numbered signs.
				plugin.getConfig().set("Arenas." + arenaName + ".Signs." + count, null);
			}
			count++;
		}
		plugin.names.clear();
		plugin.on = false;
	}

	public void leaveArena(Player player, String arenaName) {
		Arena arena = Arenas.getArena(arenaName);
		// The player is removed from the arena before the signs are refreshed, so the count
		// already leaves them out.
		arena.removePlayer(player);
		loadSurvivalInventory(player);
		removePlayer(player.getName());
		int count = 0;
		while (plugin.getConfig().contains("Arenas." + arenaName + ".Signs." + count + ".X")) {
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Arenas." + arenaName + ".Signs." + count + ".World")), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".X"), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".Y"), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".Z"));
			// An indexed entry whose block is no longer a sign is skipped.
			if (loc.getBlock().getState() instanceof Sign) {
				Sign sign = (Sign) loc.getBlock().getState();
				sign.setLine(3, arena.getPlayers().size() + "/" + plugin.actualConfig.getInt(arenaName + ".MaxPlayers"));
				sign.update();
			}
			count++;
		}
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		player.setScoreboard(manager.getNewScoreboard());
		if (plugin.arenas.containsKey(player.getName())) {
			plugin.arenas.remove(player.getName());
		}
		if (plugin.names.contains(player.getName())) {
			plugin.names.remove(player.getName());
		}
		// Teleport comes last, after inventory, mapping and scoreboard are restored.
		tpLobby(player);

	}

	public void leaveArenabyQuit(Player player, String arenaName) {
		Arena arena = Arenas.getArena(arenaName);
		arena.removePlayer(player);
		loadSurvivalInventory(player);
		removePlayer(player.getName());
		int count = 0;
		while (plugin.getConfig().contains("Arenas." + arenaName + ".Signs." + count + ".X")) {
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Arenas." + arenaName + ".Signs." + count + ".World")), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".X"), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".Y"), plugin.getConfig().getDouble("Arenas." + arenaName + ".Signs." + count + ".Z"));
			if (loc.getBlock().getState() instanceof Sign) {
				Sign sign = (Sign) loc.getBlock().getState();
				sign.setLine(3, arena.getPlayers().size() + "/" + plugin.actualConfig.getInt(arenaName + ".MaxPlayers"));
				sign.update();
			}
			count++;
		}

		if (plugin.arenas.containsKey(player.getName())) {
			plugin.arenas.remove(player.getName());
		}
		if (plugin.names.contains(player.getName())) {
			plugin.names.remove(player.getName());
		}
		// Unlike leaveArena, this path also clears the player's perks and announces the departure
		// to the arena.
		PerkStorage.refresh(player.getName());
		arena.sendAllPlayers(ChatColor.RED + player.getName() + ChatColor.GRAY + " Has Left The Match!");
		// If one player is left in a running or counting-down match, that player is sent to the
		// lobby and removed before the arena stops. The list is copied because removePlayer
		// changes it during the loop.
		if (arena.getPlayers().size() == 1 && (arena.isOn() || arena.isTimerOn())) {
			for (String s : new ArrayList<String>(arena.getPlayers())) {
				if (Bukkit.getPlayer(s) != null) {
					Player remaining = Bukkit.getPlayer(s);
					tpLobby(remaining);
					arena.removePlayer(remaining);
				}
			}
			arena.stop();
		}
		// Stops an arena emptied by this quit while its match or timer was still running.
		if (arena.getPlayers().size() == 0 && (arena.isTimerOn() || arena.isOn())) {
			arena.stop();
		}
	}

	public void addPoints(Player player, int points) {
		// An existing total is raised, for example 10 plus 5 gives 15, and then saved. A name with
		// no entry gets its points through addDefault, and that branch does not save.
		if (plugin.getConfig().contains("Players." + player.getName())) {
			plugin.getConfig().set("Players." + player.getName(), plugin.getConfig().getInt("Players." + player.getName()) + points);
			plugin.saveConfig();
		} else {
			plugin.getConfig().addDefault("Players." + player.getName(), points);
		}
	}

	public void firstRun() throws Exception {

		// Copies the bundled default resource only when the file is missing. mkdirs creates the
		// parent folders first.
		if (!plugin.actualConfigFile.exists()) { // if the config file doesn't exist
			plugin.actualConfigFile.getParentFile().mkdirs(); // make the directory
			copy(plugin.getResource("actualConfigFile.yml"), plugin.actualConfigFile); // copy the file
		}
	}

	private void copy(InputStream in, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1 at end of stream. Any failure is
			// logged instead of thrown.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			plugin.logger.info("[OITC] WARNING, FAILED TO COPY " + file.getName() + "! " + e);
		}
	}

	public void saveYamls() {
		try {
			// Saves the separate arena config, not the main plugin config.
			plugin.actualConfig.save(plugin.actualConfigFile);
		} catch (IOException e) {
		}
	}

	public void loadYamls() {
		try {
			// On failure the error is logged and actualConfig keeps whatever it already held.
			plugin.actualConfig.load(plugin.actualConfigFile);
		} catch (Exception e) {
			plugin.logger.info("[OITC] WARNING, FAILED TO LOAD " + plugin.actualConfigFile.getName() + "! " + e);
		}
	}
}
