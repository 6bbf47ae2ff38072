/*
 * Watches the logo slide up to its target after a key and moves the selection across both ends of
 * the five-item list. It then selects the last item and checks that the MIDlet is no longer
 * current and the stage's running flag is cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Job 2: the logo scrolls up after a key, the five items wrap, the exit item ends the program.
public class MainMenuTest extends GameTest {
	@Test
	public void logoScrollsMenuWrapsAndExitEndsTheProgram() {
		pick(0);
		waitFor("intro", () -> Assets.stage != null && scene() instanceof MenuScreen);
		MenuScreen intro = (MenuScreen) scene();
		int logoY = (Integer) get(intro, "logoY");
		press(-2);
		waitFor("logo scrolling up", () -> (Integer) get(intro, "logoY") < logoY);
		waitFor("menu shown", () -> !(Boolean) get(intro, "introRunning"));
		assertEquals(get(intro, "logoTargetY"), get(intro, "logoY"));

		MainMenu menu = (MainMenu) get(intro, "mainMenu");
		press(-2);
		waitFor("second item", () -> menu.selected == 1);
		// Pressing up twice from item 1 passes item 0 and wraps to 4.
		press(-1, -1);
		waitFor("wrapped to the last item", () -> menu.selected == 4);
		// -4 moves forward, wrapping from 4 to 0.
		press(-4);
		waitFor("wrapped to the first item", () -> menu.selected == 0);
		press(-1);
		waitFor("exit item", () -> menu.selected == 4);
		assertTrue((Boolean) get(Assets.stage, "running"));
		press(-5);
		waitFor("program ended", () -> MIDletBridge.getCurrentMIDlet() != Assets.midlet);
		assertFalse("the game loop stops", (Boolean) get(Assets.stage, "running"));
	}
}
