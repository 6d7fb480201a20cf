// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_6_R2.entity.CraftPlayer: the player with its server handle.
package org.bukkit.craftbukkit.v1_6_R2.entity;

import net.minecraft.server.v1_6_R2.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class CraftPlayer extends Player {
	/**
	 * The handle is kept across respawns, unlike CraftBukkit, which gives a respawned player a new
	 * one.
	 */
	private final EntityPlayer handle = new EntityPlayer(this);

	public CraftPlayer(String name, boolean op, Location location, Scoreboard scoreboard) {
		super(name, op, location, scoreboard);
	}

	public EntityPlayer getHandle() {
		return handle;
	}
}
