import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game once per JVM the way MicroEmulator does and drives it as a player would.
// Every run begins on the registration list; tries go through "Tiep tuc".
public abstract class GameTest {
	static DisplayAccess display;

	@BeforeClass
	public static void startGame() {
		// The system class loader lets the tests read the same Assets and scene classes the game
		// uses. Memory RMS starts each JVM with no records.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "MMidlet" });
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		waitFor("registration list", () -> current() instanceof List);
		boolean[] settled = new boolean[1];
		// This runs after the serial calls queued during start-up, so their screen changes are
		// done before any test acts.
		display.getDisplay().callSerially(() -> settled[0] = true);
		waitFor("screens set at start-up", () -> settled[0]);
	}

	static Displayable current() {
		return display.getCurrent();
	}

	/**
	 * Polls every 10 ms for up to 20 s. The game runs on its own threads, so conditions are read
	 * while it changes them.
	 */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Presses and releases a key; the host queues both for the canvas. */
	static void press(int... keys) {
		for (int key : keys) {
			// Pressing and releasing together keeps the canvas from seeing a held key.
			display.keyPressed(key);
			display.keyReleased(key);
		}
	}

	/** Holds a key down until the condition holds. */
	static void hold(int key, String what, BooleanSupplier condition) {
		// The key stays down while polling, for movement that needs it held.
		display.keyPressed(key);
		waitFor(what, condition);
		display.keyReleased(key);
	}

	static Object get(Object owner, String name) {
		try {
			// A Class owner reads a static field. getDeclaredField searches only that exact class,
			// not its superclasses.
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Takes only no-argument methods. The declaring type is passed so private methods of a
	 * superclass such as Displayable can be reached.
	 */
	static Object call(Object owner, Class<?> type, String name) {
		try {
			Method method = type.getDeclaredMethod(name);
			method.setAccessible(true);
			return method.invoke(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Widget scene() {
		return (Widget) get(Assets.stage, "currentScene");
	}

	static CommandListener listener() {
		return (CommandListener) call(current(), Displayable.class, "getCommandListener");
	}

	/** Fires the command with the given label on the current screen. */
	static void choose(String label) {
		Displayable screen = current();
		// Commands come from Displayable's private list. The first label match fires through the
		// display, so the screen's own listener runs.
		for (Object command : (Vector<?>) call(screen, Displayable.class, "getCommands")) {
			if (((Command) command).getLabel().equals(label)) {
				display.commandAction((Command) command, screen);
				return;
			}
		}
		fail("no command " + label + " on " + screen);
	}

	/** Picks an item of the registration list. */
	static void pick(int index) {
		List list = (List) current();
		// Selects the way a device would: the item first, then the list's SELECT_COMMAND.
		list.setSelectedIndex(index, true);
		display.commandAction(List.SELECT_COMMAND, list);
	}

	/** "Tiep tuc" on the registration list, then past the logo to the main menu. */
	static MenuScreen tryGame() {
		pick(0);
		// Assets.stage stays null until the game builds its canvas, so it is checked first.
		waitFor("intro", () -> Assets.stage != null && scene() instanceof MenuScreen);
		MenuScreen menu = (MenuScreen) scene();
		// Two presses take the intro past the logo.
		press(-5, -5);
		waitFor("main menu", () -> !(Boolean) get(menu, "introRunning"));
		return menu;
	}

	/** Main menu's new game, the character form filled in, the intro story closed. */
	static GameScene newGame(String name, boolean female) {
		press(-5);
		waitFor("character form", () -> current() instanceof Form);
		// Item 0 is the name field; item 1 is the gender choice, where 1 means female.
		Form form = (Form) current();
		((TextField) form.get(0)).setString(name);
		((ChoiceGroup) form.get(1)).setSelectedIndex(female ? 1 : 0, true);
		choose(GameStrings.okLabel);
		waitFor("intro story", () -> scene() instanceof TextBox2);
		press(-6);
		// State 1 means the area is loaded and playing.
		waitFor("village", () -> scene() instanceof GameScene && Assets.game.state == 1);
		return Assets.game;
	}

	static GameScene play() {
		tryGame();
		return newGame("An", false);
	}

	/** The tester's sequence: right soft key n times, then 0. */
	static void tester(int n) {
		// 56 is key 8 and 48 is key 0.
		press(56);
		for (int i = 0; i < n; i++) {
			press(-7);
		}
		press(48);
	}

	/** Enters an area the way the exits and the coachman do, waiting until it is loaded. */
	static void enter(GameScene game, int area) {
		game.tryEnterLevel(area, 0);
		waitFor("area " + area, () -> game.level == area && game.state == 1);
	}

	/** Walks to the person of the given kind and talks with the right soft key. */
	static void talkTo(GameScene game, int kind) {
		Npc person = null;
		for (int i = 0; i < game.characterCount; i++) {
			if (game.characters[i].kind == kind) {
				person = game.characters[i];
			}
		}
		Npc target = person;
		// 54 walks right and 52 walks left. The talk hint must show before -7 talks.
		hold(target.x > game.player.x ? 54 : 52, "next to " + kind, () -> get(game, "nearbyCharacter") == target);
		assertEquals(GameStrings.talkLabel, game.hintText);
		press(-7);
	}

	static void closeDialog(GameScene game, String text) {
		waitFor(text, () -> scene() instanceof TextBox2);
		assertEquals(text, get(scene(), "text"));
		press(-6);
		waitFor("back to play", () -> scene() == game);
	}

	/** Picks an item in the shop and buys it; returns the shop's answer. */
	static int buy(int item) {
		Widget shop = scene();
		// State 0 means the shop takes input.
		waitFor("shop ready", () -> (Integer) get(shop, "state") == 0);
		while ((Integer) get(shop, "selected") != item) {
			int selected = (Integer) get(shop, "selected");
			press(-4);
			// Each step is awaited so a press never runs ahead of the shop's update.
			waitFor("next item", () -> (Integer) get(shop, "selected") != selected);
		}
		press(-5);
		// Any nonzero state is the answer; a purchase gives 6.
		waitFor("answer", () -> (Integer) get(shop, "state") != 0);
		return (Integer) get(shop, "state");
	}
}
