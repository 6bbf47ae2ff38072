/*
 * Builds up a hero with gold, levels, a position in area 3, gear, a quest and a pet, then leaves
 * through the in-game menu so ts_save is written. From the main menu it reads the save's figures,
 * then continues into a new Hero object. Each saved field is compared with the hero that was left.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 13: Thoát saves to ts_save, the main menu's continue loads the hero where he was;
// key 4 on it shows the save's figures.
public class ContinueTest extends GameTest {
	@Test
	public void continueLoadsTheSavedHero() {
		GameScene game = play();
		Hero hero = game.player;
		// Each 0 after the tester sequence adds 1000 gold; tester ends with one 0 itself, so one
		// more press reaches 2000.
		tester(8);
		press(48);
		waitFor("gold", () -> hero.gold == 2000);
		tester(5);
		press(48, 48, 48);
		waitFor("level 5", () -> hero.level == 5);
		enter(game, 3);
		hold(54, "walking", () -> hero.x > 40);
		// Writes gear, spell, potion, quest, weapon and pet state straight into the hero, and each
		// is checked on the loaded copy below.
		hero.armLevels[1] = 2;
		hero.spellLevels[2] = 1;
		hero.buffCounts[0] = 7;
		hero.taskProgress[0] = 1;
		hero.currentTask = 1;
		hero.selectWeapon(1);
		hero.chicken = new Pet(hero, (byte) 1);
		hero.chicken.hp = 1234;

		InGameMenuTest.select(InGameMenuTest.openMenu(game), 3);
		waitFor("main menu", () -> scene() instanceof MenuScreen);
		MenuScreen menu = (MenuScreen) scene();
		press(-5, -5);
		waitFor("menu shown", () -> !(Boolean) get(menu, "introRunning"));
		// Moves down to the continue item; 4 then shows the save's figures instead of loading the
		// game.
		press(-2, 52);
		waitFor("save's figures", () -> scene() instanceof TextBox2);
		String figures = (String) get(scene(), "text");
		assertTrue(figures, figures.contains(" \n 1: " + hero.xp + " \n 2: 2000 \n"));
		assertTrue(figures, figures.contains(" \n10: 1 1 3"));
		press(-6);
		waitFor("main menu", () -> scene() == menu);

		press(-5);
		waitFor("game loaded", () -> scene() == game && game.state == 1);
		Hero loaded = game.player;
		assertNotSame(hero, loaded);
		assertEquals(3, game.level);
		assertEquals("An", loaded.name);
		assertEquals(hero.xp, loaded.xp);
		assertEquals(5, loaded.level);
		assertEquals(2000, loaded.gold);
		// x may differ by up to 3 pixels, but y must match exactly.
		assertEquals(hero.x, loaded.x, 3);
		assertEquals(hero.y, loaded.y);
		assertEquals(hero.hp, loaded.hp);
		assertArrayEquals(new int[] { 1, 2, 0 }, loaded.armLevels);
		assertArrayEquals(new int[] { 0, 0, 1 }, loaded.spellLevels);
		assertEquals(7, loaded.buffCounts[0]);
		assertArrayEquals(new byte[] { 1, 0, 0, 0 }, loaded.taskProgress);
		assertEquals(1, loaded.currentTask);
		assertEquals(1, loaded.weaponType);
		assertEquals(1234, loaded.chicken.hp);
		assertEquals(null, loaded.bird);
		// Enemy keeps a static reference to the hero it chases, and the load must point it at the
		// new object.
		assertSame("enemies chase the loaded hero", loaded, get(Enemy.class, "player"));
	}
}
