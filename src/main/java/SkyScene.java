/*
 * Builds and draws the backdrop behind a tile map. setScene stores the map size and tile grid,
 * which it shares with a TileMap layer. When the sky mode is 1, it renders a time-of-day backdrop
 * once into an off-screen image: day, evening, a rainy night on one night in five, or a starry
 * night. Each frame, paintSky blits that image at the graphics translation, then adds the weather
 * overlay, animated rain with random lightning, and the tile layer; paintOverlay then draws the
 * layer's water. tileFlagAt and tileFlagAtCell turn positions into flags from the tileFlags table.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkyScene
{
    /**
     * Map size in pixels, set to cells times 16 in setScene.
     */
    public int pixelX;
    public int pixelY;
    /**
     * A shift of 4 means 16-pixel tiles, e.g. x = 37 gives column 37 >> 4 = 2.
     */
    public int tileShiftX;
    public int tileShiftY;
    public int mapCols;
    public int mapRows;
    public byte[][] tiles;
    /**
     * Decremented once per paintSky call; values 5, 4 and 1 replace the sky with white.
     */
    public int flashTimer;
    public boolean raining;
    private int rainOffsetX;
    private int rainOffsetY;
    /**
     * Two (dx, dy) drop positions inside each 32x64 rain cell: (17, 12) and (24, 47).
     */
    private int[] dropOffsets = new int[] {17, 12, 24, 47};
    private Image skyImage;
    private int weatherMode;
    private int width;
    private int height;
    private TileMap spriteLayer;
    private Calendar clock = Calendar.getInstance();
    /**
     * Indexed by tile byte; 9 is the value tileFlagAt also reports beyond the map's sides.
     */
    private byte[] tileFlags = new byte[] {9, 9, 9, 9, 9, 9, 1, 1, 1, 1, 3, 1, 1, 0, 0, 0, 0, 0, 0, 4, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public SkyScene(int width, int height)
    {
        this.width = width;
        this.height = height;
        this.tileShiftX = 4;
        this.tileShiftY = 4;
        this.spriteLayer = new TileMap();
    }

    /**
     * The same array is handed to both this object and the tile layer, so edits through either are
     * seen by both.
     */
    public final void setScene(int cols, int rows, byte[][] map, int skyMode, int mode)
    {
        this.spriteLayer.cols = cols;
        this.mapCols = cols;
        this.spriteLayer.rows = rows;
        this.mapRows = rows;
        this.pixelX = this.mapCols << 4;
        this.pixelY = this.mapRows << 4;
        this.spriteLayer.tiles = map;
        this.tiles = map;
        this.skyImage = null;
        this.raining = false;

        // With any other sky mode skyImage stays null, and paintSky draws no backdrop.
        if (skyMode == 1)
        {
            this.clock.setTime(new Date(System.currentTimeMillis()));
            int hour = this.clock.get(Calendar.HOUR_OF_DAY);
            System.out.print(new StringBuffer("hour= ").append(hour).toString());
            // The backdrop is sized to the view, not the map, since paintSky draws it at the
            // view's top-left.
            this.skyImage = Image.createImage(this.width, this.height);
            Graphics g = this.skyImage.getGraphics();
            Image strip;
            int stripX;
            int iconX;
            Image icon;

            // Hours 6 to 15 are day, 16 to 18 evening, and everything else night.
            if (hour >= 6 && hour < 16)
            {
                strip = Assets.loadImage("/day.png");
                g.setColor(11063785);
                g.fillRect(0, 0, this.width, this.height);
                stripX = 0;

                while (stripX < this.width)
                {
                    // Anchor 36 is BOTTOM|LEFT, so strips sit on the bottom edge and repeat across
                    // by the strip's own width.
                    g.drawImage(strip, stripX, this.height, 36);
                    stripX += strip.getWidth();
                }

                icon = Assets.loadImage("/sun.png");
                iconX = this.width - 60;
                int iconY;

                // The icon sits at y 0 on views shorter than 160 pixels, else at 30.
                if (this.height < 160)
                {
                    iconY = 0;
                }
                else
                {
                    iconY = 30;
                }

                g.drawImage(icon, iconX, iconY, 0);
                this.weatherMode = mode;
            }
            else if (hour >= 16 && hour < 19)
            {
                strip = Assets.loadImage("/evening.png");
                g.setColor(16738082);
                g.fillRect(0, 0, this.width, this.height);
                stripX = 0;

                while (stripX < this.width)
                {
                    g.drawImage(strip, stripX, this.height, 36);
                    stripX += strip.getWidth();
                }

                this.weatherMode = mode;
            }
            else if (Assets.nextRandom(5) == 0)
            {
                // One night in five turns into a rainy one
                this.raining = true;
                strip = Assets.loadImage("/rain.png");
                g.setColor(1053203);
                g.fillRect(0, 0, this.width, this.height);
                stripX = 0;

                while (stripX < this.width)
                {
                    g.drawImage(strip, stripX, this.height, 36);
                    stripX += strip.getWidth();
                }

                this.weatherMode = mode;
            }
            else
            {
                strip = Assets.loadImage("/night.png");
                g.setColor(0);
                g.fillRect(0, 0, this.width, this.height);
                g.setColor(12103855);

                // One star per 5 pixels of height, e.g. a 160-pixel view gets 32 single-pixel
                // stars at random points.
                for (int stars = this.height / 5; stars > 0; --stars)
                {
                    int starX = Assets.nextRandom(this.width);
                    int starY = Assets.nextRandom(this.height);
                    g.drawLine(starX, starY, starX, starY);
                }

                stripX = 0;

                while (stripX < this.width)
                {
                    g.drawImage(strip, stripX, this.height, 36);
                    stripX += strip.getWidth();
                }

                icon = Assets.loadImage("/moon.png");
                iconX = this.width - 60;
                int iconY;

                if (this.height < 160)
                {
                    iconY = 0;
                }
                else
                {
                    iconY = 30;
                }

                g.drawImage(icon, iconX, iconY, 0);
                this.weatherMode = mode;
            }
        }
        else
        {
            this.weatherMode = mode;
        }
    }

    public final void paintSky(Graphics g)
    {
        // Negating the translation gives the world coordinates of the view's top-left corner.
        int left = -g.getTranslateX();
        int top = -g.getTranslateY();

        // Lightning flash: a few frames of plain white instead of the sky
        if (this.flashTimer != 5 && this.flashTimer != 4 && this.flashTimer != 1)
        {
            // A flash starting at 5 shows white, white, sky, sky, then white on the last frame,
            // giving a flicker.
            if (this.skyImage != null)
            {
                g.drawImage(this.skyImage, left, top, 0);
            }
        }
        else
        {
            g.setColor(16777215);
            g.fillRect(left, top, this.width, this.height);
        }

        if (this.flashTimer > 0)
        {
            --this.flashTimer;
        }

        int rowY;
        int colX;

        if (this.weatherMode == 1)
        {
            // Bands repeat every 128 pixels and sit at (left - left/4) & 127 behind the view edge,
            // so they drift at a quarter of the camera speed; e.g. left 200 gives 150 & 127 = 22
            // and a start of 178.
            rowY = left - ((left - (left >> 2)) & 127);
            colX = 0;
            g.setColor(4075012);

            while (rowY < left + this.width)
            {
                g.fillRect(rowY, top, 24, this.height);
                g.fillRect(rowY + 40, top, 8, this.height);
                g.fillRect(rowY + 80, top, 16, this.height);
                rowY += 128;
            }
        }

        // Mode 2 covers the whole view in one solid colour, hiding the backdrop drawn above.
        if (this.weatherMode == 2)
        {
            g.setColor(3546118);
            g.fillRect(left, top, this.width, this.height);
        }

        if (this.raining)
        {
            // rainOffsetX returns to 0 once every 16 frames, and then a flash starts with a
            // 1-in-10 roll.
            if (this.rainOffsetX == 0 && Assets.nextRandom(10) == 0)
            {
                this.flashTimer = 5;
                Assets.vibrate(1);
            }

            g.setColor(10066329);
            // X steps 2 modulo 32 and Y steps -4 modulo 64, so the drop pattern slides a little
            // each frame.
            this.rainOffsetX += 2;
            this.rainOffsetX &= 31;
            this.rainOffsetY -= 4;
            this.rainOffsetY &= 63;
            // Rows start on the 64-pixel world grid above the view, so the drops stay tied to the
            // world as the camera scrolls.
            rowY = top - (top & 63) - this.rainOffsetY;

            while (rowY < top + this.height)
            {
                colX = left - (left & 31) - this.rainOffsetX;

                while (colX < left + this.width)
                {
                    for (int drop = 0; drop < this.dropOffsets.length; drop += 2)
                    {
                        // Each drop is a short slanted line, 3 pixels left over 6 pixels down.
                        g.drawLine(colX + this.dropOffsets[drop], rowY + this.dropOffsets[drop + 1], colX + this.dropOffsets[drop] - 3, rowY + this.dropOffsets[drop + 1] + 6);
                    }

                    colX += 32;
                }

                rowY += 64;
            }
        }

        this.spriteLayer.drawTiles(left, top, this.width, this.height, g);

        // Any area above the map's top edge is blacked out over whatever was drawn there.
        if (top < 0)
        {
            g.setColor(0);
            g.fillRect(left, top, this.width, -top);
        }
    }

    public final void paintOverlay(Graphics g)
    {
        this.spriteLayer.drawWater(g);
    }

    public final byte tileFlagAt(int x, int y)
    {
        // Pixels become cells by shifting, so negative coordinates give negative indices, which
        // are handled in the catch.
        int col = x >> this.tileShiftX;
        int row = y >> this.tileShiftY;

        try
        {
            // A tile byte of -1 counts as empty and yields flag 0 without reaching the table.
            if (this.tiles[row][col] == -1)
            {
                return 0;
            }
            else
            {
                return this.tileFlags[this.tiles[row][col]];
            }
        }
        catch (Exception e)
        {
            // Outside the map: solid at the sides, above/below copies the edge row
            if (col >= 0 && col < this.mapCols)
            {
                if (row < 0)
                {
                    // Above the map, an out-of-range pixel copies flag 9 from the top row in the
                    // same column; below, from the bottom row; other flags give 0.
                    if (this.tiles[0][col] != -1 && this.tileFlags[this.tiles[0][col]] == 9)
                    {
                        return 9;
                    }
                }
                else if (row >= this.mapRows)
                {
                    if (this.tiles[this.mapRows - 1][col] != -1 && this.tileFlags[this.tiles[this.mapRows - 1][col]] == 9)
                    {
                        return 9;
                    }
                }

                return 0;
            }
            else
            {
                // Any column outside the map yields 9, whatever the row.
                return 9;
            }
        }
    }

    public final byte tileFlagAtCell(int col, int row)
    {
        try
        {
            // Unlike tileFlagAt there is no -1 check; a -1 tile or an out-of-range cell throws and
            // ends in 0.
            return this.tileFlags[this.tiles[row][col]];
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public final void clearBuffer()
    {
        // Until setScene runs again with sky mode 1, paintSky draws no backdrop.
        this.skyImage = null;
    }
}
