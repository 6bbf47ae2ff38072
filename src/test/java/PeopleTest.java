/*
 * Talks to each villager kind in turn: kind 1 opens the shop, and kinds 2 and 4 answer with a
 * message. Kind 3 opens a map whose ride fails without gold and succeeds once the tester sequence
 * adds 1000.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 9: the village's people: shop, master, hunter and the coachman who takes the hero to an area.
public class PeopleTest extends GameTest {
	@Test
	public void villagersTalkSellAndDrive() {
		GameScene game = play();
		Hero hero = game.player;
		talkTo(game, 1);
		waitFor("shop greets", () -> scene() instanceof ShopScreen && (Integer) get(scene(), "state") == 0);
		press(-7);
		waitFor("back to play", () -> scene() == game);

		talkTo(game, 2);
		closeDialog(game, GameStrings.trainMessage);
		talkTo(game, 4);
		closeDialog(game, GameStrings.carefulMessage);

		talkTo(game, 3);
		waitFor("coachman's map", () -> scene() instanceof ShopMenu);
		press(-2, -5);
		closeDialog(game, "Không đủ tiền!");
		// Near a person the right soft key starts a talk, and tester presses it, so the hero walks
		// away first.
		hold(52, "away from people", () -> get(game, "nearbyCharacter") == null);
		tester(8);
		waitFor("gold", () -> hero.gold == 1000);
		talkTo(game, 3);
		waitFor("coachman's map", () -> scene() instanceof ShopMenu);
		press(-2, -5);
		waitFor("ridden to area 2", () -> game.level == 2 && game.state == 1 && scene() == game);
		// The ride to area 2 cost 70 of the 1000 gold.
		assertEquals(930, hero.gold);
		hold(54, "walking in area 2", () -> hero.x > 40);
		assertEquals("stays in the area it paid for", 2, game.level);
		assertTrue(game.enemyCount > 0);
	}
}
