import javax.microedition.lcdui.Graphics;

public final class Effect extends Entity {
	private SpriteSheet sprite;
	private int frame2;
	private int maxFrames;
	private int state;
	
	private static final SpriteSheet pickupSprite
			= new SpriteSheet(Assets.loadImage("/pickupfx.png"), 16, 16);
			
	private static final SpriteSheet explosionSprite
			= new SpriteSheet(Assets.loadImage("/explosion.png"), 16, 16);
			
	public Effect(int px, int py, int type) {
		super(px, py, 16, 16);
		
		switch (type) {
			case 0:
				sprite = pickupSprite;
				break;
			
			case 1:
				sprite = explosionSprite;
				break;
			
			default:
				return;
		}
		
		maxFrames = 3;
	}
	
	public final void destroy() {
		sprite = null;
		
		removed = true;
	}
	
	public final void tick() {
		if (state++ == 2) {
			state = 0;
			
			frame2++;
			
			if (frame2 == maxFrames)
				removed = true;
		}
	}
	
	public final void paint(Graphics g) {
		sprite.drawFrame(frame2, x, y, 0, g);
	}
}
