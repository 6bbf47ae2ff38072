/*
 * Floating text that rises at speed -32 and removes itself once timer reaches 20, drawing its
 * pre-encoded textFont codes on each paint.
 */
import javax.microedition.lcdui.Graphics;

public final class SpeechBubble extends Entity {
	private byte[] textBytes;
	private int timer;

	public SpeechBubble(int x, int y, String message) {
		super(x, y, 0, 0);
		textBytes = Assets.textFont.encode(message);
		speedY = -32;
	}

	// Releases the resources.
	public void destroy() {
		textBytes = null;
		removed = true;
	}

	public void tick() {
		if (timer >= 20) {
			removed = true;
		} else {
			timer++;
		}
		move();
	}

	public void paint(Graphics g) {
		Assets.textFont.drawCodes(textBytes, x, y, 2, g);
	}
}
