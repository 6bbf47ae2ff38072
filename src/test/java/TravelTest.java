/*
 * Holds key 54 to walk out of area 0 into area 1, then key 52 to walk back, checking where the
 * hero arrives each time. It also checks the second trigger's hint bytes against location name 2.
 * Then, with high xp and the first three quests done, it enters areas 1–8 and checks each one's
 * exits.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 8: walking out of a map's side enters the next or previous area; every area loads with its exits.
public class TravelTest extends GameTest {
	@Test
	public void exitsLeadBetweenTheNineAreas() {
		GameScene game = play();
		Hero hero = game.player;
		hero.x = 400;
		hold(54, "next area", () -> game.level == 1 && game.state == 1);
		assertTrue("arrives at the left exit", hero.x < 16);
		assertEquals(2, game.triggerCount);
		assertArrayEquals(Assets.textFont.encode(GameStrings.locationNames[2]), (byte[]) get(game.triggers[1], "hintBytes"));
		// The hero arrives within 16 pixels of the left exit, so it first steps right past x 8
		// before walking back left.
		hold(54, "away from the exit", () -> hero.x > 8);
		hold(52, "previous area", () -> game.level == 0 && game.state == 1);
		// Arrival must be within 32 pixels of the map's right edge, pixelX.
		assertTrue("arrives at the right exit", hero.x > game.tileMap.pixelX - 32);

		// That is 160000 xp, alongside the three completed quests.
		hero.setXp(8000 * 20);
		hero.taskProgress[0] = hero.taskProgress[1] = hero.taskProgress[2] = 1;
		for (int area = 1; area < 9; area++) {
			enter(game, area);
			assertEquals(0, hero.x);
			assertTrue("area " + area + " has enemies", game.enemyCount > 0);
			assertEquals(3, game.triggers[0].kind);
			assertEquals(4, game.triggers[1].kind);
		}
	}
}
