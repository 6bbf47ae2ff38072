/*
 * Tries the character form's OK with no name and leaves with Back. It then fills a new form with a
 * female name and checks the intro story and the hero of the new GameScene before play starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

// Job 3: the character form; an empty name stays, Back returns, a name starts in the village.
public class NewGameTest extends GameTest {
	@Test
	public void characterFormStartsTheStoryInTheVillage() {
		MenuScreen menu = tryGame();
		press(-5);
		waitFor("character form", () -> current() instanceof Form);
		Form form = (Form) current();
		assertEquals(GameStrings.characterInfoTitle, form.getTitle());
		choose(GameStrings.okLabel);
		assertSame("an empty name stays on the form", menu, scene());
		choose(GameStrings.backLabel);
		// Back puts the game canvas, Assets.stage, on the display again.
		waitFor("back to the menu", () -> current() == Assets.stage);
		assertSame(menu, scene());

		press(-5);
		// Each new game builds a new form, so waiting for a different object shows that the second
		// form is up.
		waitFor("a new character form", () -> current() instanceof Form && current() != form);
		Form second = (Form) current();
		((TextField) second.get(0)).setString("Lan");
		((ChoiceGroup) second.get(1)).setSelectedIndex(1, true);
		choose(GameStrings.okLabel);
		waitFor("intro story", () -> scene() instanceof TextBox2);
		assertEquals(GameStrings.introStory, get(scene(), "text"));
		// The game already exists while the intro story is shown, so its fields can be checked
		// before play.
		GameScene game = Assets.game;
		assertEquals(0, game.level);
		assertEquals("Lan", game.player.name);
		assertTrue(game.player.isFemale);
		assertTrue("the hero starts alive", game.player.hp > 0);
		press(-6);
		waitFor("playing", () -> scene() == game);
	}
}
