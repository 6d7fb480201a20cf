/*
 * Exercises each thing the plugin does once, in the order enable, commands, signs, a game and the
 * shop, reading results from chat, places, inventories, sign lines, the sidebar, the console log
 * and the YAML files under plugins/OITC. Most tests start from arena(), so the asserted places 100
 * 64 100 and 20 64 20 and the sign at 5 64 5 come from it. Arena settings change through set(),
 * which edits actualConfig.yml and reloads, while player points change through /oitc setpoints.
 */
package com.jalrefen.OITC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** One test for each thing the plugin does, in the order of enabling, commands, signs, a game and the shop. */
class JobsTest extends GameTest {

	@Test
	void enableCopiesTheSettingsAndASecondRunKeepsArenaSpawnLobbyAndPoints() throws Exception {
		boot(null);
		// Enabling copies actualConfigFile.yml from the built classes into the data folder byte
		// for byte.
		assertEquals(new String(Files.readAllBytes(new File("target/classes/actualConfigFile.yml").toPath())),
				new String(Files.readAllBytes(new File(dir, "plugins/OITC/actualConfig.yml").toPath())));
		arena("Keep");
		run("join bob", "admin /oitc setpoints bob 40");
		// Restarting on the same folder must reload arena Keep, its first spawn, the lobby and
		// bob's 40 points from disk.
		restart();
		assertTrue(out.toString().contains("[OITC] Now Currently Loading The Arena: Keep"));
		assertTrue(out.toString().contains("[OITC] The Arena: Keep Has successfully loaded!"));
		assertEquals(List.of("Keep"), plugin.getConfig().getStringList("Arenas.List"));
		assertEquals(100.0, plugin.getConfig().getDouble("Arenas.Keep.1.X"));
		run("join bob", "bob /oitc lobby");
		assertAt("20.0 64.0 20.0", "bob");
		assertEquals(40, points("bob"));
	}

	@Test
	void helpShowsAdminLinesToAdminsOnly() throws Exception {
		boot(null);
		run("join admin op", "join dora", "dora /oitc", "admin /oitc");
		assertSaid("dora", "/oitc leave  || Leaves the current arena you are in!");
		// A non-op gets 7 help lines and an op 14, so the admin lines are the extra 7.
		assertEquals(7, said("dora").size());
		assertEquals(14, said("admin").size());
		assertSaid("admin", "/oitc create [Name]  || Creates the arena with the name specified");
		// A command from the console is refused, and the refusal appears only in the log.
		run("console /oitc");
		assertTrue(out.toString().contains("[CONSOLE] Only players can use this command!"));
	}

	@Test
	void createStoresTheArenaAndItsDefaultSettings() throws Exception {
		boot(null);
		run("join admin op", "admin /oitc create Castle");
		assertSaid("admin", "An Arena has been created called: Castle");
		YamlConfiguration config = yml("config.yml"), actual = yml("actualConfig.yml");
		assertEquals(List.of("Castle"), config.getStringList("Arenas.List"));
		assertEquals(0, config.get("Arenas.Castle.Counter"));
		assertEquals(0, config.get("Arenas.Castle.Signs.Counter"));
		// The defaults written for a new arena, in this order: MaxPlayers 8, AutoStartPlayers 3,
		// Countdown 30, KillsToEnd 25.
		assertEquals(List.of(8, 3, 30, 25), List.of(actual.get("Castle.MaxPlayers"), actual.get("Castle.AutoStartPlayers"),
				actual.get("Castle.Countdown"), actual.get("Castle.KillsToEnd")));
	}

	@Test
	void addspawnStoresTheAdminsPlaceAsTheNextSpawn() throws Exception {
		arena("Spawns");
		// arena() already stored spawn 1, so this one goes under index 2 and Counter becomes 2.
		run("admin move 110 65 90", "admin /oitc addspawn Spawns");
		assertSaid("admin", "A spawn has been added for the Arena: Spawns");
		YamlConfiguration config = yml("config.yml");
		assertEquals(2, config.getInt("Arenas.Spawns.Counter"));
		assertEquals(100.0, config.getDouble("Arenas.Spawns.1.X"));
		assertEquals(List.of(110.0, 65.0, 90.0), List.of(config.getDouble("Arenas.Spawns.2.X"),
				config.getDouble("Arenas.Spawns.2.Y"), config.getDouble("Arenas.Spawns.2.Z")));
	}

