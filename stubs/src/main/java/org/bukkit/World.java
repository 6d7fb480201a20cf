// Stand-in for Bukkit's org.bukkit.World: one world whose blocks are AIR until placed.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	/** Projectiles lying in the world and items dropped on the ground. */
	public final List<Entity> entities = new ArrayList<Entity>();
	public final List<ItemStack> droppedItems = new ArrayList<ItemStack>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		Block block = blocks.get(key);
		if (block == null) {
			block = new Block(this, x, y, z);
			blocks.put(key, block);
		}
		return block;
	}

	public Location getSpawnLocation() {
		return new Location(this, 0.5, 64, 0.5);
	}
}
