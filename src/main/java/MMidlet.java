/*
 * Entry point of the application. The constructor stores the midlet in Assets, creates the game
 * canvas and passes it, with a new thread over it, to the SMS registration screen. Platform
 * resume, pause and destroy calls are forwarded to the canvas, and exitApp stops the game before
 * notifying the platform. showCharacterForm builds a form for name and gender whose OK command
 * starts a new game.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class MMidlet extends MIDlet
	implements CommandListener {
	
	private MainCanvas game;	
	private TextField nameField;

	public ChoiceGroup choice;

	private Form form;
	private Command backCommand;
	private Command startCommand;

	public Display display;

	public MMidlet() {
		
		Assets.midlet = this;
		
		game = new MainCanvas();
		
		display = Display.getDisplay(this);
		
		new SmsRegistrationScreen(this, game, new Thread(game));
	}

	public void startApp() {
		game.resume();
		display.setCurrent(display.getCurrent());
	}

	public void pauseApp() {
		game.pause();
	}

	public void destroyApp(boolean unconditional) {
		if (game != null)
			game.stop();
		
		System.gc();
	}

	public final void exitApp() {
		destroyApp(false);
		notifyDestroyed();
	}
	
	// Answer of the registration check: the game ends
	public final void onLevelChange() {
		exitApp();
	}
	
	public final void showCharacterForm() {
		startCommand = new Command(GameStrings.okLabel, Command.OK, 1);
		backCommand = new Command(GameStrings.backLabel, Command.BACK, 1);
		
		nameField = new TextField(GameStrings.nameLabel, "", 10, TextField.ANY);
		choice = new ChoiceGroup(null, Choice.EXCLUSIVE, new String[] { 
			GameStrings.maleLabel, GameStrings.femaleLabel }, null);
		
		form = new Form(GameStrings.characterInfoTitle, new Item[] { nameField, choice });
		form.addCommand(startCommand);
		form.addCommand(backCommand);
		form.setCommandListener(this);
		
		display.setCurrent(form);
	}
	
	public void commandAction(Command c, Displayable dis) {
		if (dis == form) {
			if (c == startCommand) {
				// With an empty name the form stays on screen; choice index 1 is the female entry
				// and is passed as a flag.
				if (nameField.getString().length() > 0) {
					display.setCurrent(game);
					
					game.startNewGame(nameField.getString(), choice.isSelected(1));
				}
			} else if (c == backCommand) {
				// Back returns to the canvas without starting a game.
				display.setCurrent(game);
			}
		}
	}
}
