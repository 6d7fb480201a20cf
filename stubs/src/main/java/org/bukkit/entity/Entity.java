// Stand-in for Bukkit's org.bukkit.entity.Entity.
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class Entity {
	protected Location location;

	protected Entity(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location.clone();
	}

	/** Takes the entity out of its world. */
	public void remove() {
		location.getWorld().entities.remove(this);
	}
}
