/*
 * Checks game rules by typing console lines into the test server and reading back each player's
 * chat, place, inventory, points and sidebar kills: PvP refused before the start, commands refused
 * inside an arena, a kill by someone outside the arena, the KillsToEnd win, the kill-mark
 * announcements and the forfeit win. Each test builds its own arena with arena(), seats players
 * with join() or play(), then drives shots, hits, commands and ticks through run().
 */
package com.jalrefen.OITC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** The rules of a game: before the start, commands inside, kill count, forfeit, the end. */
class GameRulesTest extends GameTest {

	/**
	 * The exact refusal text, so it is shared by the shot and the hit checks below.
	 */
	static final String NO_PVP = "No PVP until the game has Started Please :)!";

	@Test
	void noShotOrHitBeforeTheStart() throws Exception {
		arena("Calm");
		join("u8", "v8");
		run("u8 hold BOW", "u8 hold ARROW", "u8 shoot v8");
		assertSaid("u8", NO_PVP);
		// The refused shot leaves the arrow in u8's inventory, so nothing was spent.
		assertEquals("[BOW x1, ARROW x1]", items("u8"));
		run("u8 hit v8");
		assertSaid("v8", NO_PVP);
		assertEquals(20.0, p("v8").health);
	}

	@Test
	void insideAnArenaOnlyLeaveAndPointsAreAllowed() throws Exception {
		arena("Strict");
		join("w8");
		run("w8 /oitc lobby", "w8 /oitc shop");
		// Both /oitc lobby and /oitc shop get the same refusal, so it is counted twice.
		assertEquals(2, count("w8", "First Leave the arena before doing any other commands!"));
		assertSaid("w8", "Do: /oitc leave");
		assertNotSaid("w8", "Heres the Shop!");
		// w8 is still at the arena spawn, so the refused /oitc lobby did not teleport him.
		assertAt("100.0 64.0 100.0", "w8");
		assertEquals(0, points("w8"));
		run("w8 /oitc leave");
		assertSaid("w8", "You have left the arena: Strict");
	}

	@Test
	void aKillByAPlayerOutsideTheArenaLeavesTheVictimInTheGame() throws Exception {
		arena("Outsider");
		play("p9", "q9");
		// r9 only comes online and never clicks the sign, so he stays outside the arena. After his
		// kill, p9 respawns at the arena spawn with the game kit, which shows he is still in the
		// game.
		run("join r9", "r9 hold BOW", "r9 hold ARROW", "r9 shoot p9", "p9 respawn");
		assertAt("100.0 64.0 100.0", "p9");
		assertEquals("[BOW x1, ARROW x1, WOOD_SWORD x1]", items("p9"));
	}

	@Test
	void theGameIsWonAtKillsToEndNotBefore() throws Exception {
		arena("Target");
		set("KillsToEnd", 2);
		play("x8", "y8");
		// Seven ticks bring the victim back, so the checks below see y8 respawned after one kill,
		// not sent to the lobby.
		run("x8 shoot y8", "tick 7");
		assertNotSaid("x8", "x8 Has won the game!");
		assertAt("100.0 64.0 100.0", "y8");
		assertEquals("[BOW x1, ARROW x1, WOOD_SWORD x1]", items("y8"));
		run("x8 shoot y8");
		assertSaid("x8", "x8 Has won the game!");
	}

	@Test
	void killsAreAnnouncedAtTenFifteenAndTwenty() throws Exception {
		arena("Marks");
		play("z8", "a9");
		String ten = "Congratulations to: z8 For obtaining the 10 kills mark! only 15 more for him to go!";
		// The 10-kill line must show up only after the tenth kill and exactly once after that,
		// checked after each of the twenty kills.
		for (int kill = 1; kill <= 20; kill++) {
			run("z8 shoot a9", "tick 7");
			assertEquals(kill >= 10 ? 1 : 0, count("a9", ten), "after kill " + kill);
		}
		// The remaining counts in these lines (15, 10, 5) add up to 25 with the kills made. The
		// double space after "Has" is part of the expected text.
		assertEquals(1, count("a9", "z8 Has  15 kills !!! Only 10 more for that player to win the game!"));
		assertEquals(1, count("a9", "z8 Has 20 kills!!! Only 5 more for that player to win the game!"));
		assertEquals(20, kills("z8"));
	}

	@Test
	void theLastOneLeftWinsByForfeit() throws Exception {
		arena("Forfeit");
		// b9 holds STONE before joining, so finding it again at the lobby shows that the forfeit
		// gave back his own items.
		run("join b9", "b9 hold STONE");
		play("b9", "c9");
		run("c9 /oitc leave");
		assertSaid("b9", "You are the winner because everyone else has forfeited!");
		assertAt("20.0 64.0 20.0", "b9");
		assertEquals("[STONE x1]", items("b9"));
		// After the forfeit ends the game, the join sign lets a new player in again.
		join("d9");
		assertSaid("d9", "You have joined: Forfeit");
	}
}
