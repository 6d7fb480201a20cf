// Stand-in for Bukkit's org.bukkit.scoreboard.Team.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;

public class Team {
	private final List<String> players = new ArrayList<String>();

	public void addPlayer(OfflinePlayer player) {
		// Duplicates are kept, unlike Bukkit.
		players.add(player.getName());
	}
}
