// Stand-in for Bukkit's org.bukkit.event.player.PlayerCommandPreprocessEvent: the typed line with its leading /.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerCommandPreprocessEvent extends Cancellable {
	private final Player player;
	private final String message;

	public PlayerCommandPreprocessEvent(Player player, String message) {
		this.player = player;
		this.message = message;
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * No setMessage here, unlike Bukkit's event.
	 */
	public String getMessage() {
		return message;
	}
}
