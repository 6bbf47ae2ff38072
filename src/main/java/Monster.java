/*
 * Drops a 16-by-16 item onto the tile map and animates it once it lands. tick moves the item under
 * gravity until a solid tile below stops it. After landing it only cycles a frame counter from 0
 * to 20, which paint uses to lift the sprite one pixel for part of each cycle. Type 9 starts with
 * active false and gravity 32, and is destroyed with an effect when it lands. Type 5 also draws
 * its value followed by "$" above the sprite.
 */
import javax.microedition.lcdui.Graphics;

public final class Monster extends Entity
{
    public int type;
    public int value;
    public byte[] valueBytes;
    private SpriteSheet sprite;
    private int animFrame;
    /**
     * Set once the item rests on a tile; from then on tick skips all movement.
     */
    private boolean settled;
    public boolean active;

    public Monster(int startX, int startY, int initialSpeedX, int initialSpeedY, int type, int value)
    {
        super(startX, startY, 16, 16);
        this.type = type;
        sprite = Assets.itemSprites;
        if (type == 9)
        {
            gravity = 32;
        }
        else
        {
            animFrame = Assets.nextRandom(20);
        }
        speedX = initialSpeedX;
        speedY = initialSpeedY;
        this.value = value;
        valueBytes = Assets.textFont.encode(value + "$");
        active = type != 9;
    }

    public final void destroy()
    {
        sprite = null;
        removed = true;
    }

    public final void tick()
    {
        if (!active)
        {
            return;
        }
        if (!settled)
        {
            int prevY = this.y;
            move();
            applyGravity();
            if (Assets.game.tileMap.tileFlagAt(x + centerX, this.y) == 9)
            {
                speedY = 0;
                // Adding 16 and masking with 0xfffff0 moves y to the start of the next 16-pixel
                // row, so a y of 37 becomes 48.
                this.y = this.y + 16 & 0xfffff0;
                return;
            }
            // Land on a solid tile below, snapped to the 16-pixel grid.
            if ((Assets.game.tileMap.tileFlagAt(x + centerX, this.y + height) & 1) == 1)
            {
                int snapY = (this.y + height & 0xfff0) - height;
                // Snaps only when the item was at or above the landing row before this move, so
                // one that started below that row is not pulled up.
                if (prevY <= snapY)
                {
                    this.y = snapY;
                    settled = true;
                    if (type == 9)
                    {
                        destroy();
                        Assets.game.addEffect(x, this.y, 1);
                        return;
                    }
                }
            }
        }
        else
        {
            animFrame++;
            if (animFrame > 20)
            {
                animFrame = 0;
            }
        }
    }

    public final void paint(Graphics graphics)
    {
        if (type == 5)
        {
            Assets.textFont.drawCodes(valueBytes, x + centerX, this.y - (animFrame > 10 ? 16 : 15), 2, graphics);
        }
        sprite.drawFrame(type, x, animFrame > 10 ? this.y - 1 : this.y, 0, graphics);
    }
}
