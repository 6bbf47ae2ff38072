/*
 * A full-screen in-game menu widget that draws whichever of two MenuPanel lists is active and
 * routes key codes to it. It starts on the main list, and choosing its third entry swaps to the
 * settings list. The back codes either return from settings, saving config through the canvas, or
 * give control back to the parent widget and release both panels. Selections act on the shared
 * MainCanvas: a status message, a quest dialog, a restart, or toggling music, vibration and the
 * frame delay.
 */
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends Widget
{

    private MainCanvas app;
    private Widget parent;
    private MenuPanel menuItem;
    private MenuPanel settingsItem;
    /**
     * Always refers to menuItem or settingsItem; keyPressed compares it by reference to pick which
     * list's actions apply.
     */
    private MenuPanel currentItem;

    public MainMenuScreen(MainCanvas canvas, Widget parent)
    {
        // The widget is 16 pixels shorter than the canvas.
        super(canvas.screenWidth, canvas.screenHeight - 16);
        this.app = canvas;
        this.parent = parent;
        // Panels must exist before currentItem is set, or paint would dereference null.
        this.createItems();
        this.currentItem = this.menuItem;
        this.titleText = GameStrings.selectLabel;
        this.hintText = GameStrings.backLabel;
    }

    private void createItems()
    {
        this.menuItem = new MenuPanel(this.app, "Menu", GameStrings.mainMenuItems);
        this.settingsItem = new MenuPanel(this.app, "Cấu Hình", GameStrings.soundMenuItems);
    }

    public final void paint(Graphics g)
    {
        this.currentItem.paint(g);
    }

    public final void keyPressed(int key)
    {
        switch (key)
        {
            // Codes -7 and -8 act as back: from the main list they leave the menu, from settings
            // they return to the main list.
            case -8:
            case -7:
                if (this.currentItem == this.menuItem)
                {
                    this.app.setScene(this.parent);
                    // Panel references are dropped only after the parent scene has been set.
                    this.clearItems();
                    return;
                }

                if (this.currentItem == this.settingsItem)
                {
                    this.currentItem = this.menuItem;
                    // Leaving settings is the point where toggled options are persisted.
                    this.app.saveConfig();
                    return;
                }

                return;

            case -6:
            case -5:
                int newDelay;

                if (this.currentItem == this.menuItem)
                {
                    // Entry 0 falls through into default and returns, so it only shows the status
                    // message.
                    switch (this.menuItem.selectedIndex)
                    {
                        case 0:
                            this.app.redrawBackground = true;
                            this.app.showMessage(this.parent, this.app.game.player.getStatus());
                        default:
                            return;

                        case 1:
                            this.app.redrawBackground = true;
                            // The quest name is looked up one past the current task, e.g. task 0
                            // shows questNames[1]; the player is read through Assets.game rather
                            // than app.game.
                            this.app.showDialog(GameStrings.questNames[Assets.game.player.currentTask + 1]);
                            return;

                        case 2:
                            this.app.redrawBackground = true;
                            this.currentItem = this.settingsItem;
                            return;

                        case 3:
                            this.app.restartGame();
                            return;
                    }
                }

                if (this.currentItem == this.settingsItem)
                {
                    switch (this.settingsItem.selectedIndex)
                    {
                        case 0:
                            Assets.setMusicOff(!Assets.musicOff);
                            return;

                        case 1:
                            Assets.vibrationOff = !Assets.vibrationOff;
                            return;

                        case 2:
                            // Cycles the frame delay 80 -> 60 -> 40 -> 80
                            if (this.app.frameDelay == 80)
                                newDelay = 60;
                            else if (this.app.frameDelay == 60)
                                newDelay = 40;
                            else
                                newDelay = 80;

                            // Any delay other than 80 or 60 wraps back to 80.
                            this.app.frameDelay = newDelay;
                            System.out.println(new StringBuffer("delay=").append(this.app.frameDelay).toString());
                            return;
                    }
                }

                return;

            // Codes -1 to -4 are passed unchanged to the active panel.
            case -4:
            case -3:
            case -2:
            case -1:
                this.currentItem.keyPressed(key);
        }
    }

    private void clearItems()
    {
        this.menuItem = null;
        this.settingsItem = null;
    }
}
