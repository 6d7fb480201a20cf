// Stand-in for Bukkit's org.bukkit.entity.Egg.
package org.bukkit.entity;

import org.bukkit.Location;

public class Egg extends Projectile {
	public Egg(Entity shooter, Location location) {
		super(shooter, location);
	}
}
