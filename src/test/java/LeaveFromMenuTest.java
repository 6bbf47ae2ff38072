import org.junit.Test;
import org.microemu.MIDletBridge;

// Job 2: the right soft key on the main menu leaves the program; in a sub-menu it only goes back.
public class LeaveFromMenuTest extends GameTest {
	@Test
	public void rightSoftKeyLeavesFromTheMainMenuOnly() {
		MenuScreen screen = tryGame();
		press(-2, -2, -5);
		waitFor("configuration", () -> get(screen, "activeMenu") == get(screen, "configMenu"));
		// In a sub-menu, -7 only goes back.
		press(-7);
		waitFor("main menu", () -> get(screen, "activeMenu") == get(screen, "mainMenu"));
		// Passes at once unless the first -7 ended the program.
		waitFor("still running", () -> MIDletBridge.getCurrentMIDlet() == Assets.midlet);
		press(-7);
		waitFor("program ended", () -> MIDletBridge.getCurrentMIDlet() != Assets.midlet);
	}
}
