/*
 * Sets XP directly to check the level table and lets gainXp cross the thresholds that show a
 * message. It then kills the hero at chosen XP amounts to measure what death takes.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Rules under jobs 7 and 16: XP thresholds, level-up messages, and the XP a death takes.
public class LevelRulesTest extends GameTest {
	static void gainAndSee(GameScene game, int xp, int level, String message) {
		Hero hero = game.player;
		hero.setXp(xp - 1);
		assertEquals(level - 1, hero.level);
		hero.gainXp(1);
		assertEquals(level, hero.level);
		closeDialog(game, message);
	}

	static void dieAndCheck(GameScene game, int xp, int left) {
		Hero hero = game.player;
		hero.setXp(xp);
		hero.hp = 0;
		closeDialog(game, GameStrings.injuredMessage);
		assertEquals(left, hero.xp);
	}

	@Test
	public void xpGivesLevelsAndDeathTakesSome() {
		GameScene game = play();
		Hero hero = game.player;
		hero.setXp(79);
		assertEquals(1, hero.level);
		assertEquals(30, hero.maxHp);
		// Level L starts at L*L*L*10 XP, which is 80 for level 2, 270 for level 3 and 640 for
		// level 4; maxHp rises from 30 to 40.
		hero.setXp(80);
		assertEquals(2, hero.level);
		assertEquals(80, hero.xpFloor);
		assertEquals(270, hero.xpNext);
		assertEquals(40, hero.maxHp);
		hero.gainXp(189);
		assertEquals(2, hero.level);
		hero.gainXp(1);
		assertEquals(3, hero.level);
		assertEquals(640, hero.xpNext);

		gainAndSee(game, 1250, 5, GameStrings.level5Message);
		gainAndSee(game, 10000, 10, GameStrings.level10Message);
		gainAndSee(game, 33750, 15, GameStrings.level15Message);
		gainAndSee(game, 80000, 20, GameStrings.level20Message);

		// Death takes a tenth of the level's span. At 200 XP the level runs from 80 to 270, so 19
		// is lost and 181 is left. At 85 XP the loss stops at the floor of 80. With a chicken only
		// 3 percent of the span, 5 XP, is lost.
		dieAndCheck(game, 200, 200 - 190 / 10);
		dieAndCheck(game, 85, 80);
		hero.chicken = new Pet(hero, (byte) 1);
		dieAndCheck(game, 200, 200 - 190 * 3 / 100);
	}
}
