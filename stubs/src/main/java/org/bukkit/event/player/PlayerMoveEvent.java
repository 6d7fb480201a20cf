// Stand-in for Bukkit's org.bukkit.event.player.PlayerMoveEvent.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerMoveEvent extends Cancellable {
	private final Player player;
	private final Location to;

	public PlayerMoveEvent(Player player, Location to) {
		this.player = player;
		this.to = to;
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * No getFrom or setTo, unlike Bukkit.
	 */
	public Location getTo() {
		return to;
	}
}
