// Stand-in for Bukkit's org.bukkit.World: one world whose blocks are AIR until placed.
package org.bukkit;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.Yaml;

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

	/** Keeps the placed blocks, sign lines included, from one run of the server to the next. */
	public void save(File file) throws IOException {
		Map<String, List<String>> placed = new HashMap<String, List<String>>();
		for (Map.Entry<String, Block> e : blocks.entrySet()) {
			if (e.getValue().getType() != Material.AIR) {
				List<String> block = new ArrayList<String>();
				block.add(e.getValue().getType().name());
				for (int i = 0; i < 4; i++) {
					block.add(e.getValue().getLine(i));
				}
				placed.put(e.getKey(), block);
			}
		}
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			new Yaml().dump(placed, out);
		}
	}

	public void load(File file) throws IOException {
		try (Reader in = new FileReader(file)) {
			Map<String, List<String>> placed = new Yaml().load(in);
			for (Map.Entry<String, List<String>> e : placed.entrySet()) {
				String[] xyz = e.getKey().split(",");
				Block block = getBlockAt(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
				block.setType(Material.valueOf(e.getValue().get(0)));
				for (int i = 0; i < 4; i++) {
					block.setLine(i, e.getValue().get(i + 1));
				}
			}
		}
	}

	/**
	 * This is always 0.5, 64, 0.5; Bukkit returns the world's own spawn point, which
	 * setSpawnLocation can move.
	 */
	public Location getSpawnLocation() {
		return new Location(this, 0.5, 64, 0.5);
	}
}