	@Test
	void setlobbyStoresTheLobbyAndLobbyTeleportsThere() throws Exception {
		arena("Lobby");
		// setlobby overwrites the lobby that arena() set, and /oitc lobby follows the new place.
		run("admin move 7 65 -3", "admin /oitc setlobby", "join eve", "eve /oitc lobby");
		assertSaid("admin", "You have set the Main Lobby!");
		assertEquals(-3.0, yml("config.yml").getDouble("Lobby.Z"));
		assertAt("7.0 65.0 -3.0", "eve");
		assertSaid("eve", "Welcome to the Main Lobby !");
	}

	@Test
	void anAdminsJoinSignIsRewrittenAndStoredOthersStayAsTyped() throws Exception {
		arena("Signs");
		// The sign at 6 is typed in lower case and is still rewritten. The one at 7 is placed by
		// the non-op fay and stays as typed, and the one at 8 names an arena that does not exist
		// and is also left as typed.
		run("admin sign 6 64 5 oitc|join|arena|signs", "join fay", "fay sign 7 64 5 OITC|JOIN|Arena|Signs",
				"admin sign 8 64 5 OITC|JOIN|Arena|Nowhere");
		// The last line is players in the arena over MaxPlayers, 0 of the default 8.
		assertEquals(List.of("[Join]", "OITC", "Signs", "0/8"),
				List.of(signLine(6, 64, 5, 0), signLine(6, 64, 5, 1), signLine(6, 64, 5, 2), signLine(6, 64, 5, 3)));
		assertSaid("admin", "You have made the join sign for: Signs");
		assertEquals(6.0, yml("config.yml").getDouble("Arenas.Signs.Signs.1.X"));
		// Counter is 2 because the sign that arena() placed at 5 64 5 is number 1.
		assertEquals(2, yml("config.yml").getInt("Arenas.Signs.Signs.Counter"));
		assertEquals("OITC", signLine(7, 64, 5, 0));
		assertEquals("OITC", signLine(8, 64, 5, 0));
	}

	@Test
	void aClickOnTheSignJoinsTheArena() throws Exception {
		arena("Join");
		// gus holds STONE before clicking, and the join empties his inventory.
		run("join gus", "gus hold STONE", "gus click 5 64 5");
		assertEquals("[]", items("gus"));
		assertAt("100.0 64.0 100.0", "gus");
		// The countdown hint is 2 because the default AutoStartPlayers is 3 and one player is in.
		assertEquals(List.of("You have joined: Join", "Don't forget to Pick your Perks!", "gus Has Joined The Match!",
				"how many more players until the game starts: 2"), said("gus"));
		assertEquals("1/8", signLine(5, 64, 5, 3));
		// The shop opens on the second tick after the join, not the first.
		run("tick 1");
		assertNull(p("gus").getOpenInventory());
		run("tick 1");
		assertEquals("Item and Upgrades Shop", ChatColor.stripColor(p("gus").getOpenInventory().getName()));
		join("hal");
		assertSaid("gus", "hal Has Joined The Match!");
		assertSaid("gus", "how many more players until the game starts: 1");
	}

	@Test
	void theThirdJoinStartsTheCountdownAndTheGameStartsAtZero() throws Exception {
		arena("Count");
		// The third join reaches the default AutoStartPlayers of 3, which starts the default
		// 30-second countdown shown as the XP level.
		join("ida", "jon", "kim");
		run("tick 1");
		assertEquals(30, p("ida").getLevel());
		// At 20 ticks a second, 501 ticks is just over 25 seconds, so the level reads 30 - 25 = 5.
		run("tick 500");
		assertEquals(5, p("ida").getLevel());
		assertTrue(p("ida").getExp() > 0.4 && p("ida").getExp() < 0.6, "exp " + p("ida").getExp());
		// 100 more ticks is 5 seconds, which brings the countdown to 0 and starts the game.
		run("tick 100");
		List<String> expected = new ArrayList<String>();
		// Announcements come at 30, 20, 15 and 10, then every second. Only those above 10 carry
		// the "[OITC] " prefix.
		for (int n : new int[] { 30, 20, 15, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0 }) {
			expected.add((n > 10 ? "[OITC] " : "") + "The game will start in: " + n + " Seconds!");
		}
		assertEquals(expected, said("kim").stream().filter(m -> m.contains("will start in")).toList());
		assertSaid("kim", "[OITC] The Game has now started!");
		assertEquals("[BOW x1, ARROW x1, WOOD_SWORD x1]", items("ida"));
		assertEquals(0, kills("jon"));
	}

