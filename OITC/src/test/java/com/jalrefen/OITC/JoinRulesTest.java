/*
 * Checks what the join sign refuses: a third player when MaxPlayers is 2, and anyone once a game
 * is running. A refused player keeps his items and stays where he came online, 0.5 64.0 0.5, and
 * the count on the sign does not change.
 */
package com.jalrefen.OITC;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** What the join sign refuses: a full arena, a game in progress. */
class JoinRulesTest extends GameTest {

	@Test
	void theLastPlaceIsTakenOnceAndThenTheArenaIsFull() throws Exception {
		arena("Small");
		set("MaxPlayers", 2);
		join("o7", "p7");
		// Filling the last place must still join p7 exactly once.
		assertEquals(1, count("p7", "You have joined: Small"));
		assertEquals(1, count("p7", "p7 Has Joined The Match!"));
		assertEquals(1, count("o7", "p7 Has Joined The Match!"));
		assertNotSaid("p7", "That Arena is full!");
		run("join q7", "q7 hold STONE", "q7 click 5 64 5");
		assertSaid("q7", "That Arena is full!");
		assertNotSaid("q7", "You have joined: Small");
		assertAt("0.5 64.0 0.5", "q7");
		assertEquals("[STONE x1]", items("q7"));
		assertEquals("2/2", signLine(5, 64, 5, 3));
	}

	@Test
	void aGameInProgressCannotBeJoined() throws Exception {
		arena("Busy");
		play("r7", "s7");
		join("t7");
		assertSaid("t7", "There is already a game in progress!");
		assertNotSaid("t7", "You have joined: Busy");
		assertAt("0.5 64.0 0.5", "t7");
		assertEquals("2/8", signLine(5, 64, 5, 3));
	}
}
