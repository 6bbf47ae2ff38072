/*
 * Drives the hero up a rope onto a ledge. It then cycles weapons with 7 to show that a knife level
 * adds a stop and a spell level does not, and casts the ice spell with 9 to check what it costs.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Job 6: climbing a rope to a ledge with 2, switching weapons with 7, casting a spell with 9.
public class ControlsTest extends GameTest {
	@Test
	public void heroClimbsSwitchesWeaponAndCasts() {
		GameScene game = play();
		enter(game, 1);
		Hero hero = game.player;
		hero.x = 100 * 16;
		hold(50, "jumping at the rope", () -> hero.state == 2);
		display.keyPressed(50);
		waitFor("climbing", () -> hero.state == 4);
		hold(50, "up the rope and off its top", () -> hero.y < 13 * 16 - hero.height);
		waitFor("standing on the ledge", () -> hero.state == 0 && hero.y == 13 * 16 - hero.height);

		hero.armLevels[1] = 1;
		press(55);
		waitFor("knife", () -> hero.weaponType == 1);
		press(55);
		waitFor("charm again", () -> hero.weaponType == 0);
		hero.spellLevels[1] = 1;
		press(55);
		waitFor("knife", () -> hero.weaponType == 1);

		hero.stamina = 50;
		hero.mp = 100;
		press(57);
		waitFor("ice spell", () -> game.playerShotCount > 0 && game.playerShots[0].kind == 5);
		// Casting takes 30 stamina, within one, and 30 mana: stamina goes from 50 to 20 and mana
		// from 100 to 70.
		assertEquals(20, hero.stamina, 1);
		assertEquals("the ice spell costs its own level's mana", 70, hero.mp);
	}
}
