package com.jalrefen.OITC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * The perks that act during a game: a thrown FlashBomb egg and the Speed effect.
 */
public class PerkListener implements Listener
{
	OITC plugin;
	public PerkListener(OITC instance)
	{
		plugin = instance;
	}
	@EventHandler
	public void onFlashBomb(ProjectileHitEvent e)
	{
		if(e.getEntity() instanceof Egg && e.getEntity().getShooter() instanceof Player) {
			Player player = (Player) e.getEntity().getShooter();
			if (plugin.arenas.containsKey(player.getName())) {
				String ArenaName = plugin.arenas.get(player.getName());
				Arena arena = Arenas.getArena(ArenaName);
				if (arena.hasPlayer(player) && PerkStorage.getFlashBombs().contains(player.getName())) {
					// Every player in the 3x3x3 block cube around the landing point is blinded for 5
					// seconds, the thrower too.
					Location loc = e.getEntity().getLocation();
					for (Player others : Bukkit.getOnlinePlayers()) {
						Location at = others.getLocation();
						if (Math.abs(at.getBlockX() - loc.getBlockX()) <= 1 && Math.abs(at.getBlockY() - loc.getBlockY()) <= 1 && Math.abs(at.getBlockZ() - loc.getBlockZ()) <= 1) {
							others.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 1));
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void onSpeed(PlayerMoveEvent e)
	{
		Player player = e.getPlayer();
		if (plugin.arenas.containsKey(player.getName())) {
			String ArenaName = plugin.arenas.get(player.getName());
			Arena arena = Arenas.getArena(ArenaName);
			// Renewed on a move whenever it has run out (or was lost by dying), so it lasts the
			// game and fades a few seconds after it.
			if (arena.hasPlayer(player) && arena.isOn() && PerkStorage.getSpeed().contains(player.getName())) {
				if (!player.hasPotionEffect(PotionEffectType.SPEED)) {
					player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 1));
				}
			}
		}
	}
}
