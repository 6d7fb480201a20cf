/*
 * Checks the shop's prices and refusals and two perks in a game, reading points back through /oitc
 * points and config.yml. From the shown amounts, slot 0 FlashBomb costs 115, slot 1 Arrows 75 and
 * slot 3 StoneSword 50. Buying stores the perk under Players.Kits, and the perk picked last
 * decides the kit at the start.
 */
package com.jalrefen.OITC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** The shop's refusals and picks, and the FlashBomb and Speed perks in a game. */
class PerkRulesTest extends GameTest {

	static final String TOO_FEW = "You don't have enough points to buy this!";

	@Test
	void tooFewPointsBuyNothingAndTheExactPriceDoes() throws Exception {
		boot(null);
		// 114 is one point short of the FlashBomb, and both tries are refused without spending.
		run("join admin op", "join hugo", "admin /oitc setpoints hugo 114", "hugo /oitc shop", "hugo slot 0", "hugo slot 0");
		assertEquals(2, count("hugo", TOO_FEW));
		assertEquals(114, yml("config.yml").getInt("Players.hugo"));
		assertEquals(List.of(), plugin.getConfig().getStringList("Players.Kits.hugo"));
		// The shop stays open after a refusal.
		assertNotNull(p("hugo").getOpenInventory());
		run("admin /oitc setpoints hugo 115", "hugo /oitc shop", "hugo slot 0");
		assertSaid("hugo", "You have just bought: FlashBomb");
		assertEquals(0, points("hugo"));
	}

	@Test
	void onlyALeftClickOnAShopItemBuysAndNoClickTakesOne() throws Exception {
		boot(null);
		run("join admin op", "join gus", "admin /oitc setpoints gus 115", "gus hold ARROW 5", "gus /oitc shop",
				"gus slot 18", "gus slot -999", "gus slot 5", "gus slot 0 right");
		assertEquals(115, points("gus"));
		assertEquals("[ARROW x5]", items("gus"));
		assertEquals(Material.EGG, p("gus").getOpenInventory().getItem(0).getType());
	}

	@Test
	void aPerkAlreadyBoughtIsPickedForFreeAndReplacesTheActiveOne() throws Exception {
		arena("Picks");
		// 125 buys StoneSword (50) and then Arrows (75), leaving 0. The second click on slot 3
		// picks the owned perk for free and closes the shop.
		run("join ivy", "admin /oitc setpoints ivy 125", "ivy /oitc shop", "ivy slot 3", "ivy slot 1", "ivy slot 3");
		assertSaid("ivy", "You have just bought: Arrows Perk");
		assertSaid("ivy", "You have picked: StoneSword Perk");
		assertEquals(0, points("ivy"));
		assertNull(p("ivy").getOpenInventory());
		// Kits are stored in order of purchase, not by which perk is picked.
		assertEquals(List.of("StoneSword", "Arrows"), yml("config.yml").getStringList("Players.Kits.ivy"));
		play("ivy", "jack");
		// The StoneSword pick, made last, gives the sword and only one arrow.
		assertEquals("[BOW x1, ARROW x1, STONE_SWORD x1]", items("ivy"));
	}

	@Test
	void aFlashBombBlindsThePlayersWhereItLands() throws Exception {
		arena("Flash");
		// 200 - 115 = 85 after buying the FlashBomb.
		run("join kai", "admin /oitc setpoints kai 200", "kai /oitc shop", "kai slot 0");
		assertEquals(85, points("kai"));
		play("kai", "lia", "moe");
		assertTrue(items("kai").contains("EGG x2"), items("kai"));
		// The egg lands where lia stands. moe, 5 blocks away, and the thrower kai are not blinded.
		run("lia move 110 64 110", "moe move 115 64 110", "kai throw 110 64 110");
		assertTrue(p("lia").effects.containsKey(PotionEffectType.BLINDNESS));
		assertFalse(p("moe").effects.containsKey(PotionEffectType.BLINDNESS));
		assertFalse(p("kai").effects.containsKey(PotionEffectType.BLINDNESS));
	}

	@Test
	void speedIsGivenWhileTheGameIsOnAndAgainAfterARespawn() throws Exception {
		arena("Fast");
		set("Countdown", 1);
		run("join ned2", "admin /oitc setpoints ned2 75", "ned2 /oitc shop", "ned2 slot 2");
		join("ned2", "oz");
		// Before the game starts, moving gives no Speed even with the perk.
		run("ned2 move 101 64 100");
		assertFalse(p("ned2").effects.containsKey(PotionEffectType.SPEED));
		// The admin forces the start with only 2 of the 3 AutoStartPlayers.
		run("admin /oitc start Fast", "tick 21", "ned2 move 102 64 100");
		assertTrue(p("ned2").effects.containsKey(PotionEffectType.SPEED));
		// After a kill and the respawn on the 7th tick, the next move gives Speed again.
		run("oz shoot ned2", "tick 7", "ned2 move 101 64 100");
		assertTrue(p("ned2").effects.containsKey(PotionEffectType.SPEED));
	}
}
