// Stand-in for Bukkit's org.bukkit.entity.Projectile.
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class Projectile extends Entity {
	private final Entity shooter;

	protected Projectile(Entity shooter, Location location) {
		super(location);
		this.shooter = shooter;
	}

	public Entity getShooter() {
		return shooter;
	}

	/**
	 * Bukkit's Projectile has no setLocation.
	 */
	public void setLocation(Location location) {
		this.location = location;
	}
}
