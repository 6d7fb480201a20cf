/*
 * Enforces arena rules for the game by reacting to Bukkit events. Every check is keyed by player
 * name against state held on the plugin: names, arenas (player name to arena name), nopvp and the
 * on flag, while the manager m does the arena work. A kill inside an arena clears drops, gives the
 * killer an arrow, forces a quick respawn and reads the killer's kill score for milestone
 * messages. At the end score it awards points, sends everyone to the lobby and resets the arena.
 * Respawn then picks an arena spawn or the lobby, and nopvp players can neither shoot nor be hurt.
 */
package com.jalrefen.OITC;

import net.minecraft.server.v1_6_R2.Packet205ClientCommand;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_6_R2.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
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

public class GameListeners implements Listener{
	/**
	 * Shared plugin instance; the handlers keep no state of their own and read its collections,
	 * its on flag and its manager m.
	 */
	OITC plugin;
	public GameListeners(OITC instance){
		plugin = instance;
	}

	@EventHandler
	public void onHit(EntityDamageByEntityEvent e){
		// Only arrow damage to a player listed in plugin.names is raised. 100 is far above a
		// default player's 20 health, so one arrow kills, while melee damage is left as is.
		if(e.getEntity() instanceof Player && e.getDamager() instanceof Arrow){
			Player player = (Player) e.getEntity();
			if(plugin.names.contains(player.getName())){
				   e.setDamage(100d);
			}           
		}
	}

