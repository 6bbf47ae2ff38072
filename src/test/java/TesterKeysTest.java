/*
 * Sends tester sequences 5 through 11 in order, waiting on each one's effect: level up, level
 * down, all weapon levels back to 1, gold at 1000, quests cleared, the shop, and the coachman's
 * map.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Job 16: the tester's sequences in play: right soft key N times, then 0.
public class TesterKeysTest extends GameTest {
	@Test
	public void testerSequencesChangeTheHero() {
		GameScene game = play();
		Hero hero = game.player;
		tester(5);
		waitFor("level up", () -> hero.level == 2);
		tester(6);
		waitFor("level down", () -> hero.level == 1);
		// Weapon level 4 is seeded first so that the reset to 1 can be observed.
		hero.armLevels[0] = 4;
		tester(7);
		waitFor("weapons reset", () -> hero.armLevels[0] == 1);
		assertArrayEquals(new int[] { 1, 1, 1 }, hero.armLevels);
		tester(8);
		waitFor("gold", () -> hero.gold == 1000);
		// Progress and a current task are seeded so that sequence 9's clearing is visible.
		hero.taskProgress[0] = 1;
		hero.currentTask = 2;
		tester(9);
		waitFor("quests reset", () -> hero.currentTask == -1);
		assertEquals(0, hero.taskProgress[0]);
		tester(10);
		waitFor("shop", () -> scene() instanceof ShopScreen);
		// The test waits for the shop's state to read 0 before key -7 brings the game scene back.
		waitFor("shop ready", () -> (Integer) get(scene(), "state") == 0);
		press(-7);
		waitFor("back to play", () -> scene() == game);
		tester(11);
		waitFor("coachman's map", () -> scene() instanceof ShopMenu);
	}
}
