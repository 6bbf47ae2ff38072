/*
 * Icon that floats above an owner entity. Each paint places it 24 pixels above the owner; after 50
 * paints it rises one more pixel per paint, and it destroys itself at 70.
 */
import javax.microedition.lcdui.Graphics;

public final class SmileyPopup extends Entity
{
    private int age;
    public static final SpriteSheet smileySprite;
    private byte kind;
    private Entity owner;
    
    static {
        smileySprite = new SpriteSheet(Assets.loadImage("/smiley.png"), 16, 16);
    }
    
    /**
     * The starting y of 32 above the owner is replaced by the first paint.
     */
    public SmileyPopup(final byte kind, final Entity entity) {
        super(entity.x, entity.y - 32, 16, 16);
        this.kind = kind;
        this.owner = entity;
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        this.x = this.owner.x;
        this.y = this.owner.y - 24 - ((this.age > 50) ? (this.age - 50) : 0);
        SmileyPopup.smileySprite.drawFrame(this.kind, this.x, this.y, 0, graphics);
        ++this.age;
        if (this.age == 70) {
            this.destroy();
        }
    }
    
    public final void destroy() {
        this.owner = null;
        this.removed = true;
    }
}
