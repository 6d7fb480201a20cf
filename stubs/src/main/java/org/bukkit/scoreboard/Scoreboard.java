// Stand-in for Bukkit's org.bukkit.scoreboard.Scoreboard: objectives and teams by name.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
	private final Map<String, Objective> objectives = new LinkedHashMap<String, Objective>();
	private final Map<String, Team> teams = new LinkedHashMap<String, Team>();

	public Objective registerNewObjective(String name, String criteria) {
		if (objectives.containsKey(name)) {
			throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		}
		Objective objective = new Objective(name, criteria);
		objectives.put(name, objective);
		return objective;
	}

	public Objective getObjective(String name) {
		return objectives.get(name);
	}

	public List<Objective> getObjectives() {
		return new ArrayList<Objective>(objectives.values());
	}

	public Team registerNewTeam(String name) {
		if (teams.containsKey(name)) {
			throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		}
		// The team keeps no name, unlike Bukkit's, which has getName.
		Team team = new Team();
		teams.put(name, team);
		return team;
	}
}
