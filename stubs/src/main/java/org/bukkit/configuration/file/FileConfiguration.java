// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration: values and defaults in two trees
// of nested sections, addressed by dot-separated paths; reads fall back to the defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {
	protected Map<String, Object> values = new LinkedHashMap<String, Object>();
	protected final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() {
		return options;
	}

	public abstract void save(File file) throws IOException;

	public abstract void load(File file) throws IOException;

	public void set(String path, Object value) {
		put(values, path, value);
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	/**
	 * A nested section comes back as a plain Map here; Bukkit returns a ConfigurationSection.
	 */
	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	/**
	 * Any non-null element is turned into text here; Bukkit keeps only strings and primitive
	 * wrappers.
	 */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if (get(path) instanceof List) {
			for (Object o : (List<?>) get(path)) {
				if (o != null) {
					list.add(o.toString());
				}
			}
		}
		return list;
	}

	/** The tree that save writes: the values, and with copyDefaults the defaults under them. */
	protected Map<String, Object> toSave() {
		return options.copyDefaults() ? merge(defaults, values) : values;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> under, Map<String, Object> over) {
		Map<String, Object> result = new LinkedHashMap<String, Object>(under);
		for (Map.Entry<String, Object> e : over.entrySet()) {
			Object below = result.get(e.getKey());
			if (below instanceof Map && e.getValue() instanceof Map) {
				result.put(e.getKey(), merge((Map<String, Object>) below, (Map<String, Object>) e.getValue()));
			} else {
				result.put(e.getKey(), e.getValue());
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static Object find(Map<String, Object> root, String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<String, Object>) node).get(key);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> root, String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null) {
					return;
				}
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}
}
