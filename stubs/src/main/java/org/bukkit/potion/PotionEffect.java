// Stand-in for Bukkit's org.bukkit.potion.PotionEffect: a type and a duration in ticks (the amplifier is not kept).
package org.bukkit.potion;

public class PotionEffect {
	private final PotionEffectType type;
	private final int duration;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
	}

	public PotionEffectType getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}
}