	@Test
	void inTheArenaArrowsKillTntDoes40AndFallBreakAndDropAreRefused() throws Exception {
		arena("Rules");
		play("leo", "max");
		// Inside a running game, fall damage, block breaking and item dropping are all refused.
		run("leo fall 30", "place 1 64 1 STONE", "leo break 1 64 1", "leo drop");
		assertEquals(20.0, p("leo").health);
		assertEquals(Material.STONE, s.world().getBlockAt(1, 64, 1).getType());
		assertEquals("[BOW x1, ARROW x1, WOOD_SWORD x1]", items("leo"));
		assertTrue(s.world().droppedItems.isEmpty());
		run("leo shoot max");
		assertTrue(p("max").dead);
		// The arrow that killed max leaves no entity in the world.
		assertTrue(s.world().entities.isEmpty());
		// After max respawns, stepping next to a sponge below the spawn launches leo, which the
		// log line shows.
		run("tick 7", "place 100 63 100 SPONGE", "leo move 101 64 100");
		assertTrue(out.toString().contains("(leo is launched with velocity"));
		// admin stands 3 blocks from the TNT but never joined the arena. Both players die, and he
		// loses half of his 20 health.
		run("admin move 100 64 103", "tnt 100 64 100");
		assertTrue(p("leo").dead && p("max").dead);
		assertEquals(10.0, p("admin").health);
	}

	@Test
	void aKillGivesTheKillerAnArrowAndTheVictimRespawnsWithAKit() throws Exception {
		arena("Kill");
		play("ned", "ola");
		run("ned shoot ola");
		// The kill message reaches admin too, though he is not in the arena.
		assertSaid("admin", "ola Was Sniped Down by ned!");
		assertTrue(s.world().droppedItems.isEmpty());
		// ned still has one arrow after shooting, so the kill gave it back.
		assertEquals("[BOW x1, ARROW x1, WOOD_SWORD x1]", items("ned"));
		assertEquals(1, kills("ned"));
		// The victim is still dead after 6 ticks and respawns on the 7th, at the arena spawn with
		// the kit.
		run("tick 6");
		assertTrue(p("ola").dead);
		run("tick 1");
		assertFalse(p("ola").dead);
		assertAt("100.0 64.0 100.0", "ola");
		assertEquals("[BOW x1, ARROW x1, WOOD_SWORD x1]", items("ola"));
		// Four sword hits kill ned, and the stabbing message names the killer.
		run("ola hold WOOD_SWORD", "ola hit ned", "ola hit ned", "ola hit ned", "ola hit ned");
		assertSaid("ned", "ned Was Stabbed and Shanked by ola!");
	}

	@Test
	void theKillReachingKillsToEndWinsPaysAndSendsAllToTheLobby() throws Exception {
		arena("Win");
		set("KillsToEnd", 1);
		// pam holds STONE before joining, so finding it again at the lobby after the win shows her
		// own items were given back.
		run("join pam", "pam hold STONE");
		play("pam", "quin");
		run("pam shoot quin");
		assertSaid("admin", "pam Has won the game!");
		assertSaid("admin", "OITC Arena Game: Win Has Ended!");
		assertAt("20.0 64.0 20.0", "pam");
		assertEquals("[STONE x1]", items("pam"));
		assertEquals(11, points("pam")); // 10 for the win and 1 for her kill
		assertEquals(0, points("quin"));
		// A won game frees the arena for a new join.
		join("rex");
		assertSaid("rex", "You have joined: Win");
	}

	@Test
	void leaveSendsThePlayerToTheLobbyWithHisOwnItems() throws Exception {
		arena("Leave");
		run("join sam", "sam hold STONE");
		join("sam", "tom");
		run("sam /oitc leave");
		assertSaid("sam", "You have left the arena: Leave");
		assertSaid("tom", "sam Has Left The Match!");
		assertAt("20.0 64.0 20.0", "sam");
		assertEquals("[STONE x1]", items("sam"));
		// The sign count drops back to 1 of 8 after the leave. A second leave is refused because
		// sam is no longer in an arena.
		assertEquals("1/8", signLine(5, 64, 5, 3));
		run("sam /oitc leave");
		assertSaid("sam", "You are not inside an Arena to leave!");
	}

	@Test
	void aQuitLeavesTheArena() throws Exception {
		arena("Quit");
		join("uma", "vic");
		run("uma quit");
		assertSaid("vic", "uma Has Left The Match!");
		// Quitting the server frees the place on the sign.
		assertEquals("1/8", signLine(5, 64, 5, 3));
		join("wes");
		// vic and wes make 2 of the 3 AutoStartPlayers, so 1 more is needed.
		assertSaid("wes", "how many more players until the game starts: 1");
	}

