// Stand-in for the Minecraft server's net.minecraft.server.v1_6_R2.EntityPlayer: holds the player's connection.
package net.minecraft.server.v1_6_R2;

import org.bukkit.entity.Player;

public class EntityPlayer {
	public PlayerConnection playerConnection;

	public EntityPlayer(Player player) {
		playerConnection = new PlayerConnection(player);
	}
}
