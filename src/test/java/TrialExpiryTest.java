/*
 * Sets the registration screen's trialsLeft to 0 and picks the first entry. The expiry alert must
 * show, then the list again, with Assets.stage still null. Choosing "Thoat" must then leave
 * MicroEmulator's current MIDlet different from Assets.midlet.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Job 1: with no trial left "Tiep tuc" only shows the expiry alert; Thoat ends the program.
public class TrialExpiryTest extends GameTest {
	@Test
	public void noTrialLeftKeepsTheGameClosedAndThoatEndsTheProgram() throws Exception {
		List list = (List) current();
		Object screen = listener();
		// getDeclaredField finds only fields declared on the listener's own runtime class, and
		// setAccessible lets setInt write that field even if it is private.
		java.lang.reflect.Field trials = screen.getClass().getDeclaredField("trialsLeft");
		trials.setAccessible(true);
		trials.setInt(screen, 0);

		pick(0);
		waitFor("expiry alert", () -> current() instanceof Alert
				&& ((Alert) current()).getString().startsWith("Ban da het han dung thu"));
		waitFor("list after the alert", () -> current() == list);
		assertNull("the game has not started", Assets.stage);

		choose("Thoat");
		// The wait ends once the emulator no longer reports the game's MIDlet as current.
		waitFor("program ended", () -> MIDletBridge.getCurrentMIDlet() != Assets.midlet);
		assertNotSame(Assets.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
