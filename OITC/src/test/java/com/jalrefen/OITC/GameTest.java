package com.jalrefen.OITC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_6_R2.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plugin loaded by its plugin.yml into the stand-in server, driven by console lines. {@link #arena(String)}
 * has the op "admin" make an arena with one spawn at 100 64 100, the lobby at 20 64 20 and a join sign
 * at 5 64 5. The plugin keeps static state, so each test uses its own arena and player names.
 */
abstract class GameTest {
	static final PrintStream CONSOLE = System.out;
	ByteArrayOutputStream out;
	File dir;
	Server s;
	OITC plugin;
	String arena;
	@TempDir
	File tmp;

	/** A server with the plugin enabled, in a new folder, or in the given one (a restart). */
	void boot(File folder) throws Exception {
		dir = folder != null ? folder : tmp;
		final ByteArrayOutputStream log = out = out != null ? out : new ByteArrayOutputStream();
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				CONSOLE.write(b);
				log.write(b);
			}
		}, true));
		s = new Server(dir);
		plugin = (OITC) s.load(new File("target/classes"));
	}

	void restart() throws Exception {
		s.stop();
		boot(dir);
	}

	void arena(String name) throws Exception {
		if (s == null) {
			boot(null);
		}
		arena = name;
		run("join admin op", "admin /oitc create " + name, "admin move 100 64 100", "admin /oitc addspawn " + name,
				"admin move 20 64 20", "admin /oitc setlobby", "admin sign 5 64 5 OITC|JOIN|Arena|" + name);
	}

	@AfterEach
	void noExceptionPrinted() {
		if (out != null) {
			String log = out.toString();
			assertFalse(log.contains("Could not pass event") || log.contains("Exception") || log.contains("(cannot do"), log);
		}
	}

	void run(String... lines) {
		for (String line : lines) {
			s.run(line);
		}
	}

	/** Each comes online (unless he is) and clicks the join sign. */
	void join(String... names) {
		for (String name : names) {
			if (p(name) == null) {
				run("join " + name);
			}
			run(name + " click 5 64 5");
		}
	}

	/** Sets an arena setting in actualConfig.yml and has the admin type /oitc reload. */
	void set(String key, Object value) throws Exception {
		File file = new File(dir, "plugins/OITC/actualConfig.yml");
		YamlConfiguration yml = new YamlConfiguration();
		yml.load(file);
		yml.set(arena + "." + key, value);
		yml.save(file);
		run("admin /oitc reload");
	}

	/** A countdown of 1 second started by the last of the players to join, then the game is on. */
	void play(String... names) throws Exception {
		set("Countdown", 1);
		set("AutoStartPlayers", names.length);
		join(names);
		run("tick 21");
	}

	YamlConfiguration yml(String file) throws Exception {
		YamlConfiguration yml = new YamlConfiguration();
		yml.load(new File(dir, "plugins/OITC/" + file));
		return yml;
	}

	CraftPlayer p(String name) {
		return s.player(name);
	}

	List<String> said(String name) {
		return p(name).messages;
	}

	void assertSaid(String name, String message) {
		assertTrue(said(name).contains(message), name + " got " + said(name) + ", not: " + message);
	}

	void assertNotSaid(String name, String message) {
		assertFalse(said(name).contains(message), name + " got: " + message);
	}

	int count(String name, String message) {
		return Collections.frequency(said(name), message);
	}

	/** Where he stands, as "X Y Z". */
	String at(String name) {
		Location loc = p(name).getLocation();
		return loc.getX() + " " + loc.getY() + " " + loc.getZ();
	}

	/** His inventory, as "[BOW x1, ARROW x1]". */
	String items(String name) {
		List<String> items = new ArrayList<String>();
		for (ItemStack item : p(name).getInventory().getContents()) {
			if (item != null) {
				items.add(item.getType() + " x" + item.getAmount());
			}
		}
		return items.toString();
	}

	String signLine(int x, int y, int z, int line) {
		return ChatColor.stripColor(((Sign) s.world().getBlockAt(x, y, z).getState()).getLine(line));
	}

	int points(String name) throws Exception {
		run(name + " /oitc points");
		String last = said(name).get(said(name).size() - 1);
		assertTrue(last.startsWith("You have: "), last);
		return Integer.parseInt(last.substring(10));
	}

	/** His score on the sidebar "OITC Kills". */
	int kills(String name) {
		for (Objective o : p(name).getScoreboard().getObjectives()) {
			if (o.getDisplaySlot() == DisplaySlot.SIDEBAR && ChatColor.stripColor(o.getName()).equals("OITC Kills")) {
				return o.getScore(p(name)).getScore();
			}
		}
		throw new AssertionError(name + " has no OITC Kills sidebar");
	}

	void assertAt(String expected, String name) {
		assertEquals(expected, at(name), name + "'s place");
	}
}
