/*
 * Drives the first registration list through its entries in turn. The info form's back command
 * returns to the list, and accepting that form ends in the failed-SMS alert. The code box ignores
 * an empty code and rejects "1234". Starting a trial opens the game and takes one from the stored
 * count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

// Job 1: the registration list; the SMS fails here, codes are checked, a trial starts the game.
public class RegistrationTest extends GameTest {
	/**
	 * Succeeds only when the current displayable is an Alert whose text begins with start.
	 */
	static void waitForAlert(String start) {
		waitFor("alert " + start, () -> current() instanceof Alert && ((Alert) current()).getString().startsWith(start));
	}

	@Test
	public void registrationListSendsNoSmsRefusesCodesAndSpendsATrial() {
		List list = (List) current();
		assertEquals("Xu So Dieu Ky", list.getTitle());

		pick(1);
		waitFor("info form", () -> current() instanceof Form);
		choose("Tro ve");
		waitFor("list again", () -> current() == list);
		pick(1);
		waitFor("info form", () -> current() instanceof Form);
		// The alert is read from the listener before "Dong y" is chosen, so the next wait checks
		// this same object; String.valueOf keeps null text from throwing.
		Alert alert = (Alert) get(listener(), "alert");
		choose("Dong y");
		waitFor("failed SMS alert", () -> String.valueOf(alert.getString()).startsWith("Khong gui duoc tin nhan!"));
		waitFor("list after the alert", () -> current() == list);
		assertFalse("nothing was sent", Assets.soundOn);

		pick(2);
		waitFor("code box", () -> current() instanceof TextBox);
		TextBox box = (TextBox) current();
		String shown = alert.getString();
		choose("Dong y");
		// assertSame requires the very same string object, proving that an empty code did not set
		// any new alert text.
		assertSame("an empty code does nothing", shown, alert.getString());
		box.setString("1234");
		choose("Dong y");
		waitForAlert("Ma so khong hop le");
		waitFor("code box after the alert", () -> current() == box);
		choose("Tro ve");
		waitFor("list again", () -> current() == list);

		// The low four bits of byte 8 in the REGXSDK record go from 15 to 14 across tryGame, and
		// gold then reads 14.
		assertEquals(15, Assets.readRecord("REGXSDK")[8] & 15);
		tryGame();
		assertSame(Assets.stage, current());
		assertEquals(14, Assets.readRecord("REGXSDK")[8] & 15);
		assertEquals(14, Assets.gold);
	}
}
