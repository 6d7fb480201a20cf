// Stand-in for Bukkit's org.bukkit.command.Command: a command declared in plugin.yml (the plugin reads only the label).
package org.bukkit.command;

public class Command {
	public Command(String name) {
	}
}
