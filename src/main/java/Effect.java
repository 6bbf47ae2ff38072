/*
 * Plays a one-shot animation at a fixed spot. The type picks one of two shared 16x16 sheets, and
 * tick advances the frame on every third call. The effect marks itself removed when animFrame
 * reaches maxFrames, so three frames take nine ticks.
 */
import javax.microedition.lcdui.Graphics;

public final class Effect extends Entity {
	private SpriteSheet sprite;
	private int animFrame;
	private int maxFrames;
	private int frameTicks;
	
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
		// frameTicks is compared before it is incremented, so it counts 0, 1, 2 and then resets.
		if (frameTicks++ == 2) {
			frameTicks = 0;
			
			animFrame++;
			
			if (animFrame == maxFrames)
				removed = true;
		}
	}
	
	public final void paint(Graphics g) {
		sprite.drawFrame(animFrame, x, y, 0, g);
	}
}
