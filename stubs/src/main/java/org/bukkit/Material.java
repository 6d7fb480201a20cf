// Stand-in for Bukkit's org.bukkit.Material: the materials the plugin and the host use, with the game's ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), SPONGE(19), SIGN_POST(63), WALL_SIGN(68), BOW(261), ARROW(262), DIAMOND(264), WOOD_SWORD(268),
	STONE_SWORD(272), SIGN(323), EGG(344), POTION(373);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
