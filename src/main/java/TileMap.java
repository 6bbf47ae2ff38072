/*
 * Draws a grid of 16-pixel tiles clipped to a rectangle, mapping each stored tile value through
 * tileLookup to a cell of an eight-column tile sheet, then overlays an animated water frame on
 * water cells. drawTiles stores the visible row, column and pixel range in fields that drawWater
 * reuses, so drawWater must follow drawTiles in each frame. The images are static, shared by all
 * maps and set by loadImages.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
{

    public int tileW;
    public int tileH;
    public int tileShiftX;
    public int tileShiftY;
    public byte[][] tiles;
    public int rows;
    public int cols;
    public byte tileLookup[];
    private static Image tilesImage;
    private static Image waterImage;
    private int startRow,
            row,
            startCol,
            col,
            startX,
            x,
            endX,
            startY,
            y,
            endY,
            tileId,
            waterFrame,
            waterTimer;

    public TileMap()
    {
        // Values 6 and 7 share sheet cell 6, 16 and 17 share cell 15, and value 18 maps to -1 and
        // is not drawn by drawTiles.
        tileLookup = new byte[]
        {
            0, 1, 2, 3, 4, 5, 6, 6, 7, 8,
            9, 10, 11, 12, 13, 14, 15, 15, -1, 16,
            17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
            27, 28, 29, 30, 31
        };
        tileShiftX = 4;
        tileShiftY = 4;
        tileW = 1 << tileShiftX;
        tileH = 1 << tileShiftY;
    }

    public static void loadImages()
    {
        tilesImage = Assets.loadImage("/tiles.png");
        waterImage = Assets.loadImage("/water.png");
    }

    public static void unloadImages()
    {
        tilesImage = null;
        waterImage = null;
    }

    public final void drawTiles(int clipX, int clipY, int clipW, int clipH, Graphics g)
    {
        startRow = clipY >> tileShiftY;
        startCol = clipX >> tileShiftX;
        // The start is snapped down to a tile boundary so that a partly visible tile is drawn. For
        // example, clipX 40 gives column 2 at x 32.
        startX = startCol << tileShiftX;
        endX = clipX + clipW;
        startY = startRow << tileShiftY;
        endY = clipY + clipH;

        for (row = startRow, y = startY; y < endY; row++, y += tileH)
        {
            if (!(row < 0 || row >= rows))
            {
                for (col = startCol, x = startX; x < endX; col++, x += tileW)
                {
                    if (!(col < 0 || col >= cols))
                    {
                        if (tiles[row][col] > -1)
                        {
                            tileId = tileLookup[tiles[row][col]];
                            if (tileId > -1)
                            {
                                // Sheet cell id sits at column id & 7 and row id >> 3, so id 19 is
                                // at pixel (48, 32).
                                g.drawRegion(tilesImage, (tileId & 7) << 4, (tileId >> 3) << 4, tileW, tileH, 0, x, y, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void drawWater(Graphics g)
    {
        for (row = startRow, y = startY; y < endY; row++, y += tileH)
        {
            if (!(row < 0 || row >= rows))
            {
                for (col = startCol, x = startX; x < endX; col++, x += tileW)
                {
                    if (!(col < 0 || col >= cols))
                    {
                        tileId = tiles[row][col];
                        // Water is matched on the raw stored value, not on the looked-up id.
                        if (tileId == 6 || tileId == 17 || tileId == 18)
                        {
                            g.drawRegion(waterImage, waterFrame << 4, 0, tileW, tileH, 0, x, y, 0);
                        }
                    }
                }
            }
        }

        // The two water frames alternate every fifth call, as the timer counts from 0 through 4.
        if(waterTimer == 4){
            waterTimer = 0; 
            waterFrame = 1 - waterFrame;
        } else {
            waterTimer++;
        }
    }
}
