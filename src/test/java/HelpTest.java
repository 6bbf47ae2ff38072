/*
 * Opens each of the three help items and compares its text with the matching GameStrings entry. It
 * then scrolls the credits text down and up and checks that closing it returns to the help
 * sub-menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

// Job 5: each help item opens its own text, which scrolls and closes with the left soft key.
public class HelpTest extends GameTest {
	/**
	 * Steps down one item at a time and waits until each key is handled before sending the next.
	 */
	static TextBox2 open(MenuScreen screen, int item) {
		MenuPanel help = (MenuPanel) get(screen, "helpMenu");
		while (help.selectedIndex != item) {
			int index = help.selectedIndex;
			press(-2);
			waitFor("next item", () -> help.selectedIndex != index);
		}
		press(-5);
		waitFor("text", () -> scene() instanceof TextBox2);
		return (TextBox2) scene();
	}

	@Test
	public void helpItemsShowTheirTexts() {
		MenuScreen screen = tryGame();
		// Three steps down from new game reach the help item.
		press(-2, -2, -2, -5);
		waitFor("help", () -> get(screen, "activeMenu") == get(screen, "helpMenu"));
		String[] texts = { GameStrings.descriptionText, GameStrings.controlsText, GameStrings.creditsText };
		for (int item = 0; item < 3; item++) {
			TextBox2 box = open(screen, item);
			assertEquals(texts[item], get(box, "text"));
			press(-6);
			waitFor("help again", () -> scene() == screen);
		}

		TextBox2 box = open(screen, 2);
		waitFor("text laid out", () -> (Integer) get(box, "lastY") < 320);
		int offset = (Integer) get(box, "scrollOffset");
		press(-2);
		// Each key moves the text by at least 16 pixels, down and then up.
		waitFor("scrolled down", () -> (Integer) get(box, "scrollOffset") >= offset + 16);
		int down = (Integer) get(box, "scrollOffset");
		press(-1);
		waitFor("scrolled up", () -> (Integer) get(box, "scrollOffset") <= down - 16);
		press(-6);
		waitFor("help again", () -> scene() == screen);
		assertSame(get(screen, "helpMenu"), get(screen, "activeMenu"));
	}
}