	@EventHandler
	public void onFall(EntityDamageEvent e){
		// Fall damage is cancelled for every player on the server, not only for those in an arena.
		if(e.getEntity() instanceof Player){
			if(e.getCause() == EntityDamageEvent.DamageCause.FALL){
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e){
		final Player player = e.getPlayer();
		// A message passes if it starts with "/oitc leave" or "/oitc points". Ops and
		// oitc.admin holders bypass the block entirely.
		if(plugin.arenas.containsKey(player.getName()) && !e.getMessage().startsWith("/oitc leave") && !e.getMessage().startsWith("/oitc points") && !player.isOp() && !player.hasPermission("oitc.admin")){
			e.setCancelled(true);
			player.sendMessage(ChatColor.RED + "First Leave the arena before doing any other commands!");
			player.sendMessage(ChatColor.RED + "Do: /oitc leave");
			return;
		}
	}    
	@EventHandler
	public void onLeave(PlayerQuitEvent e){
		Player player = e.getPlayer();
		// The player is removed through the manager only if the player list of their mapped arena
		// still holds them.
		if(plugin.m.getPlayers(plugin.arenas.get(player.getName())).contains(player.getName())){
			plugin.m.leaveArena(player, plugin.arenas.get(player.getName()));
			return;
		}
	}

	/**
	 * HIGHEST runs after lower priorities, so onDeathMessage, at default priority, has already
	 * rewritten the message by the time this runs.
	 */
	@EventHandler(priority = EventPriority.HIGHEST) 
	public void onDeath(PlayerDeathEvent e){
		final Player player = e.getEntity();
		// Deaths with no player killer are ignored entirely: drops stay and no respawn command is
		// sent.
		if(player.getKiller() == null){
			return;
		}
		final Player killer = player.getKiller();
		// The arena is looked up by the killer's name, and both players must be in that arena's
		// list, so a kill across arenas or by an outsider changes nothing.
		final String arenaName = plugin.arenas.get(killer.getName());
		if(plugin.m.getPlayers(arenaName).contains(player.getName()) && plugin.m.getPlayers(arenaName).contains(killer.getName())){
			// Sends a respawn client command on the player's behalf so they skip the death screen
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				public void run(){
					Packet205ClientCommand packet = new Packet205ClientCommand();
					packet.a = 1;
					((CraftPlayer)player).getHandle().playerConnection.a(packet);
				}
			}, 7L);
			// Drops are cleared so nothing lands in the arena. The killer gets an arrow through
			// the manager before the score is read.
			e.getDrops().clear();
			plugin.m.addArrow(killer);
			int kills = killer.getScoreboard().getObjective(ChatColor.RED + "OITC Kills").getScore(killer).getScore();
			// Milestones compare the read score exactly, so each message goes out only when the
			// value is 9, 14 or 19. Offline names in the list are dropped from plugin.names
			// instead of being messaged.
			if(kills == 9){
				for(String s : plugin.m.getPlayers(arenaName)){
					Player others = Bukkit.getPlayer(s);
					if(others != null){
						others.sendMessage(ChatColor.GREEN + "Congratulations to: " +  ChatColor.GRAY + killer.getName() + ChatColor.GREEN + " For obtaining the 10 kills mark! only 15 more for him to go!");
					}else{
						plugin.names.remove(s);
					}
				}
			}
			if(kills == 14){
				for(String s : plugin.m.getPlayers(arenaName)){
					Player others = Bukkit.getPlayer(s);
					if(others != null){
						others.sendMessage(ChatColor.RED + killer.getName() + ChatColor.GRAY + " Has " + ChatColor.GOLD + " 15 kills " + ChatColor.GRAY + "!!! Only 10 more for that player to win the game!");
					}else{
						plugin.names.remove(s);
					}
				}
			}
			if(kills == 19){
				for(String s : plugin.m.getPlayers(arenaName)){
					Player others = Bukkit.getPlayer(s);
					if(others != null){
						others.sendMessage(ChatColor.RED + killer.getName() + ChatColor.GRAY + " Has 20 kills!!! Only 5 more for that player to win the game!");
					}else{
						plugin.names.remove(s);
					}
				}
			}
			// A read score of 24 ends the game. The winner gets 10 points, then every online
			// player, winner included, gets points equal to their own kill score. A winner still
			// reading 24 therefore collects 10 + 24 = 34.
			if (kills == 24){
				Bukkit.broadcastMessage(ChatColor.GOLD + killer.getName() + ChatColor.GRAY + " Has won the game!");
				plugin.m.addPoints(killer, 10);
				killer.sendMessage(ChatColor.AQUA + "Since you won, You have earned" +  ChatColor.BLUE + " 10 " + ChatColor.AQUA + "more points!!!!");
				for(String s : plugin.m.getPlayers(arenaName)){
					Player others = Bukkit.getPlayer(s);
					if(others != null){
						int score = others.getScoreboard().getObjective(ChatColor.RED + "OITC Kills").getScore(others).getScore();
						plugin.m.addPoints(others, score);
						others.sendMessage(ChatColor.DARK_RED + "You have Earned: " + ChatColor.GOLD + score + ChatColor.GRAY + " Points that game.");
					}else{
						plugin.m.removePlayer(s);
						continue;
					}
				}
				// Teleporting happens in a second pass, after every score has been read. The arena
				// is reset and the config saved only after both passes.
				for(String s : plugin.m.getPlayers(arenaName)){
					Player others = Bukkit.getPlayer(s);
					if(others != null){
						plugin.m.tpLobby(others);
					}else{
						plugin.m.removePlayer(s);
						continue;
					}
				}
				plugin.m.resetArena(arenaName);
				plugin.saveConfig();
				Bukkit.broadcastMessage(ChatColor.GOLD + "OITC Arena Game: " + ChatColor.BLUE + arenaName + ChatColor.GOLD + " Has Ended!");
				return;
			}                   
		}else{
			return;
		}
	}

	@EventHandler
	public void onBreak(BlockBreakEvent e){
		Player player = e.getPlayer();
		if(plugin.names.contains(player.getName())){
			e.setCancelled(true);
			return;
		}
	}

