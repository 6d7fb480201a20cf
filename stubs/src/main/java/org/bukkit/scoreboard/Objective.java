// Stand-in for Bukkit's org.bukkit.scoreboard.Objective: scores kept by player name.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {
	private final String name;
	private final String criteria;
	private DisplaySlot slot;
	private final Map<String, Score> scores = new LinkedHashMap<String, Score>();

	Objective(String name, String criteria) {
		this.name = name;
		this.criteria = criteria;
	}

	public String getName() {
		return name;
	}

	public String getCriteria() {
		return criteria;
	}

	public DisplaySlot getDisplaySlot() {
		return slot;
	}

	public void setDisplaySlot(DisplaySlot slot) {
		this.slot = slot;
	}

	public Score getScore(OfflinePlayer player) {
		Score score = scores.get(player.getName());
		if (score == null) {
			score = new Score();
			scores.put(player.getName(), score);
		}
		return score;
	}

	/**
	 * Not in Bukkit's Objective; the live map is returned.
	 */
	public Map<String, Score> getScores() {
		return scores;
	}
}
