// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: data folder, config.yml and the jar's resources.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private String name;
	private File dataFolder;
	private File file;
	private FileConfiguration config;

	/** Called by the host once it has made the plugin from its plugin.yml. */
	public final void initialize(Server server, String name, File dataFolder, File file) {
		this.server = server;
		this.name = name;
		this.dataFolder = dataFolder;
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/**
	 * Unlike Bukkit, sets no defaults from the jar's own config.yml.
	 */
	public void reloadConfig() {
		config = new YamlConfiguration();
		File configFile = new File(dataFolder, "config.yml");
		if (configFile.exists()) {
			try {
				config.load(configFile);
			} catch (IOException e) {
				System.out.println("[SEVERE] Cannot load " + configFile + ": " + e);
			}
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			System.out.println("[SEVERE] Could not save config to " + dataFolder + ": " + e);
		}
	}

	public InputStream getResource(String filename) {
		return Server.open(file, filename);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
