// Stand-in for Bukkit's org.bukkit.entity.Player: an online player of the stand-in server, whose state the
// host (org.bukkit.Server) changes as the game would.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

public class Player extends Entity implements CommandSender, OfflinePlayer {
	private final String name;
	private final boolean op;
	private final PlayerInventory inventory = new PlayerInventory();
	private GameMode gameMode = GameMode.SURVIVAL;
	private Scoreboard scoreboard;
	private int level;
	private float exp;
	private Inventory open;
	private boolean allowFlight, flying;
	private final Set<String> hidden = new HashSet<String>();

	/** The host's part: health, death, the fatal damager, effects by remaining ticks, messages received. */
	public double health = 20;
	public boolean dead;
	public Player killer;
	public final Map<PotionEffectType, Integer> effects = new LinkedHashMap<PotionEffectType, Integer>();
	public final List<String> messages = new ArrayList<String>();

	public Player(String name, boolean op, Location location, Scoreboard scoreboard) {
		super(location);
		this.name = name;
		this.op = op;
		this.scoreboard = scoreboard;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	/**
	 * The permission name is ignored; Bukkit also honours the permission's declared default and
	 * its attachments.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	public void sendMessage(String message) {
		String text = ChatColor.stripColor(message);
		messages.add(text);
		System.out.println("[" + name + "] " + text);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void updateInventory() {
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	/**
	 * No PlayerTeleportEvent is fired; in Bukkit a plugin can cancel that event, and teleport then
	 * returns false.
	 */
	public boolean teleport(Location location) {
		this.location = location.clone();
		return true;
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public Player getKiller() {
		return killer;
	}

	public Inventory getOpenInventory() {
		return open;
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
	}

	public void closeInventory() {
		open = null;
	}

	public void setVelocity(Vector velocity) {
		System.out.println("(" + name + " is launched with velocity " + velocity + ")");
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
	}

	public void setFlying(boolean value) {
		// There is no check here; Bukkit throws IllegalArgumentException when flying is turned on
		// without allowFlight.
		flying = value;
	}

	public boolean canSee(Player player) {
		return !hidden.contains(player.getName());
	}

	public void showPlayer(Player player) {
		hidden.remove(player.getName());
	}

	/**
	 * This replaces any effect of the same type; Bukkit's one-argument form returns false and
	 * keeps the old effect.
	 */
	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect.getDuration());
		return true;
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}
}
