/*
 * Keeps perk ownership in memory as five static lists of player names, one per perk, and records
 * purchases and points in the plugin config. Each add method first removes the name from all five
 * lists, so a player is in at most one list at a time. The constructor stores the plugin in a
 * static field that subtractPoints and the bought methods use to reach the config, so a
 * PerkStorage must be constructed before they are called. Purchases are kept as a string list at
 * Players.Kits.<name>, and points as an integer at Players.<name>.
 */
package com.jalrefen.OITC;

import java.util.ArrayList;
import java.util.List;

public class PerkStorage {

	/**
	 * Shared by all static methods; each new PerkStorage replaces it.
	 */
	static OITC plugin;
	public PerkStorage(OITC instance) {
		plugin = instance;
	}
	private static List<String> flashbomb = new ArrayList<String>();
	private static List<String> upgradesword = new ArrayList<String>();
	private static List<String> speed = new ArrayList<String>();
	private static List<String> arrows = new ArrayList<String>();
	private static List<String> snipers = new ArrayList<String>();
	
	public static List<String> getFlashBombs(){
		return flashbomb;
	}
	public static List<String> getUpgradeSword(){
		return upgradesword;
	}
	public static List<String> getSnipers(){
		return snipers;
	}
	public static List<String> getSpeed(){
		return speed;
	}
	public static List<String> getArrows(){
		return arrows;
	}
	
	/**
	 * Calling refresh first means the name ends up in this list exactly once, even if it was here
	 * or in another perk list before.
	 */
	public static void addFlashBomb(String name) {
		refresh(name);
		flashbomb.add(name);
	}
	
	public static void addUpgradeSword(String name) {
		refresh(name);
		upgradesword.add(name);
	}
	public static void addSpeed(String name) {
		refresh(name);
		speed.add(name);
	}
	public static void addArrows(String name) {
		refresh(name);
		arrows.add(name);
	}
	public static void addSnipers(String name) {
		refresh(name);
		snipers.add(name);
	}
	/**
	 * List.remove(Object) drops only the first match, which is enough because the add methods
	 * never leave a name in a list twice.
	 */
	public static void refresh(String name) {
		if (flashbomb.contains(name)) {
			flashbomb.remove(name);
		}if (upgradesword.contains(name)) {
			upgradesword.remove(name);
		}if (speed.contains(name)) {
			speed.remove(name);
		}if (arrows.contains(name)) {
			arrows.remove(name);
		}if (snipers.contains(name)) {
			snipers.remove(name);
		}
	}
	/**
	 * Nothing happens for a player with no points entry; there is no lower bound, so 5 points
	 * minus 10 stores -5.
	 */
	public static void subtractPoints(String name, int points) {
		if(plugin.getConfig().contains("Players." + name)) {
			plugin.getConfig().set("Players." + name, plugin.getConfig().getInt("Players." + name) - points);
			plugin.saveConfig();
		}
	}
	
	/**
	 * The first purchase creates the kit list as a default; later ones append, and a repeated
	 * purchase adds the same entry again.
	 */
	public static void boughtFlashBomb(String name) {
		if (!plugin.getConfig().contains("Players.Kits." + name)) {
			List<String> list = new ArrayList<String>();
			list.add("FlashBomb");
			plugin.getConfig().addDefault("Players.Kits." + name, list);
			plugin.saveConfig();
		}else {
			List<String> list = plugin.getConfig().getStringList("Players.Kits." + name);
			list.add("FlashBomb");
			plugin.getConfig().set("Players.Kits." + name, list);
			plugin.saveConfig();
		}
		plugin.saveConfig();
	}
	
	public static void boughtSpeed(String name) {
		if (!plugin.getConfig().contains("Players.Kits." + name)) {
			List<String> list = new ArrayList<String>();
			list.add("Speed");
			plugin.getConfig().addDefault("Players.Kits." + name, list);
			plugin.saveConfig();
		}else {
			List<String> list = plugin.getConfig().getStringList("Players.Kits." + name);
			list.add("Speed");
			plugin.getConfig().set("Players.Kits." + name, list);
			plugin.saveConfig();
		}
		plugin.saveConfig();
	}
	public static void boughtArrows(String name) {
		if (!plugin.getConfig().contains("Players.Kits." + name)) {
			List<String> list = new ArrayList<String>();
			list.add("Arrows");
			plugin.getConfig().addDefault("Players.Kits." + name, list);
			plugin.saveConfig();
		}else {
			List<String> list = plugin.getConfig().getStringList("Players.Kits." + name);
			list.add("Arrows");
			plugin.getConfig().set("Players.Kits." + name, list);
			plugin.saveConfig();
		}
		plugin.saveConfig();
	}
	/**
	 * A sword upgrade is recorded in the kit list as the entry StoneSword.
	 */
	public static void boughtUpgradeSword(String name) {
		if (!plugin.getConfig().contains("Players.Kits." + name)) {
			List<String> list = new ArrayList<String>();
			list.add("StoneSword");
			plugin.getConfig().addDefault("Players.Kits." + name, list);
			plugin.saveConfig();
		}else {
			List<String> list = plugin.getConfig().getStringList("Players.Kits." + name);
			list.add("StoneSword");
			plugin.getConfig().set("Players.Kits." + name, list);
			plugin.saveConfig();
		}
		plugin.saveConfig();
	}
}
