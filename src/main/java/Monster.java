import javax.microedition.lcdui.Graphics;

public final class Monster extends Entity
{
    public int type;
    public int dialogIndex;
    public byte[] dialogBytes;
    private SpriteSheet effects;
    private int animFrame;
    private boolean settled;
    public boolean active;

    public Monster(int startX, int startY, int initialSpeedX, int initialSpeedY, int type, int dialogIndex)
    {
        super(startX, startY, 16, 16);
        this.type = type;
        effects = Assets.itemSprites;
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
        this.dialogIndex = dialogIndex;
        dialogBytes = Assets.textFont.encode(new StringBuffer(String.valueOf(dialogIndex)).append("$").toString());
        Monster target;
        boolean value;
        if (type == 9)
        {
            target = this;
            value = false;
        }
        else
        {
            target = this;
            value = true;
        }
        target.active = value;
    }

    public final void destroy()
    {
        effects = null;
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
                this.y = this.y + 16 & 0xfffff0;
                return;
            }
            // Land on a solid tile below, snapped to the 16-pixel grid.
            if ((Assets.game.tileMap.tileFlagAt(x + centerX, this.y + height) & 1) == 1)
            {
                int snapY = (this.y + height & 0xfff0) - height;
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
            BitmapFont font = Assets.textFont;
            byte[] bytes = dialogBytes;
            int drawX = x + centerX;
            int drawY;
            int offset;
            if (animFrame > 10)
            {
                drawY = this.y;
                offset = 16;
            }
            else
            {
                drawY = this.y;
                offset = 15;
            }
            font.drawCodes(bytes, drawX, drawY - offset, 2, graphics);
        }
        effects.drawFrame(type, x, animFrame > 10 ? this.y - 1 : this.y, 0, graphics);
    }
}
