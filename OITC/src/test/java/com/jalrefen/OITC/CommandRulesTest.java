/*
 * Drives /oitc through the shared GameTest harness: each test runs scripted steps such as joins,
 * commands and ticks, then asserts the chat lines a player received, the config keys, the stored
 * points or what a restart keeps. Admin commands come from a player joined as "op", and a plain
 * joined player stands in for everyone else.
 */
package com.jalrefen.OITC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The usage and argument errors of /oitc, the admin commands refused to others, what a reload keeps. */
class CommandRulesTest extends GameTest {

	@Test
	void createAndAddspawnNeedAKnownNameAndAnAdmin() throws Exception {
		boot(null);
		run("join admin op", "join joe", "admin /oitc create", "admin /oitc addspawn", "admin /oitc addspawn Nowhere",
				"joe /oitc create Sneaky", "joe /oitc setlobby", "joe /oitc setpoints joe 500");
		assertEquals(List.of("Error: please do - /oitc create [name]", "Error: please do - /oitc addspawn [name]",
				"The Arena: Nowhere Does not Exist!"), said("admin"));
		// joe gets no reply at all to create, setlobby or setpoints, and the asserts below show
		// that none of them wrote a config key or gave points.
		assertEquals(List.of(), said("joe"));
		assertFalse(plugin.getConfig().contains("Arenas.List"));
		assertFalse(plugin.getConfig().contains("Lobby.X"));
		assertEquals(0, points("joe"));
	}

	@Test
	void setpointsNeedsANumberAndAnOnlinePlayer() throws Exception {
		boot(null);
		run("join admin op", "join kay", "admin /oitc setpoints kay ten", "admin /oitc setpoints nobody 5");
		assertEquals(List.of("Points must be a number!", "That player does not exist or is not online!"), said("admin"));
		// A non-numeric amount ("ten") and an unknown player each get their own error, in that
		// order, and neither stores an entry for kay in config.yml.
		assertFalse(yml("config.yml").contains("Players.kay"));
	}

	@Test
	void startAndStopAnswerUnknownEmptyRunningAndIdleArenas() throws Exception {
		arena("Errs");
		run("admin /oitc start Nowhere", "admin /oitc start Errs", "admin /oitc stop Errs", "admin /oitc stop Nowhere");
		assertSaid("admin", "There is no such Arena to start!");
		assertSaid("admin", "Atleast one person must be in the arena to start it!");
		assertSaid("admin", "That arena isn't even on!");
		assertSaid("admin", "That arena either does not exist or is not even running!");
		join("lou");
		// The second start, one tick after the first, is refused as already running.
		run("admin /oitc start Errs", "tick 1", "admin /oitc start Errs");
		assertSaid("admin", "That arena is already running!");
		run("tick 600");
		// Counting the 10-second notice exactly once checks that the refused start did not begin a
		// second countdown.
		assertEquals(1, count("lou", "The game will start in: 10 Seconds!"));
	}

	@Test
	void whatIsStoredAfterAReloadIsKeptByTheNextRun() throws Exception {
		boot(null);
		run("join admin op", "join mia", "admin /oitc reload", "admin /oitc create Later", "admin move 100 64 100",
				"admin /oitc addspawn Later", "admin /oitc setpoints mia 40");
		// The arena created after the reload is loaded on the next boot, with its first spawn at X
		// 100.0, and mia's 40 points are still there.
		restart();
		assertTrue(out.toString().contains("[OITC] Now Currently Loading The Arena: Later"));
		assertEquals(100.0, plugin.getConfig().getDouble("Arenas.Later.1.X"));
		run("join mia");
		assertEquals(40, points("mia"));
	}
}
