/*
 * Calls the host's lifecycle methods directly. pauseApp and startApp toggle the stage's paused
 * flag, and destroyApp during play writes ts_save and stops the loop.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

// Job 15: the host pauses and resumes the game; leaving during play saves it.
public class PauseTest extends GameTest {
	@Test
	public void pauseStopsTheLoopAndLeavingSavesTheGame() throws Exception {
		GameScene game = play();
		Hero hero = game.player;
		MIDletAccess host = MIDletBridge.getMIDletAccess();
		host.pauseApp();
		assertTrue((Boolean) get(Assets.stage, "paused"));
		int x = hero.x;
		// The key goes down while the game is paused and stays down, so walking after startApp
		// shows that the loop resumed with the key state kept.
		display.keyPressed(54);
		host.startApp();
		assertFalse((Boolean) get(Assets.stage, "paused"));
		waitFor("walking again", () -> hero.x > x + 20);
		display.keyReleased(54);

		assertFalse(Assets.recordExists("ts_save"));
		host.destroyApp(true);
		assertTrue("leaving saves the game", Assets.recordExists("ts_save"));
		assertFalse((Boolean) get(Assets.stage, "running"));
	}
}
