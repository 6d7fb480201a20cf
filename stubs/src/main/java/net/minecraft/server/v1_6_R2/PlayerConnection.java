// Stand-in for the Minecraft server's net.minecraft.server.v1_6_R2.PlayerConnection: takes the client's packets.
package net.minecraft.server.v1_6_R2;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerConnection {
	private final Player player;

	PlayerConnection(Player player) {
		this.player = player;
	}

	/** Client command 1 from a dead player is the Respawn button. */
	public void a(Packet205ClientCommand packet) {
		if (packet.a == 1 && player.dead) {
			Bukkit.getServer().respawn(player);
		}
	}
}
