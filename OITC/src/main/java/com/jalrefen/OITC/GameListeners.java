/*
 * Applies game rules to players while they are in an arena. Each handler looks up the player's
 * name in plugin.arenas to get an arena name, resolves it through Arenas.getArena, and acts only
 * if that arena still reports the player through hasPlayer. Arrow and TNT hits get fixed damage,
 * and fall damage, block breaks, item drops and most commands are blocked. Deaths become arrow
 * rewards, kill announcements, automatic respawns and, at the kill limit, point payouts and the
 * end of the game. Two handlers use plugin.nopvp instead, to block launches and damage before play
 * starts.
 */
package com.jalrefen.OITC;

import java.util.ArrayList;

import net.minecraft.server.v1_6_R2.Packet205ClientCommand;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_6_R2.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.util.Vector;

public class GameListeners implements Listener
{
	/**
	 * Shared plugin instance. The handlers read or change its arenas map, nopvp and names
	 * collections, config and m helper.
	 */
	OITC plugin;
	public GameListeners(OITC instance)
	{
		plugin = instance;
	}
	/**
	 * Sets a fixed damage value instead of scaling it. An arrow hit deals 100, far above a
	 * player's default 20 health, so one arrow kills. TNT deals 40. Both casts rely on the player
	 * check at the top.
	 */
	@EventHandler
	public void onHit(EntityDamageByEntityEvent e)
	{
		if(e.getEntity() instanceof Player ) 
		{
			if(e.getDamager() instanceof Arrow)
			{
				Player player =  (Player) e.getEntity();
				if (plugin.arenas.containsKey(player.getName())) {
					String ArenaName = plugin.arenas.get(player.getName());
					Arena arena = Arenas.getArena(ArenaName);
					if (arena.hasPlayer(player)) {
						e.setDamage(100.0);
					}
				}
				
			}	
		
		if(e.getDamager() instanceof TNTPrimed)
		{
			Player player =  (Player) e.getEntity();
			if (plugin.arenas.containsKey(player.getName())) {
				String ArenaName = plugin.arenas.get(player.getName());
				Arena arena = Arenas.getArena(ArenaName);
				if (arena.hasPlayer(player)) {
					e.setDamage(40.0);
				}
			}
		}
	  }
	}
	/**
	 * Cancels only fall damage for arena players; every other cause still applies.
	 */
	@EventHandler
	public void onFall(EntityDamageEvent e)
	{
		if(e.getEntity() instanceof Player)
		{
			Player player = (Player) e.getEntity();
			if (plugin.arenas.containsKey(player.getName())) {
				String ArenaName = plugin.arenas.get(player.getName());
				Arena arena = Arenas.getArena(ArenaName);
				if (arena.hasPlayer(player)) {
					if(e.getCause() == EntityDamageEvent.DamageCause.FALL)
					{
						e.setCancelled(true);
					}
				}
			}
		}
	}
	/**
	 * Runs before the command is dispatched, so cancelling here stops it completely. The prefix
	 * test passes "/oitc leave" with arguments, but not text with different letter case.
	 */
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e)
	{
		Player player = e.getPlayer();
		if (plugin.arenas.containsKey(player.getName())) {
			String ArenaName = plugin.arenas.get(player.getName());
			Arena arena = Arenas.getArena(ArenaName);
			if (arena.hasPlayer(player)) {
				// Only command text starting with "/oitc leave" or "/oitc points" is allowed. Ops and
				// oitc.admin holders are never blocked.
				if (!e.getMessage().startsWith("/oitc leave")) {
					if (!e.getMessage().startsWith("/oitc points")) {
						if(!player.isOp()) {
							if(!player.hasPermission("oitc.admin")) {
						e.setCancelled(true);
						player.sendMessage(ChatColor.RED + "First Leave the arena before doing any other commands!");
						player.sendMessage(ChatColor.RED + "Do: /oitc leave");
								}
							}
						}
					}
				}
			}
		}
	/**
	 * Passes a quitting arena player to leaveArenabyQuit, with the arena name read again from
	 * plugin.arenas.
	 */
	@EventHandler
	public void onLeave(PlayerQuitEvent e)
	{
		Player player = e.getPlayer();
		if (plugin.arenas.containsKey(player.getName())) {
			String ArenaName = plugin.arenas.get(player.getName());
			Arena arena = Arenas.getArena(ArenaName);
			if (arena.hasPlayer(player)) {
				plugin.m.leaveArenabyQuit(player, plugin.arenas.get(player.getName()));
						}
					}
				}
	/**
	 * HIGHEST priority makes this run after onDeathMessage, which handles the same event at normal
	 * priority. A kill by another player in the same arena clears drops, gives the killer an arrow
	 * and checks the killer's score. Other deaths of arena players only clear drops and trigger
	 * the delayed packet.
	 */
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onDeath(PlayerDeathEvent e) 
	{
		Player player = e.getEntity();
		if(player.getKiller() != null) {
		Player killer = player.getKiller();
		if (plugin.arenas.containsKey(player.getName())) {
			String ArenaName = plugin.arenas.get(player.getName());
			Arena arena = Arenas.getArena(ArenaName);
			if (arena.hasPlayer(player)) {
				if (arena.hasPlayer(killer)) { 
				// After a 7-tick delay on the main thread, builds a client-command packet with its
				// field set to 1. It hands the packet to the dead player's server-side connection
				// as though the client had sent it.
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					public void run() {
         					Packet205ClientCommand packet = new Packet205ClientCommand();
						packet.a = 1;
						((CraftPlayer) player)
							.getHandle()
							.playerConnection.a(
									packet);
						}
					}, 7);
				e.getDrops().clear();
				plugin.m.addArrow(killer);
			// Read from the objective named with the red prefix. The announcements treat this
			// value as one below the count they name: a score of 9 gives the 10-kill message and
			// 14 gives the 15-kill one.
			int score = killer.getScoreboard().getObjective(ChatColor.RED + "OITC Kills").getScore(killer).getScore();
			if (score == 9) {
				// Iterates a copy because the offline branch removes names from arena.getPlayers()
				// during the loop.
				for (String s: new ArrayList<String>(arena.getPlayers())) {
					Player others = Bukkit.getPlayer(s);
					if (others != null) {
						others.sendMessage(ChatColor.GREEN + "Congratulations to: " + ChatColor.GRAY + killer.getName() + ChatColor.GREEN + " For obtaining the 10 kills mark! only 15 more for him to go!");
					}	else{
						arena.getPlayers().remove(s);
							}
						}
					}if (score == 14) {
						for (String s: arena.getPlayers()) {
							Player others = Bukkit.getPlayer(s);
							if (others != null) {
							others.sendMessage(ChatColor.RED + killer.getName() + ChatColor.GRAY + " Has "
										+ ChatColor.GOLD + " 15 kills " + ChatColor.GRAY
										+ "!!! Only 10 more for that player to win the game!");
							}else{
								plugin.names.remove(s);
								}
							}
						}
			if (score == 19) {
				for (String s: arena.getPlayers()) {
					Player others = Bukkit.getPlayer(s);
					if (others != null) {
						others.sendMessage(ChatColor.RED + killer.getName() + ChatColor.GRAY
								+ " Has 20 kills!!! Only 5 more for that player to win the game!");
					}else{
					plugin.names.remove(s);
					}
				}
			}
			// Ends the game at the arena's limit minus one; with a limit of 25, a read score of 24
			// triggers it. The winner gets 11 points and every online player is paid their own
			// kill score. Then all are sent to the lobby, the arena stops and the config is saved.
			if (score == arena.getKillsToEnd() - 1 ) {
				Bukkit.broadcastMessage(ChatColor.GOLD + killer.getName() + ChatColor.GRAY + " Has won the game!");
				plugin.m.addPoints(killer, 11);
				killer.sendMessage(ChatColor.AQUA + "Since you won, You have earned" + ChatColor.BLUE + " 10 " + ChatColor.AQUA + "more points!!!!");
				for (String s: arena.getPlayers()) {
					Player others = Bukkit.getPlayer(s);
					if (others != null) {
						int newScore = others.getScoreboard().getObjective(ChatColor.RED + "OITC Kills").getScore(others).getScore();
						plugin.m.addPoints(others, newScore);
						others.sendMessage(ChatColor.DARK_RED + "You have Earned: " + ChatColor.GOLD + newScore + ChatColor.GRAY + " Points that game.");
					}else{
						// Offline names are passed to removePlayer here and in the teleport loop
						// below.
						plugin.m.removePlayer(s);
					}
				}
				for(String s: arena.getPlayers()) {
					Player others = Bukkit.getPlayer(s);
					if (others != null) {
						plugin.m.tpLobby(others);
					}else{
						plugin.m.removePlayer(s);
					}
				}
				arena.stop();
				plugin.saveConfig();
				Bukkit.broadcastMessage(ChatColor.GOLD + "OITC Arena Game: " + ChatColor.BLUE + arena.getName() + ChatColor.GOLD + " Has Ended!");
						}
					}
				}
			}
			}else if(plugin.arenas.containsKey(player.getName())) { // if a player dies but dosen't have a killer (suicide or other death) then do this:
				String ArenaName = plugin.arenas.get(player.getName());
				Arena arena = Arenas.getArena(ArenaName);
				if(arena.hasPlayer(player)) {
			e.getDrops().clear();
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				public void run() {
     					Packet205ClientCommand packet = new Packet205ClientCommand();
					packet.a = 1;
					((CraftPlayer) player)
						.getHandle()
						.playerConnection.a(
								packet);
					}
				}, 7);
				}
			}
		}
	@EventHandler
	public void onBreak(BlockBreakEvent e)
	{
		Player player = e.getPlayer();
		if (plugin.arenas.containsKey(player.getName())) {
			String ArenaName = plugin.arenas.get(player.getName());
			Arena arena = Arenas.getArena(ArenaName);
			if (arena.hasPlayer(player)) {
				e.setCancelled(true);
					}
				}
			}
	/**
	 * Rewrites the death text by keyword, only for kills that have a killer. A message containing
	 * "shot" becomes the sniped text and one containing "slain" the stabbed text. Any other
	 * message is left as it is.
	 */
	@EventHandler
	public void onDeathMessage(PlayerDeathEvent e)
	{
		Player player = e.getEntity();
		if(plugin.arenas.containsKey(player.getName())) {
			String ArenaName = plugin.arenas.get(player.getName());
			Arena arena = Arenas.getArena(ArenaName);
			if(arena.hasPlayer(player) && player.getKiller() != null) {
				if (e.getDeathMessage().contains("shot")) {
					e.setDeathMessage(ChatColor.BLUE + player.getName() + ChatColor.GRAY + " Was Sniped Down by " + ChatColor.BLUE + player.getKiller().getName() + ChatColor.GRAY + "!" );
	    			}
	    		if (e.getDeathMessage().contains("slain")) {
	    			e.setDeathMessage(ChatColor.BLUE + player.getName() + ChatColor.GRAY + " Was Stabbed and Shanked by " + ChatColor.BLUE + player.getKiller().getName() + ChatColor.GRAY + "!" );
	    			 }
	    		
			}
		}
	}
	/**
	 * Chooses where an arena player reappears. If the last killer is in the arena with a score of
	 * exactly 25, the point is the lobby built from the Lobby config keys, and no new inventory is
	 * given. Otherwise a random arena spawn is used and setInventory restocks the player. HIGHEST
	 * priority lets this location override listeners that run earlier.
	 */
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onSpawn(PlayerRespawnEvent e)
	{
		Player player = e.getPlayer();
		if (plugin.arenas.containsKey(player.getName())) {
			String ArenaName = plugin.arenas.get(player.getName());
			Arena arena = Arenas.getArena(ArenaName);
			if (arena.hasPlayer(player)) {
				if(player.getKiller() != null && arena.hasPlayer(player.getKiller())) {
					Player killer = player.getKiller();
					int score = killer.getScoreboard().getObjective(ChatColor.RED + "OITC Kills").getScore(killer).getScore();
					if (score == 25) {
						Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Lobby.World")),plugin.getConfig().getDouble("Lobby.X"),plugin.getConfig().getDouble("Lobby.Y"), plugin.getConfig().getDouble("Lobby.Z"));
						loc.setPitch((float) plugin.getConfig().getDouble("Lobby.Pitch"));
						loc.setYaw((float) plugin.getConfig().getDouble("Lobby.Yaw"));
						e.setRespawnLocation(loc);
					}else{
						Location respawn = arena.getRandomSpawn();
						e.setRespawnLocation(respawn);
						plugin.m.setInventory(player);
					}
				}else{
					Location respawn = arena.getRandomSpawn();
					e.setRespawnLocation(respawn);
					plugin.m.setInventory(player);
				}
			}
		}
	}
	/**
	 * Blocks item drops, so the arena kit stays with the player.
	 */
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e)
	{
		Player player = e.getPlayer();
		if (plugin.arenas.containsKey(player.getName())) {
			String ArenaName = plugin.arenas.get(player.getName());
			Arena arena = Arenas.getArena(ArenaName);
			if (arena.hasPlayer(player)) {
				e.setCancelled(true);
				}
			}
		}
	/**
	 * Fires on every move. Only while the arena is on, standing on a sponge sets a vertical
	 * velocity of 2, replacing the current motion. The sponge check looks at the block one below
	 * the player's location.
	 */
	@EventHandler
	public void onBoost(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		if (plugin.arenas.containsKey(player.getName())) {
			String ArenaName = plugin.arenas.get(player.getName());
			Arena arena = Arenas.getArena(ArenaName);
			if (arena.hasPlayer(player)) {
				if(arena.isOn() == true) {
				Location loc = player.getLocation().subtract(0, 1, 0);
				Block block = loc.getBlock();
				if(block.getType() == Material.SPONGE) {
					player.setVelocity(new Vector(0,2,0));
					}
				}
			}
		}
	}
	/**
	 * Removes arrows fired by arena players once they hit something, so they do not stay in the
	 * world. Other projectile types are left alone.
	 */
	@EventHandler
	public void onProjectileHit(ProjectileHitEvent e) {
		if(e.getEntity().getShooter() instanceof Player) {
			Player player = (Player) e.getEntity().getShooter();
			if (plugin.arenas.containsKey(player.getName())) {
				String ArenaName = plugin.arenas.get(player.getName());
				Arena arena = Arenas.getArena(ArenaName);
				if (arena.hasPlayer(player)) {
						if(e.getEntity() instanceof Arrow) {
							e.getEntity().remove();
							}
						}
					}
				}
			}
	/**
	 * Checks plugin.nopvp only, with no arena lookup, so any listed player is stopped from
	 * launching projectiles.
	 */
	@EventHandler
	public void onLaunch(ProjectileLaunchEvent e)
	{
		if(e.getEntity().getShooter() instanceof Player) {
			Player player = (Player) e.getEntity().getShooter();
			if (plugin.nopvp.contains(player.getName())) {
				e.setCancelled(true);
				player.sendMessage(ChatColor.RED + "No PVP until the game has Started Please :)!");
			}
		}
	}
	/**
	 * Handles the same event as onHit. For a player in plugin.nopvp, any damage from another
	 * entity is cancelled and the victim is told why.
	 */
	@EventHandler
	public void onPvp(EntityDamageByEntityEvent e)
	{
		if(e.getEntity() instanceof Player) {
			Player player = (Player) e.getEntity();
			if (plugin.nopvp.contains(player.getName())) {
				e.setCancelled(true);
				player.sendMessage(ChatColor.RED + "No PVP until the game has Started Please :)!");
			}
		}
	}
}
