/*
 * Keeps a static registry of arenas: a name-keyed map for lookup and a list kept in insertion
 * order for iteration, both filled by addArena, which skips entries already present.
 */
package com.jalrefen.OITC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Arenas {
	private static HashMap<String, Arena> instances = new HashMap<String, Arena>();
	private static List<Arena> arenas = new ArrayList<Arena>();

	public static Arena getArena(String ArenaName) {
		if (instances.containsKey(ArenaName)) {
			return instances.get(ArenaName);
		}

		return null;
	}

	/**
	 * Hands back the backing list itself, so callers' changes alter the registry.
	 */
	public static List<Arena> getArenas() {
		return arenas;
	}

	public static void addArena(Arena arena) {
		// A new arena whose name is already registered leaves the map's first entry in place, yet
		// can still be appended to the list.
		if (!instances.containsKey(arena.getName())) {
			instances.put(arena.getName(), arena);
		}
		if (!arenas.contains(arena)) {
			arenas.add(arena);
		}
	}

	public static boolean ifArenaExists(String name) {
		if (instances.containsKey(name)) {
			return true;
		}
		return false;
	}
}
