/*
 * Walks the configuration sub-menu through every setting. It checks that nothing is stored until
 * the right soft key leaves the sub-menu, that ts_config then holds one byte per setting, and that
 * loadConfig restores all three after they are overwritten.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 4: sound, vibration and speed; saved to ts_config when leaving, read back at start.
public class ConfigTest extends GameTest {
	@Test
	public void configurationIsSavedWhenLeavingAndReadBack() {
		MenuScreen screen = tryGame();
		MainCanvas canvas = Assets.stage;
		press(-2, -2, -5);
		waitFor("configuration", () -> get(screen, "activeMenu") == get(screen, "configMenu"));
		MenuPanel config = (MenuPanel) get(screen, "configMenu");
		assertFalse(Assets.musicOff);
		assertEquals(60, canvas.frameDelay);

		press(-5);
		waitFor("sound off", () -> Assets.musicOff);
		press(-2, -5);
		waitFor("vibration off", () -> Assets.vibrationOff);
		press(-2, -5);
		// Each select on the speed item steps frameDelay from 60 through 40, 80, 60 and back to
		// 40.
		waitFor("fast", () -> canvas.frameDelay == 40);
		press(-5);
		waitFor("slow", () -> canvas.frameDelay == 80);
		press(-5);
		waitFor("medium", () -> canvas.frameDelay == 60);
		press(-5);
		waitFor("fast", () -> canvas.frameDelay == 40);
		assertEquals(2, config.selectedIndex);
		assertNull("not saved before leaving", Assets.readRecord("ts_config"));

		press(-7);
		waitFor("saved", () -> Assets.recordExists("ts_config"));
		// Sound off and vibration off are stored as 0, and the speed as its frame delay.
		assertArrayEquals(new byte[] { 0, 0, 40 }, Assets.readRecord("ts_config"));

		// Overwrites the live settings so the assertions below can only pass if loadConfig reads
		// them back.
		Assets.musicOff = false;
		Assets.vibrationOff = false;
		canvas.frameDelay = 80;
		call(canvas, MainCanvas.class, "loadConfig");
		assertTrue(Assets.musicOff);
		assertTrue(Assets.vibrationOff);
		assertEquals(40, canvas.frameDelay);
	}
}
