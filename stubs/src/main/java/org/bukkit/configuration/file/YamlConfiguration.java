// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration: the YAML text is handed to SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	@Override
	public void save(File file) throws IOException {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(toSave(), out);
		}
	}

	@Override
	public void load(File file) throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			Object root = new Yaml().load(in);
			// A top level that is a scalar or a list leaves the configuration empty here, where
			// Bukkit throws InvalidConfigurationException.
			values = root instanceof Map ? section((Map<?, ?>) root) : new LinkedHashMap<String, Object>();
		}
	}

	/** Keys such as 1: come back as strings, as Bukkit's sections keep them. */
	private static Map<String, Object> section(Map<?, ?> map) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			Object value = e.getValue() instanceof Map ? section((Map<?, ?>) e.getValue()) : e.getValue();
			result.put(String.valueOf(e.getKey()), value);
		}
		return result;
	}
}
