/*
 * Opens the shop by talking to character 1 and checks buy's result code and gold after each
 * purchase. The codes are 3 (not enough gold), 1 (potion), 7 (stack full at 30), 6 (new pet), 5
 * (pet refilled to max health), 4 (weapon refused) and 2 (weapon upgraded).
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Rules under job 9: the shop's prices, gold, the weapon level cap, full potions, pets and refills.
public class ShopRulesTest extends GameTest {
	@Test
	public void shopSellsWithinGoldLevelAndRoom() {
		GameScene game = play();
		Hero hero = game.player;
		talkTo(game, 1);
		waitFor("shop", () -> scene() instanceof ShopScreen);

		assertEquals("not enough gold", 3, buy(0));
		// A potion costs maxHp / 2 here, since that exact amount leaves 0 gold.
		hero.gold = hero.maxHp / 2;
		assertEquals("a potion", 1, buy(0));
		assertEquals(0, hero.gold);
		assertEquals(1, hero.buffCounts[0]);
		hero.gold = 10000;
		hero.buffCounts[1] = 30;
		assertEquals("no room for more", 7, buy(1));
		assertEquals(30, hero.buffCounts[1]);

		// Worked prices from the gold drops: chicken 500 and refill 100, weapon 400, bird 2000 and
		// refill 400.
		assertEquals("a chicken", 6, buy(3));
		assertEquals(9500, hero.gold);
		hero.chicken.hp = 5;
		assertEquals("chicken fed", 5, buy(3));
		assertEquals(9400, hero.gold);
		assertEquals(hero.chicken.maxHealth, hero.chicken.hp);

		// At 270 xp the upgrade from level 1 is refused; at 640 xp it goes through.
		hero.setXp(270);
		assertEquals("weapon above level / 2", 4, buy(4));
		assertEquals(1, hero.armLevels[0]);
		hero.setXp(640);
		assertEquals("weapon upgraded", 2, buy(4));
		assertEquals(2, hero.armLevels[0]);
		assertEquals(9000, hero.gold);

		assertEquals("a bird", 6, buy(7));
		assertEquals(7000, hero.gold);
		hero.bird.hp = 5;
		assertEquals("bird fed", 5, buy(7));
		assertEquals(6600, hero.gold);
		assertEquals(hero.bird.maxHealth, hero.bird.hp);
	}
}