	@Test
	void stopEndsARunningGame() throws Exception {
		arena("Stop");
		run("join xia", "xia hold STONE");
		play("xia", "yan");
		run("admin /oitc stop Stop");
		assertSaid("yan", "The Arena that you were in has been force-stopped by: admin");
		assertSaid("admin", "You have stopped the Arena: Stop");
		assertAt("20.0 64.0 20.0", "xia");
		assertEquals("[STONE x1]", items("xia"));
		// Stopping an arena that is not running is refused.
		run("admin /oitc stop Stop");
		assertSaid("admin", "That arena isn't even on!");
	}

	@Test
	void pointsAreShownAndSetByAnAdmin() throws Exception {
		boot(null);
		run("join admin op", "join zed");
		assertEquals(0, points("zed"));
		run("admin /oitc setpoints zed 40");
		assertSaid("admin", "You have successfully set 40 points to zed");
		assertEquals(40, yml("config.yml").getInt("Players.zed"));
		// A second setpoints overwrites the stored value rather than adding to it.
		run("admin /oitc setpoints zed 55");
		assertEquals(55, points("zed"));
		assertEquals(55, yml("config.yml").getInt("Players.zed"));
	}

	@Test
	void theShopOpensThreeWaysAndAClickBuysAPerk() throws Exception {
		boot(null);
		run("join admin op", "join abe", "admin /oitc setpoints abe 60", "abe /oitc shop");
		assertSaid("abe", "Heres the Shop!");
		assertEquals("Item and Upgrades Shop", ChatColor.stripColor(p("abe").getOpenInventory().getName()));
		List<Material> shop = new ArrayList<Material>();
		for (ItemStack item : p("abe").getOpenInventory().getContents()) {
			if (item != null) {
				shop.add(item.getType());
			}
		}
		// The shop holds four items in slots 0 to 3. Slot 3 is the StoneSword perk, which costs 50
		// (60 - 50 = 10).
		assertEquals(List.of(Material.EGG, Material.ARROW, Material.POTION, Material.STONE_SWORD), shop);
		run("abe slot 3");
		assertSaid("abe", "You have just bought: StoneSword Perk");
		assertEquals(10, points("abe"));
		assertEquals(List.of("StoneSword"), yml("config.yml").getStringList("Players.Kits.abe"));
		// /oitc store opens the same shop as /oitc shop.
		run("abe /oitc store");
		assertEquals(2, count("abe", "Heres the Shop!"));
		// Using a held DIAMOND opens the shop with its own greeting.
		run("abe hold DIAMOND", "abe use");
		assertSaid("abe", "Welcome to the Shop!");
	}

	@Test
	void perksChangeTheKitAtTheStart() throws Exception {
		arena("Perks");
		set("Countdown", 1);
		// The points match the prices: Arrows 75 in slot 1, StoneSword 50 in slot 3 and FlashBomb
		// 115 in slot 0. Each buy spends exactly what the player has.
		run("join ava", "join bea", "join cy", "admin /oitc setpoints ava 75", "admin /oitc setpoints bea 50",
				"admin /oitc setpoints cy 115");
		join("ava", "bea", "cy");
		// Two ticks let the shop open, and the remaining 19 make 21 ticks for the 1-second
		// countdown.
		run("tick 2", "ava slot 1", "bea slot 3", "cy slot 0", "tick 19");
		assertSaid("cy", "[OITC] The Game has now started!");
		assertEquals("[BOW x1, ARROW x2, WOOD_SWORD x1]", items("ava"));
		assertEquals("[BOW x1, ARROW x1, STONE_SWORD x1]", items("bea"));
		assertEquals("[BOW x1, ARROW x1, WOOD_SWORD x1, EGG x2]", items("cy"));
	}

	@Test
	void reloadAppliesAnEditedSetting() throws Exception {
		arena("Reload");
		set("MaxPlayers", 2);
		assertSaid("admin", "You have reloaded the config files!");
		join("dee");
		// With MaxPlayers reloaded as 2, the sign shows 1/2 after one join.
		assertEquals("1/2", signLine(5, 64, 5, 3));
	}

	@Test
	void moreThanThreeWordsIsAnError() throws Exception {
		boot(null);
		// Four words after /oitc are too many.
		run("join admin op", "admin /oitc setpoints admin 5 6");
		assertSaid("admin", "Error: Too many Arguments!");
	}
}
