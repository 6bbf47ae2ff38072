/*
 * For each of areas 4 to 8, the test first fails the level rule, then the quest rule where one
 * applies, and only then enters the area. At the end it changes the registration state to see the
 * program end.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Rules under jobs 8 and 9: an area needs a level, and later areas a finished quest;
// every area checks the registration state the trial left.
public class GatingTest extends GameTest {
	static void refused(GameScene game, int area, String warning) {
		assertFalse(game.tryEnterLevel(area, 0));
		closeDialog(game, warning);
	}

	@Test
	public void areasNeedLevelsAndQuests() {
		GameScene game = play();
		Hero hero = game.player;
		int[] minimum = { 0, 0, 0, 0, 5, 10, 15, 15, 20 };
		int[] quest = { -1, -1, -1, -1, -1, 0, 1, 2, 2 };
		for (int area = 4; area < 9; area++) {
			// Sets XP one short of the area's threshold, which is the minimum level cubed times
			// 10: area 5 gets 10*10*10*10 - 1 = 9999.
			hero.setXp(minimum[area] * minimum[area] * minimum[area] * 10 - 1);
			refused(game, area, GameStrings.monsterWarning);
			// xpNext is the threshold that was just missed, so this lifts the hero exactly to the
			// required level.
			hero.setXp(hero.xpNext);
			if (quest[area] >= 0) {
				hero.taskProgress[quest[area]] = 0;
				refused(game, area, GameStrings.cannotGoWarning);
				hero.taskProgress[quest[area]] = 1;
			}
			assertTrue(game.tryEnterLevel(area, 0));
			int target = area;
			waitFor("area " + area, () -> game.level == target && game.state == 1);
		}

		Assets.level = 3;
		game.tryEnterLevel(1, 0);
		waitFor("a failed registration check ends the program", () -> MIDletBridge.getCurrentMIDlet() != Assets.midlet);
	}
}
