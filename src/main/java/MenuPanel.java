/*
 * Draws a centred, tile-framed menu with an optional title row and moves a selection pointer
 * through its options on key presses. The constructor sizes the panel from the widest text and the
 * row count. paint draws the frame and then the rows, and keyPressed changes selectedIndex with
 * wraparound at both ends. Rows that are the exact String objects of GameStrings.soundMenuItems
 * get special handling: sound and vibration rows switch to font style 2 when turned off, and the
 * speed row shows a level number derived from the canvas frame delay.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuPanel extends Widget
{
    /**
     * Loaded once when the class initialises and shared by every panel.
     */
    public static Image pointerImage = Assets.loadImage("/pointer.png");
    private MainCanvas canvas;
    public boolean showBackground = true;
    public int widthTiles = 0;
    public int heightTiles = 0;
    private String title;
    private String[] options;
    /**
     * Options plus one when a title is present; used only for the panel height.
     */
    private int rowCount = 0;
    public int selectedIndex = 0;
    /**
     * Number of selectable entries; keyPressed wraps against this, not rowCount, so the title row
     * can never be selected.
     */
    private int optionCount;
    private BitmapFont font = Assets.textFont;

    public MenuPanel(MainCanvas canvas, String title, String[] options)
    {
        super(canvas.screenWidth, canvas.screenHeight);
        this.canvas = canvas;
        rowCount = options.length;
        optionCount = options.length;
        if (title != null)
        {
            this.title = title;
            rowCount++;
        }
        else
        {
            this.title = null;
        }
        this.options = options;
        // The widest of the title and every option sets the panel width.
        int maxTextWidth = font.textWidth(this.title);
        for (int i = 0; i < this.options.length; i++)
        {
            if (font.textWidth(this.options[i]) > maxTextWidth)
            {
                maxTextWidth = font.textWidth(this.options[i]);
            }
        }
        // Panel size in 16-pixel tiles, centred on the screen.
        widthTiles = (maxTextWidth + 44 + 16 - 1) / 16;
        // Height rounds up to whole tiles: with a title and 3 options rowCount is 4, so (72+12)/16
        // gives 5, and 72 % 16 = 8 adds a sixth tile.
        heightTiles = (rowCount * 18 + 12) / 16;
        if (rowCount * 18 % 16 > 0)
        {
            heightTiles++;
        }
        // With the widest text 60 pixels wide, widthTiles is (60+44+15)/16 = 7, so a 112-pixel
        // panel on a 240-pixel screen starts at x = 64.
        this.posX = (width - widthTiles * 16) / 2;
        posY = (height - heightTiles * 16) / 2;
    }

    private void drawBackground(Graphics graphics)
    {
        graphics.setClip(0, 0, width, height);
        Assets.drawFrame(posX, posY, widthTiles, heightTiles, graphics);
    }

    private void drawOptions(Graphics graphics)
    {
        // Clip and fill stay 6 pixels inside the frame, so the rounded fill sits within the border
        // tiles drawn by drawBackground.
        graphics.setClip(posX + 6, posY + 6, widthTiles * 16 - 12, heightTiles * 16 - 12);
        graphics.setColor(14203511);
        graphics.fillRoundRect(posX + 6, posY + 6, widthTiles * 16 - 12, heightTiles * 16 - 12, 30, 30);
        int y = posY + 6;
        if (title != null)
        {
            font.drawAligned(title, width / 2, y, 2, 1, graphics);
            // When a title is drawn, options start one 18-pixel row plus a 3-pixel gap below the
            // top inset.
            y = posY + 6 + 3 + 18;
        }
        else
        {
            y += 3;
        }
        for (int index = 0; index < options.length; index++)
        {
            int fontIndex = 0;
            if (index != selectedIndex)
            {
                graphics.setColor(5452574);
            }
            else
            {
                graphics.setColor(5452574);
                int x;
                int offset;
                // Identity check on the speed string: its pointer lands further left by the width
                // of "<" than on other rows.
                if (options[index] == GameStrings.soundMenuItems[2])
                {
                    x = (width - font.textWidth(options[index])) / 2 - 12 - 3;
                    offset = font.textWidth("<");
                }
                else
                {
                    x = (width - font.textWidth(options[index])) / 2 - 12;
                    offset = 3;
                }
                graphics.drawImage(pointerImage, x - offset, y + index * 18 + 3, 0);
            }
            // Font style 2 marks a sound or vibration row whose setting is off; every other row
            // uses style 0.
            if (options[index] == GameStrings.soundMenuItems[0] && Assets.musicOff)
            {
                fontIndex = 2;
            }
            if (options[index] == GameStrings.soundMenuItems[1] && Assets.vibrationOff)
            {
                fontIndex = 2;
            }
            graphics.setColor(12689497);
            String label = options[index];
            if (options[index] == GameStrings.soundMenuItems[2])
            {
                String suffix;
                // A frame delay of 80 shows level 1, 60 shows level 2, and any other value shows
                // level 3.
                if (canvas.frameDelay == 80)
                {
                    suffix = " 1";
                }
                else if (canvas.frameDelay == 60)
                {
                    suffix = " 2";
                }
                else
                {
                    suffix = " 3";
                }
                label = label + suffix;
            }
            // Text is centred on the screen's middle, which matches the panel because the
            // constructor centres the panel too.
            Assets.textFont.drawAligned(label, width / 2, y + index * 18, 3, fontIndex, graphics);
        }
    }

    public final void paint(Graphics graphics)
    {
        if (showBackground)
        {
            drawBackground(graphics);
        }
        drawOptions(graphics);
    }

    public final void keyPressed(int keyCode)
    {
        int wrapped;
        // Codes -2 and -4 step forward and -1 and -3 step back; other keys are ignored. Only an
        // overrun reaches the assignment below: with 4 options, stepping forward from index 3
        // gives 4, which wraps to 0.
        switch (keyCode)
        {
        case -4:
        case -2:
            selectedIndex++;
            if (selectedIndex >= optionCount)
            {
                wrapped = 0;
            }
            else
            {
                return;
            }
            break;

        case -3:
        case -1:
            selectedIndex--;
            if (selectedIndex < 0)
            {
                wrapped = optionCount - 1;
            }
            else
            {
                return;
            }
            break;

        default:
            return;
        }
        selectedIndex = wrapped;
    }
}
