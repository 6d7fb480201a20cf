// Stand-in for Bukkit's org.bukkit.event.entity.EntityDamageEvent: fired before the damage is applied.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends Cancellable {
	public enum DamageCause {
		/**
		 * Only four of Bukkit's many damage causes.
		 */
		ENTITY_ATTACK, PROJECTILE, ENTITY_EXPLOSION, FALL
	}

	private final Entity entity;
	private final DamageCause cause;
	private double damage;

	public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
		this.entity = entity;
		this.cause = cause;
		this.damage = damage;
	}

	public Entity getEntity() {
		return entity;
	}

	public DamageCause getCause() {
		return cause;
	}

	public double getDamage() {
		return damage;
	}

	public void setDamage(double damage) {
		this.damage = damage;
	}
}
