// Stand-in for Bukkit's org.bukkit.Material: the materials the plugin and the host use.
package org.bukkit;

public enum Material {
	AIR, STONE, SPONGE, SIGN_POST, WALL_SIGN, BOW, ARROW, DIAMOND, WOOD_SWORD, STONE_SWORD, SIGN, EGG, POTION
}
