/*
 * Replays game flows around the arena lifecycle: a stop or a leave during the countdown, a quit
 * that leaves one player, shooting after leaving, the state after a win, setting the lobby after a
 * restart, and join-sign text. Each test builds a named arena, runs scripted steps and then
 * asserts the messages, positions, inventories or sign lines. Players sent to the lobby are
 * expected at 20.0 64.0 20.0.
 */
package com.jalrefen.OITC;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Faults once seen in play, each in the steps that showed it. */
class FaultsTest extends GameTest {

	@Test
	void stopDuringTheCountdownStopsIt() throws Exception {
		arena("Stopped");
		join("a1", "b1");
		// The stop comes 100 ticks into the countdown. Over the next 800 ticks no start message
		// reaches a1, and a new player can join instead of being told a game is running.
		run("admin /oitc start Stopped", "tick 100", "admin /oitc stop Stopped", "tick 800");
		join("c1");
		assertSaid("c1", "You have joined: Stopped");
		assertNotSaid("c1", "There is already a game in progress!");
		assertNotSaid("a1", "[OITC] The Game has now started!");
		assertAt("20.0 64.0 20.0", "a1");
	}

	@Test
	void aLeaveInTheTickOfTheStartStopsTheCountdown() throws Exception {
		arena("Instant");
		join("a7");
		// The leave runs right after the start and before any tick, so the countdown is cut off at
		// once.
		run("admin /oitc start Instant", "a7 /oitc leave", "tick 700");
		join("b7");
		assertSaid("b7", "You have joined: Instant");
	}

	@ParameterizedTest(name = "game started: {0}")
	@ValueSource(booleans = { false, true })
	void aQuitLeavingOnePlayerSendsHimToTheLobbyAndFreesTheArena(boolean started) throws Exception {
		arena(started ? "QuitGame" : "QuitCount");
		// The stone is held before d2 enters the arena, and the assert below expects it to be d2's
		// only item once e2's quit ends the match.
		run("join d2", "d2 hold STONE");
		if (started) {
			play("d2", "e2");
		} else {
			join("d2", "e2");
			run("admin /oitc start " + arena, "tick 20");
		}
		run("e2 quit");
		assertAt("20.0 64.0 20.0", "d2");
		assertEquals("[STONE x1]", items("d2"));
		join("f2");
		assertSaid("f2", "You have joined: " + arena);
	}

	@Test
	void aPlayerWhoLeftDuringTheCountdownCanShootInTheLobby() throws Exception {
		arena("LeftEarly");
		join("g3", "h3", "i3");
		// g3 leaves while h3 and i3 stay in the countdown, then shoots from the lobby. The shot
		// must not be refused, and only the bow should be left, since the arrow was fired.
		run("tick 20", "g3 /oitc leave", "join j3", "g3 hold BOW", "g3 hold ARROW", "g3 shoot j3");
		assertNotSaid("g3", "No PVP until the game has Started Please :)!");
		assertEquals(11.0, p("j3").health);
		assertEquals("[BOW x1]", items("g3"));
	}

	@Test
	void afterAWonGameLeaveSaysNotInAnArena() throws Exception {
		arena("Won");
		set("KillsToEnd", 1);
		play("k4", "l4");
		// With KillsToEnd 1, the first kill wins, because the score 0 equals 1 - 1. The 7 ticks
		// cover the respawn delay, and after that both players are out of every arena.
		run("k4 shoot l4", "tick 7", "k4 /oitc leave", "l4 /oitc leave");
		assertSaid("k4", "You are not inside an Arena to leave!");
		assertSaid("l4", "You are not inside an Arena to leave!");
	}

	@Test
	void setlobbyAfterARestartMovesTheLobby() throws Exception {
		arena("Restarted");
		restart();
		run("join admin op", "admin move -30 70 40", "admin /oitc setlobby", "join m5", "m5 /oitc lobby");
		assertAt("-30.0 70.0 40.0", "m5");
		assertEquals(-30.0, yml("config.yml").getDouble("Lobby.X"));
	}

	@Test
	void aSignThatIsGoneIsSkippedByALeaveAndAQuit() throws Exception {
		arena("NoSign");
		join("c7", "d7", "e7");
		// The stone replaces the block at 5 64 5, where the sign is expected in the two-sign test.
		// The leave and the quit must still finish and send their messages.
		run("place 5 64 5 STONE", "c7 /oitc leave", "d7 quit");
		assertSaid("c7", "You have left the arena: NoSign");
		assertAt("20.0 64.0 20.0", "c7");
		assertSaid("e7", "d7 Has Left The Match!");
	}

	@Test
	void withASecondSignTheFirstSignCountsALeave() throws Exception {
		arena("TwoSigns");
		// Both signs show players over MaxPlayers 8: 1/8 after the join, then 0/8 on both signs
		// after the leave.
		run("admin sign 6 64 5 OITC|JOIN|Arena|TwoSigns");
		join("n6");
		assertEquals("1/8", signLine(5, 64, 5, 3));
		run("n6 /oitc leave");
		assertEquals("0/8", signLine(5, 64, 5, 3));
		assertEquals("0/8", signLine(6, 64, 5, 3));
	}
}
