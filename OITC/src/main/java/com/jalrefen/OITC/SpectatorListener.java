/*
 * Cancels block breaks and entity damage caused by any player listed as a spectator in an arena,
 * and removes a quitting player from every arena's spectator list. Spectators are matched by
 * player name.
 */
package com.jalrefen.OITC;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class SpectatorListener implements Listener {

	OITC plugin;
	public SpectatorListener(OITC instance) {
		this.plugin = instance;
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e){
		Player p = e.getPlayer();
		for (Arena arena : Arenas.getArenas()){
			if (arena.getSpectators().contains(p.getName()))
				e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onHit(EntityDamageByEntityEvent e){
		// Only a damager that is itself a player counts, so damage from a spectator's projectile
		// does not match here.
		if (e.getDamager() instanceof Player){
			Player p = (Player) e.getDamager();
			for (Arena arena : Arenas.getArenas()){
				if (arena.getSpectators().contains(p.getName()))
					e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		Player p = e.getPlayer();
		// Every arena is checked, so a name found in several lists is removed from each.
		for (Arena arena : Arenas.getArenas()){
			if (arena.getSpectators().contains(p.getName())){
				arena.removeSpectator(p);
			}
		}
	}
}
