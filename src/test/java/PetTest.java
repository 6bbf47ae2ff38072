/*
 * Buys both pets with 3000 gold and checks that the chicken follows and loses HP while the hero
 * walks. It then checks that the bird heals, fetches an item and attacks a snail in area 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 11: the chicken follows in the village and wears out; the bird heals, fights and picks up.
public class PetTest extends GameTest {
	@Test
	public void petsFollowHealFightAndPickUp() {
		GameScene game = play();
		Hero hero = game.player;
		tester(8);
		press(48, 48);
		waitFor("gold", () -> hero.gold == 3000);
		talkTo(game, 1);
		waitFor("shop", () -> scene() instanceof ShopScreen);
		// Items 3 and 7 both answer with state 6 and together cost 2500.
		assertEquals(6, buy(3));
		assertEquals(6, buy(7));
		assertEquals(500, hero.gold);
		waitFor("shop ready", () -> (Integer) get(scene(), "state") == 0);
		press(-7);
		waitFor("back to play", () -> scene() == game);

		Pet chicken = hero.chicken;
		int health = chicken.hp;
		hold(54, "walking", () -> hero.x > 300);
		waitFor("chicken follows", () -> chicken.x > 250);
		assertTrue("chicken wears out", chicken.hp < health);

		Pet bird = hero.bird;
		hero.hp = 1;
		// The bird restores 20 HP, taking the hero from 1 to 21.
		waitFor("bird heals", () -> hero.hp == 21);
		// Adds an object of type 6, 60 pixels right of the hero; once fetched, it adds one to the
		// first potion count.
		game.addObject(hero.x + 60, hero.y, 0, 0, 6, 1);
		waitFor("bird brings the potion", () -> hero.buffCounts[0] == 1);
		assertTrue(Math.abs(bird.x - hero.x) < 100);

		enter(game, 1);
		hero.setXp(10000);
		hero.hp = hero.maxHp;
		Enemy snail = FightTest.find(game, 0);
		hero.x = snail.x - 40;
		waitFor("bird hurts the snail", () -> snail.hp < Enemy.statTable[0][0]);
	}
}
