/*
 * Kills a snail with 5 while watching for damage bubbles, then checks its XP and the gold it
 * drops. Next it puts a one-HP hero on a hedgehog to test death and the return to the village.
 * PetTest also uses find.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 7: shots hurt an enemy, its death gives XP and gold the hero picks up; enemies hurt and kill.
public class FightTest extends GameTest {
	/**
	 * Reads each Enemy's private kind reflectively and skips entries of other types; if no enemy
	 * has that kind, the test fails.
	 */
	static Enemy find(GameScene game, int kind) {
		for (int i = 0; i < game.enemyCount; i++) {
			if (game.enemies[i] instanceof Enemy && (Integer) get(game.enemies[i], "kind") == kind) {
				return (Enemy) game.enemies[i];
			}
		}
		throw new AssertionError("no enemy of kind " + kind);
	}

	static Monster drop(GameScene game, int type) {
		for (int i = 0; i < game.objectCount; i++) {
			if (game.objects[i].type == type) {
				return game.objects[i];
			}
		}
		return null;
	}

	@Test
	public void killingGivesXpAndGoldAndDyingSendsTheHeroHome() {
		GameScene game = play();
		enter(game, 1);
		Hero hero = game.player;
		Enemy snail = find(game, 0);
		hero.x = snail.x - 64;
		hold(54, "facing right", () -> hero.facing == 2);
		boolean[] damageShown = new boolean[1];
		// Presses 5 on every poll, about every 10 ms, and records whether any effect was a
		// SpeechBubble; a respawn timer above 0 marks the snail dead.
		waitFor("snail killed", () -> {
			press(53);
			for (Object effect : (Entity[]) get(game, "effects")) {
				damageShown[0] |= effect instanceof SpeechBubble;
			}
			return snail.respawnTimer > 0;
		});
		assertTrue("damage numbers", damageShown[0]);
		assertEquals(Enemy.statTable[0][2], hero.xp);

		waitFor("gold dropped", () -> drop(game, 5) != null);
		Monster gold = drop(game, 5);
		assertEquals(Enemy.statTable[0][0], gold.value);
		hold(gold.x > hero.x ? 54 : 52, "gold picked up", () -> hero.gold == Enemy.statTable[0][0]);

		Enemy hedgehog = find(game, 2);
		hero.hp = 1;
		hero.x = hedgehog.x;
		// Lines up the bottoms of the hero and the hedgehog so the two overlap.
		hero.y = hedgehog.y + hedgehog.height - hero.height;
		waitFor("killed by contact", () -> hero.state == 6);
		waitFor("sent home", () -> game.level == 0 && scene() instanceof TextBox2);
		assertEquals(GameStrings.injuredMessage, get(scene(), "text"));
		assertEquals(hero.xpFloor, hero.xp);
		// Back home, the hero has 80 percent of his maximum HP, for example 24 of 30.
		assertEquals(hero.maxHp * 8 / 10, hero.hp);
	}
}
