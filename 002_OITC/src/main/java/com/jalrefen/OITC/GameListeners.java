/*
 * Enforces the game rules for players whose names are in plugin.names, and blocks combat for names
 * in plugin.nopvp. Projectile hits on tracked players deal 100 damage, and tracked players cannot
 * break blocks or drop items. Arrows they shoot are removed when they land. When one tracked
 * player kills another, the victim is sent back through the respawn screen after 7 ticks and the
 * killer gets an arrow. The killer's score is then read from the "OITC Kills" objective that
 * Methods.setIngameScoreBoard sets up, and it decides the milestone messages and the win. The
 * arena name comes from plugin.arenas.
 */
package com.jalrefen.OITC;

import net.minecraft.server.v1_6_R2.Packet205ClientCommand;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_6_R2.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class GameListeners implements Listener {
	
	/**
	 * Shared plugin instance that holds the name lists, the player-to-arena map, the config and
	 * the Methods helper in plugin.m.
	 */
	OITC plugin;
	
	public GameListeners(OITC instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onHit(EntityDamageEvent e) {	
		// Only projectile damage to a player counts here, so melee hits keep their normal damage.
		if(e.getEntity() instanceof Player && e.getCause().equals(EntityDamageEvent.DamageCause.PROJECTILE)) {
			Player player = (Player) e.getEntity();
			if(plugin.names.contains(player.getName())) {
				// 100 is far above a player's default 20 health, so a single arrow hit kills.
				e.setDamage(100.0);
				}
			}
		}
	
	@EventHandler
	public void onDeath(final PlayerDeathEvent e) {
		final Player player = e.getEntity();
		final Player killer = player.getKiller();
		// Both victim and killer must be tracked; deaths with no player killer fall through
		// untouched.
		if(plugin.names.contains(player.getName()) && killer != null && plugin.names.contains(killer.getName())) {
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				
				@Override
				public void run() {
					// send a respawn client command so the player skips the death screen
					Packet205ClientCommand packet = new Packet205ClientCommand();
					packet.a = 1;
					((CraftPlayer)player).getHandle().playerConnection.a(packet);
					
				}
			}, 7);
			// Clearing the drops stops the victim's bow, sword and arrows from landing in the
			// arena for others to pick up.
			e.getDrops().clear();
			// Each kill refills the killer with one arrow.
			plugin.m.addArrow(killer);
			// The messages below read this score as one below the new total. A read of 9 is
			// announced as the 10-kill mark, and a read of 24 as the 25-kill win.
			int kills = killer.getScoreboard().getObjective(ChatColor.RED + "OITC Kills").getScore(killer).getScore();
			String arenaName = plugin.arenas.get(killer.getName());
			if(kills == 9) {
				// Recipients come from the arena's player list in the config, looked up by name
				// through Bukkit.getPlayer.
				for (String s : plugin.getConfig().getStringList("Arenas." + arenaName + ".players" )) {
					Player others = Bukkit.getPlayer(s);
					others.sendMessage(ChatColor.GREEN + "Congratulations to: " + ChatColor.GRAY + killer.getName() + ChatColor.GREEN + " For obtaining the 10 kills mark! only 15 more for him to go!");
				}
			}
			if(kills == 14) {
				for (String s : plugin.getConfig().getStringList("Arenas." + arenaName + ".players" )) {
					Player others = Bukkit.getPlayer(s);
					others.sendMessage(ChatColor.RED + killer.getName() + ChatColor.GRAY + " Has " + ChatColor.GOLD + " 15 kills " + ChatColor.GRAY + "!!! Only 10 more for that player to win the game!");
				}
			}
			if(kills == 19) {
				for (String s : plugin.getConfig().getStringList("Arenas." + arenaName + ".players" )) {
					Player others = Bukkit.getPlayer(s);
					others.sendMessage(ChatColor.RED + killer.getName() + ChatColor.GRAY + " Has 20 kills!!! Only 5 more for that player to win the game!");
				}
			}
			if(kills == 24) {
					Bukkit.broadcastMessage(ChatColor.GOLD + killer.getName() + ChatColor.BLUE + " Has reached 25 kills first and has won the game!");
					// This loop covers every name in plugin.names, not only those in this arena's
					// config list.
					for (String s: plugin.names) {
						Player others = Bukkit.getPlayer(s);
						plugin.m.tpLobby(others);
						plugin.getConfig().getStringList("Arenas." + arenaName + ".players").remove(s);
						plugin.getConfig().getStringList("Arenas." + arenaName + ".players").remove(player.getName());
						}
					// resetArena removes names from plugin.names, so it runs after the loop rather
					// than inside it, where it would change the list being iterated.
					plugin.m.resetArena(arenaName);
					plugin.saveConfig();
					Bukkit.broadcastMessage(ChatColor.BLUE + "OITC Arena Game: " + ChatColor.BLUE + arenaName + ChatColor.GRAY + " Has Ended!");
					return;
					}
			}
		}

	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		Player player = e.getPlayer();
		if(plugin.names.contains(player.getName())) {
			e.setCancelled(true);
		}
	}
	
	/**
	 * A second handler for the same death event. It rewrites the vanilla message by keyword; if a
	 * message contained both "shot" and "slain", the second text would win.
	 */
	@EventHandler
	public void onDeathMessage(PlayerDeathEvent e) {
		Player player = e.getEntity();
		if(plugin.names.contains(player.getName())) {
			if(player.getKiller() != null && e.getDeathMessage().contains("shot")) {
				e.setDeathMessage(ChatColor.BLUE + player.getName() + ChatColor.GRAY + " Was Sniped Down by "+ ChatColor.BLUE + player.getKiller().getName() + ChatColor.GRAY + "!");
			}
			if (player.getKiller() != null && e.getDeathMessage().contains("slain")) {
				e.setDeathMessage(ChatColor.BLUE + player.getName() + ChatColor.GRAY + " Was Stabbed and Shanked by "+ ChatColor.BLUE + player.getKiller().getName() + ChatColor.GRAY + "!");
			}
		}
	}
	
	@EventHandler
	public void onSpawn(PlayerRespawnEvent e) {
		Player player = e.getPlayer();
		if(plugin.names.contains(player.getName())) {
			String arenaName = plugin.arenas.get(player.getName());
			Player killer = player.getKiller();
			// The score read here already counts this kill, so a killer at 25 has just ended the
			// game; the victim respawns in the lobby and does not get the arena kit again.
			if(killer != null && killer.getScoreboard().getObjective(ChatColor.RED + "OITC Kills").getScore(killer).getScore() == 25) {
				// Built from the same Lobby keys as Methods.tpLobby, but set as the respawn point
				// instead of a teleport.
				Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Lobby.World")), plugin.getConfig().getDouble("Lobby.X"), plugin.getConfig().getDouble("Lobby.Y"), plugin.getConfig().getDouble("Lobby.Z"));
				loc.setPitch((float)plugin.getConfig().getDouble("Lobby.Pitch"));
				loc.setYaw((float)plugin.getConfig().getDouble("Lobby.Yaw"));
				e.setRespawnLocation(loc);
			}
			else {
				// A normal respawn puts the victim at a random arena spawn with a fresh bow, arrow
				// and sword.
				e.setRespawnLocation(plugin.m.randomSpawnLocation(arenaName));
				plugin.m.setInventory(player);
			}
		}
	}
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e) {
		Player player = e.getPlayer();
		if(plugin.names.contains(player.getName())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onProjectileHit(ProjectileHitEvent e) {
		if(e.getEntity().getShooter() instanceof Player) {
			Player player = (Player) e.getEntity().getShooter();
			if(plugin.names.contains(player.getName())) {	
			if(e.getEntity() instanceof Arrow) {
				// Removing the arrow on impact stops it from being picked up again, so arrows only
				// come from kills.
				e.getEntity().remove();
				}
			}
		}
	}
	
	@EventHandler
	public void onLaunch(ProjectileLaunchEvent e) {
		if(e.getEntity().getShooter() instanceof Player) {
			Player player = (Player) e.getEntity().getShooter();
			// Players still in the pre-game nopvp list cannot shoot.
			if(plugin.nopvp.contains(player.getName())) {
				e.setCancelled(true);
				player.sendMessage(ChatColor.RED + "No PVP until the game has Started Please :)!");				
			}
		}
	}
	@EventHandler
	public void onPvp(EntityDamageByEntityEvent e) {
		if(e.getEntity() instanceof Player) {
			Player player = (Player) e.getEntity();
			// The check is on the damaged player, so the warning goes to the victim, not the
			// attacker.
			if(plugin.nopvp.contains(player.getName())) {
				e.setCancelled(true);
				player.sendMessage(ChatColor.RED + "No PVP until the game has Started Please :)!");
			}
		}
	}
}
