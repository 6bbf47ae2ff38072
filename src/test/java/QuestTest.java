/*
 * Plays the four quests in order: the hero is raised to each quest's level, talks to the giver,
 * has the expected task index checked, then enters the boss's area. The beat helper then checks
 * the effects of a kill: progress set, task cleared to -1, a new music object, a gold drop, and
 * the boss gone. The snake and eagle checks run before their beat calls, because beat sets the
 * boss's hp to 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 10: each quest giver sets the quest, its boss appears in its area, beating it finishes the quest.
public class QuestTest extends GameTest {
	/**
	 * Calls tester(5) once, then presses key 48 and waits for the level to rise above its value
	 * before that press. The loop ends when the target is reached, so a hero already at or above
	 * it gets no key 48 press.
	 */
	static void levelUpTo(Hero hero, int level) {
		tester(5);
		while (hero.level < level) {
			int before = hero.level;
			press(48);
			waitFor("level up", () -> hero.level > before);
		}
	}

	/**
	 * Returns the first matching enemy among the first enemyCount slots; when none matches it
	 * fails with a message such as "no SnakeBoss".
	 */
	static Entity boss(GameScene game, Class<?> type) {
		for (int i = 0; i < game.enemyCount; i++) {
			if (type.isInstance(game.enemies[i])) {
				return game.enemies[i];
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static void beat(GameScene game, Class<?> type, int quest) {
		Hero hero = game.player;
		Entity boss = boss(game, type);
		// The music object is captured before the kill, so the later assertNotSame can see that
		// the field was replaced.
		Object music = get(Assets.class, "player");
		hero.hp = hero.maxHp;
		// The hero is placed 80 pixels left of the boss and healed to full, so the wait for the
		// boss to come on screen starts from full health.
		hero.x = boss.x - 80;
		waitFor("boss in view", () -> game.isOnScreen(boss));
		boss.hp = 0;
		waitFor("quest done", () -> hero.taskProgress[quest] == 1 && boss.removed);
		assertEquals(-1, hero.currentTask);
		assertNotSame("win music", music, get(Assets.class, "player"));
		boolean reward = false;
		// The |= keeps a match found in any slot: one object of type 5 with a value above 100 is
		// enough.
		for (int i = 0; i < game.objectCount; i++) {
			reward |= game.objects[i].type == 5 && game.objects[i].value > 100;
		}
		assertTrue("the boss leaves gold", reward);
		// The boss is looked up by identity, so another enemy of the same class does not keep this
		// wait open.
		waitFor("boss gone", () -> {
			for (int i = 0; i < game.enemyCount; i++) {
				if (game.enemies[i] == boss) {
					return false;
				}
			}
			return true;
		});
	}

	static void meet(GameScene game, int kind) {
		for (int i = 0; i < game.characterCount; i++) {
			if (game.characters[i].kind == kind) {
				// When several characters match, the last one sets the position; when none match,
				// talkTo still runs from where the hero stands.
				game.player.x = game.characters[i].x - 40;
			}
		}
		talkTo(game, kind);
	}

	/** At the given level the giver sets the quest, and the hero enters its boss's area. */
	static void quest(GameScene game, int level, int giver, String message, int area, int index) {
		levelUpTo(game.player, level);
		talkTo(game, giver);
		closeDialog(game, message);
		// The assertion runs before enter, so a wrong task index fails in the giver's area.
		assertEquals(index, game.player.currentTask);
		enter(game, area);
	}

	@Test
	public void questsLeadToTheirBosses() {
		GameScene game = play();
		Hero hero = game.player;
		quest(game, 5, 1, GameStrings.quest1Message, 4, 0);
		beat(game, MonkeyBoss.class, 0);
		meet(game, 0);
		closeDialog(game, GameStrings.thanksMessage);
		waitFor("home with Lý Thông", () -> game.level == 0 && game.state == 1);

		// The hero is reset to the map's left edge before the second quest.
		hero.x = 0;
		quest(game, 10, 2, GameStrings.quest2Message, 5, 1);
		beat(game, Dinosaur.class, 1);
		enter(game, 0);
		quest(game, 15, 0, GameStrings.quest3Message, 6, 2);
		Entity snake = boss(game, SnakeBoss.class);
		hero.x = snake.x + 64;
		// The hero is placed 64 pixels right of the snake with both bottoms level: y = snake.y +
		// snake.height - hero.height.
		hero.y = snake.y + snake.height - hero.height;
		waitFor("the snake spits", () -> (Integer) get(snake, "attacking") == 1);
		assertTrue("the snake's shots", game.enemyShotCount > 0);
		// Every shot needs a positive speedX, which means it is moving right, toward the hero.
		for (int i = 0; i < game.enemyShotCount; i++) {
			assertTrue("shots fly at the hero on the right", game.enemyShots[i].speedX > 0);
		}
		beat(game, SnakeBoss.class, 2);
		enter(game, 0);
		quest(game, 20, 0, GameStrings.princessMessage, 8, 3);
		Entity eagle = boss(game, EagleBoss.class);
		hero.x = eagle.x - 100;
		waitFor("the eagle waits", () -> (Integer) get(eagle, "waitTicks") > 0);
		int x = eagle.x;
		// waitTicks counts from above 0 up to 40, and the eagle's x must not change over that
		// span.
		waitFor("the eagle has waited", () -> (Integer) get(eagle, "waitTicks") >= 40);
		assertEquals("the waiting eagle stays where it is", x, eagle.x);
		beat(game, EagleBoss.class, 3);
		meet(game, 5);
		closeDialog(game, GameStrings.thankYouMessage);
		waitFor("home with the princess", () -> game.level == 0 && game.state == 1);
	}
}
