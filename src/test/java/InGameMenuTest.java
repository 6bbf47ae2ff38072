/*
 * Opens the in-game menu with the left soft key four times, once for each item. These are the
 * status text, the quest name, the settings panel whose change is saved on leaving it, and Thoát,
 * which writes ts_save on its way to the main menu. ContinueTest also uses openMenu and select.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 12: the in-game menu: status, current quest, configuration, and Thoát back to the main menu.
public class InGameMenuTest extends GameTest {
	static MainMenuScreen openMenu(GameScene game) {
		press(-6);
		waitFor("in-game menu", () -> scene() instanceof MainMenuScreen);
		return (MainMenuScreen) scene();
	}

	/**
	 * Assumes the panel opens on item 0; all presses are sent at once and only the end result is
	 * awaited.
	 */
	static void select(MainMenuScreen menu, int item) {
		MenuPanel panel = (MenuPanel) get(menu, "currentItem");
		for (int i = 0; i < item; i++) {
			press(-2);
		}
		waitFor("item " + item, () -> panel.selectedIndex == item);
		press(-5);
	}

	@Test
	public void menuShowsStatusQuestConfigurationAndQuits() {
		GameScene game = play();
		select(openMenu(game), 0);
		waitFor("status", () -> scene() instanceof TextBox2);
		assertTrue(((String) get(scene(), "text")).startsWith(GameStrings.nameLabel + ": An \nHP: "));
		press(-6);
		waitFor("back to play", () -> scene() == game);

		select(openMenu(game), 1);
		closeDialog(game, GameStrings.questNames[0]);

		MainMenuScreen menu = openMenu(game);
		select(menu, 2);
		waitFor("configuration", () -> get(menu, "currentItem") == get(menu, "settingsItem"));
		press(-5);
		waitFor("sound off", () -> Assets.musicOff);
		// Leaving the settings panel stores ts_config, whose first byte is 0 for sound off.
		press(-7);
		waitFor("menu again", () -> get(menu, "currentItem") == get(menu, "menuItem"));
		assertEquals(0, Assets.readRecord("ts_config")[0]);
		press(-7);
		waitFor("back to play", () -> scene() == game);

		// Nothing has been saved in this run before Thoát.
		assertFalse(Assets.recordExists("ts_save"));
		select(openMenu(game), 3);
		waitFor("main menu", () -> scene() instanceof MenuScreen);
		assertTrue("Thoát saves the game", Assets.recordExists("ts_save"));
	}
}
