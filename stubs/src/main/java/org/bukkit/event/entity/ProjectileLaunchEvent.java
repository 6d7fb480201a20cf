// Stand-in for Bukkit's org.bukkit.event.entity.ProjectileLaunchEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;

public class ProjectileLaunchEvent extends Cancellable {
	private final Projectile projectile;

	public ProjectileLaunchEvent(Projectile projectile) {
		this.projectile = projectile;
	}

	public Projectile getEntity() {
		return projectile;
	}
}
