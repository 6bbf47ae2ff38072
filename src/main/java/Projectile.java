/*
 * Projectile spawned with a kind that selects its hit box and sprite. Each tick moves it, applies
 * gravity and landing to the arcing kinds, and removes it on tile 9 or once its lifetime runs out.
 */
import javax.microedition.lcdui.Graphics;

public final class Projectile extends Entity
{
    private SpriteSheet sprite;
    public byte kind;
    private int lifetime;
    /**
     * Sequence of values passed as the last drawFrame argument for kinds 0 and 1, so they cycle
     * through four draws.
     */
    private static final int[] frameCycle;
    private SkyScene collisionMap;
    private int frameIndex;
    private int frameId;
    
    static {
        frameCycle = new int[] { 0, 2, 3, 1 };
    }
    
    public Projectile(final int x, final int y, final int speedX, final int speedY, final int damage, final byte kind, final Entity entity) {
        this.collisionMap = Assets.game.tileMap;
        this.kind = kind;
        this.speedX = speedX;
        this.speedY = speedY;
        switch (kind) {
            case 0:
            case 1:
            case 2: {
                this.setBounds(x, y, 12, 12);
                this.sprite = Assets.armSprites;
                break;
            }
            case 3: {
                this.setBounds(x, y, 6, 6);
                this.sprite = Assets.fireSmall;
                break;
            }
            case 4: {
                this.setBounds(x, y, 16, 16);
                this.sprite = Assets.fireBig;
                break;
            }
            case 5: {
                this.setBounds(x, y, 10, 31);
                this.sprite = Assets.iceSprite;
                break;
            }
            case 6: {
                this.setBounds(x, y, 96, 24);
                this.sprite = Assets.dragonSprite;
                break;
            }
        }
        this.hp = 1;
        this.damage = damage;
        // Lifetime is checked before it is decremented, so the projectile survives 51 ticks and is
        // destroyed on the 52nd.
        this.lifetime = 50;
    }
    
    @Override
    public final void destroy() {
        this.sprite = null;
        this.removed = true;
    }
    
    /**
     * Applies gravity plus landing for the arcing kinds, where n is y before the move. When moving
     * down onto a tile with bit 0x1 from at or above its top, the projectile is snapped onto it.
     * Kind 0 then bounces back at half speed (40 becomes -20), and the others are removed.
     */
    private void settle(final int n) {
        this.applyGravity();
        if (this.speedY > 0 && (this.collisionMap.tileFlagAt(this.x + this.centerX, this.y + this.height) & 0x1) == 0x1) {
            final int n2 = (this.y + this.height & 0xfff0) - this.height;
            if (n <= n2) {
                this.y = n2;
                if (this.kind == 0) {
                    this.speedY = -(this.speedY >> 1);
                    return;
                }
                this.removed = true;
            }
        }
    }
    
    @Override
    public final void tick() {
        final int y = this.y;
        this.move();
        // Kinds 0, 2 and 3 fall under gravity; the rest fly straight.
        switch (this.kind) {
            case 0:
            case 2: {
                this.settle(y);
                break;
            }
            case 3: {
                this.settle(y);
                break;
            }
        }
        // Tile 9 at mid-height destroys every kind except 6.
        if (this.kind != 6 && this.collisionMap.tileFlagAt(this.x + this.centerX, this.y + (this.height >> 1)) == 9) {
            this.destroy();
        }
        if (this.lifetime-- < 0) {
            this.destroy();
        }
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        if (this.removed) {
            return;
        }
        // Kinds 0 and 1 advance one step of frameCycle per paint. The others pass 0 when moving
        // left and 2 otherwise.
        switch (this.kind) {
            case 0:
            case 1: {
                ++this.frameIndex;
                if (this.frameIndex == 4) {
                    this.frameIndex = 0;
                }
                this.frameId = Projectile.frameCycle[this.frameIndex];
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                this.frameId = ((this.speedX < 0) ? 0 : 2);
                break;
            }
        }
        // Kinds up to 2 draw the frame of that number from the weapon sheet; the others use frame
        // 0 of their own sheet.
        this.sprite.drawFrame((this.kind <= 2) ? this.kind : 0, this.x, this.y, this.frameId, graphics);
    }
}
