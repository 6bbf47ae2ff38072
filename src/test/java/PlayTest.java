/*
 * Checks walking, jumping, the three potions, the HUD's cached values and the camera in the
 * village. It then waits for the water animation in area 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 6: walking, jumping, potions on * 0 #, the HUD, the camera, the sky and the water.
public class PlayTest extends GameTest {
	@Test
	public void heroWalksJumpsDrinksAndTheViewFollows() {
		GameScene game = play();
		Hero hero = game.player;
		assertNotNull("the village has a sky", get(game.tileMap, "skyImage"));

		hold(54, "walking right", () -> hero.x > 100);
		assertTrue(hero.distance > 100);
		int x = hero.x;
		hold(52, "walking left", () -> hero.x < x - 20);
		int y = hero.y;
		hold(50, "in the air", () -> hero.y < y - 10);
		waitFor("landed", () -> hero.state == 0 && hero.y == y);

		hero.buffCounts[0] = 2;
		hero.buffCounts[1] = 1;
		hero.buffCounts[2] = 1;
		hero.hp = 1;
		hero.stamina = 0;
		hero.mp = 0;
		// *, 0 and # each drink one of the potions counted in buffCounts 0, 1 and 2.
		press(42, 48, 35);
		waitFor("potions drunk", () -> hero.buffCounts[2] == 0);
		// A potion restores a third of the maximum; for example, with maxHp 30, 1 HP becomes 11.
		assertEquals(1 + hero.maxHp / 3, hero.hp);
		assertEquals(1, hero.buffCounts[0]);
		assertEquals(0, hero.buffCounts[1]);
		// Stamina may also rise meanwhile, so only a lower bound is checked.
		assertTrue(hero.stamina >= hero.maxStamina / 3);
		assertEquals(hero.maxMp / 3, hero.mp);
		waitFor("HUD shows the HP and the counts", () -> (Integer) get(game.hud, "lastBar1") == hero.hp
				&& ((int[]) get(game.hud, "lastDigits"))[0] == 1);

		hero.x = 400;
		waitFor("camera follows", () -> game.viewX > 250);
		// The view stops where the map's right edge meets the screen's.
		assertTrue(game.viewX <= game.tileMap.pixelX - game.width);

		enter(game, 2);
		Object water = get(game.tileMap, "spriteLayer");
		hero.x = 110 * 16 - 40;
		int frame = (Integer) get(water, "waterFrame");
		waitFor("water animates", () -> (Integer) get(water, "waterFrame") != frame);
	}
}