	@EventHandler
	public void onDeathMessage(PlayerDeathEvent e){
		Player player = e.getEntity();
		if(plugin.arenas.containsKey(player.getName()) && player.getKiller() != null){
			// The default death text is matched by substring: "shot" marks an arrow kill and
			// "slain" a melee kill. If neither appears the message stays, and if both appear the
			// second rewrite wins.
			if(e.getDeathMessage().contains("shot")){
				e.setDeathMessage(ChatColor.BLUE + player.getName() + ChatColor.GRAY + " Was Sniped Down by " + ChatColor.BLUE + player.getKiller().getName() + ChatColor.GRAY + "!");
			}
			if(e.getDeathMessage().contains("slain")){
				e.setDeathMessage(ChatColor.BLUE + player.getName() + ChatColor.GRAY + " Was Stabbed and Shanked by " + ChatColor.BLUE + player.getKiller().getName() + ChatColor.GRAY + "!");
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onSpawn(PlayerRespawnEvent e){
		Player player = e.getPlayer();
		if(plugin.arenas.containsKey(player.getName())){
			String arenaName = plugin.arenas.get(player.getName());
			if(player.getKiller() != null){
				Player killer = player.getKiller();
				// A killer score of exactly 25 sends the victim to the lobby point built from the
				// Lobby.* config keys. Any other score respawns them at a random arena point with
				// a fresh inventory.
				if(killer.getScoreboard().getObjective(ChatColor.RED + "OITC Kills").getScore(killer).getScore() == 25){
					Location loc = new Location(Bukkit.getWorld(plugin.getConfig().getString("Lobby.World")), plugin.getConfig().getDouble("Lobby.X"), plugin.getConfig().getDouble("Lobby.Y"), plugin.getConfig().getDouble("Lobby.Z"));
					loc.setPitch((float)plugin.getConfig().getDouble("Lobby.Pitch"));
					loc.setYaw((float)plugin.getConfig().getDouble("Lobby.Yaw"));
					e.setRespawnLocation(loc);
					return;
				}else{
					e.setRespawnLocation(plugin.m.randomSpawnLocation(arenaName));
					plugin.m.setInventory(player);
					return;
				}

			}else{
				// With no recorded killer the default respawn location is kept.
				return;
			}
		}

	}

	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e) {
		Player player = e.getPlayer();
		// Arena players can never drop items.
		if (plugin.arenas.containsKey(player.getName())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	  public void onBoost(PlayerMoveEvent e){
		Player player = e.getPlayer();
		// plugin.on must also be true. This check runs on every move event, so it stays cheap.
		if(plugin.arenas.containsKey(player.getName()) && plugin.on){
			Block block = player.getLocation().subtract(0 ,1, 0).getBlock();
			if(block.getType()==Material.SPONGE){
				// Velocity is replaced, not added, so horizontal motion is zeroed and the player
				// is launched straight up. It fires again on each move made while standing over
				// the sponge.
				player.setVelocity(new Vector(0,2,0));
			}
		}
	}
	
	@EventHandler
	public void onProjectileHit(ProjectileHitEvent e) {
		if(e.getEntity().getShooter() instanceof Player) {
			Player player = (Player) e.getEntity().getShooter();
			if (plugin.arenas.containsKey(player.getName())) {
				if (e.getEntity() instanceof Arrow) {
					// Arrows shot by arena players are removed on impact, so they can't be picked
					// up from the ground.
					e.getEntity().remove();
				}
			}	
		}
	}
	
	@EventHandler
	public void onLaunch(ProjectileLaunchEvent e) {
		if(e.getEntity().getShooter() instanceof Player) {
			Player player = (Player) e.getEntity().getShooter();
			// Players in plugin.nopvp cannot launch any projectile, not only arrows.
			if (plugin.nopvp.contains(player.getName())) {
				e.setCancelled(true);
				player.sendMessage(ChatColor.RED + "No PVP until the game has Started Please :)!");
			}
		}
	}
	
	@EventHandler
	public void onPvp(EntityDamageByEntityEvent e) {
		// Here the victim's name is checked, not the damager's, and damage from any entity is
		// cancelled. A nopvp player who hits someone outside the set is not stopped here.
		if(e.getEntity() instanceof Player) {
			Player player = (Player) e.getEntity();
			if (plugin.nopvp.contains(player.getName())) {
				e.setCancelled(true);
				player.sendMessage(ChatColor.RED + "No PVP until the game has Started Please :)!");
			}
		}
		
	}



}
