/*
 * Talks to the master, kind 2, at each level threshold, first with one gold short of the price and
 * then with the exact price. A sale therefore empties the purse and teaches the next spell.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Rules under job 9: the master teaches the three spells for 500, 1000 and 2000 gold.
public class MasterTest extends GameTest {
	static void ask(GameScene game, int xp, int gold, String answer) {
		game.player.setXp(xp);
		game.player.gold = gold;
		talkTo(game, 2);
		closeDialog(game, answer);
	}

	@Test
	public void masterSellsSpellsByLevelAndGold() {
		GameScene game = play();
		Hero hero = game.player;
		// 1249 XP is level 4, below the first spell's level 5, so even 5000 gold only brings the
		// training message.
		ask(game, 1249, 5000, GameStrings.trainMessage);
		ask(game, 1250, 499, GameStrings.bringPrefix + 500 + GameStrings.bringSuffix);
		ask(game, 1250, 500, GameStrings.hasEnoughPrefix + 500 + GameStrings.hasEnoughSuffix);
		assertEquals(0, hero.gold);
		// Once the first spell is known, level 5 offers nothing more.
		ask(game, 1250, 5000, GameStrings.trainMessage);
		ask(game, 10000, 999, GameStrings.bringPrefix + 1000 + GameStrings.bringSuffix);
		ask(game, 10000, 1000, GameStrings.hasEnoughPrefix + 1000 + GameStrings.hasEnoughSuffix);
		ask(game, 33750, 1999, GameStrings.bringPrefix + 2000 + GameStrings.bringSuffix);
		ask(game, 33750, 2000, GameStrings.hasEnoughPrefix + 2000 + GameStrings.hasEnoughSuffix);
		assertEquals(0, hero.gold);
		assertArrayEquals(new int[] { 1, 1, 1 }, hero.spellLevels);
	}
}
