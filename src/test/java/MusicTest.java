/*
 * Follows the tune object held by Assets. The intro tune plays on the menu, and the sound setting
 * pauses and restarts it. Starting a game closes it for a new Player, and entering an area swaps
 * in another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.media.Player;

import org.junit.Test;

// Job 14: the intro tune, a tune for each area, and the sound setting pausing and resuming it.
public class MusicTest extends GameTest {
	/**
	 * Assets holds a wrapper in its static player field, and the MMAPI Player is that wrapper's
	 * own player field.
	 */
	static Player playing() {
		waitFor("a tune", () -> get(Assets.class, "player") != null);
		return (Player) get(get(Assets.class, "player"), "player");
	}

	@Test
	public void tunesPlayAndTheSoundSettingPausesThem() {
		MenuScreen screen = tryGame();
		Player intro = playing();
		assertEquals(Player.STARTED, intro.getState());

		press(-2, -2, -5);
		waitFor("configuration", () -> get(screen, "activeMenu") == get(screen, "configMenu"));
		press(-5);
		// A stopped Player returns to PREFETCHED.
		waitFor("paused", () -> intro.getState() == Player.PREFETCHED);
		press(-5);
		waitFor("resumed", () -> intro.getState() == Player.STARTED);
		// Backs out of configuration, then moves up twice from item 2 to new game.
		press(-7, -1, -1);
		waitFor("new game item", () -> ((MainMenu) get(screen, "mainMenu")).selected == 0);

		GameScene game = newGame("An", false);
		Player village = playing();
		assertNotSame(intro, village);
		assertEquals(Player.CLOSED, intro.getState());
		enter(game, 1);
		assertNotSame(village, playing());
		assertEquals(Player.STARTED, playing().getState());
	}
}
