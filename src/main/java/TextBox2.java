/*
 * Widget sized to the screen that draws text inside a tiled frame with word wrap and scrolling,
 * and returns to the calling widget on key -6. paint uses lastY, the last line's position from the
 * previous draw, to decide whether the text overflows. Keys -2 and -1 scroll by 16 and restart the
 * auto-scroll delay.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextBox2 extends Widget {
	private String text;
	private MainCanvas owner;
	private Widget returnScreen;
	public int columns;
	public int rows;
	private boolean firstDraw;
	private int x;
	private int y;
	
	private Font font;
	private int lastY = 320;
	private int scrollOffset = 0;
	private int textX = 0;
	private int textY = 0;
	private int scrollDelay = 30;
	
		
	public TextBox2(MainCanvas canvas, Widget caller, String text,
			int x, int y, int columns, int rows) {
		super(canvas.screenWidth, canvas.screenHeight);
		owner = canvas;
		returnScreen = caller;
		this.text = text;
		this.x = x;
		this.y = y; 
		firstDraw = true;
		this.columns = columns;
		this.rows = rows;
		font = Assets.smallFont;
		titleText = GameStrings.okLabel;
	}
	
	public void paint(Graphics g) {
		if (firstDraw) {
			firstDraw = true;
			Assets.drawFrame(x, y, columns, rows, g);
		}
		g.setFont(font);
		g.setClip(x + 6, y + 6, (columns << 4) - 12, (rows << 4) - 12);
		g.setColor(0x53331E);
		
		String word = "";
		textX = x + 6 + 1;
		// The offset is halved, so a 16 step shifts the text 8 px and auto-scroll moves half a
		// pixel per paint.
		textY = y + (-(scrollOffset / 2)) + 10;
		
		// After 30 overflowing paints, auto-scroll advances one step per paint.
		if (lastY + 16 + 8 > y + (rows << 4)) {
			if (scrollDelay == 0) {
				scrollOffset += 1; 
			} else {
				scrollDelay--;
			}
		}
		
		g.setClip(x + 6, y + 6, (columns << 4) - 12, (rows << 4) - 12);
		
		for (int i = 0; i < text.length(); i++) {
			word = word + text.charAt(i);

			// A word is flushed at each space and at the last character. It wraps to a new 16 px
			// line when it would pass the inner right edge or when it begins with a newline, which
			// is dropped.
			if (text.charAt(i) == ' ' || i == text.length() - 1) {
				if (textX + Assets.textFont.textWidth(word) > x + (columns << 4) - 6 || word.startsWith("\n")) {
					textY += 16;
					textX = x + 6 + 1;
					if (word.startsWith("\n")) {
						word = word.substring(1, word.length());
					}
				}
				Assets.textFont.drawString(word, textX, textY, 0, g);
				textX += Assets.textFont.textWidth(word);
				word = "";
			}
		}
		lastY = textY;
	}

	public void keyPressed(int keyCode) {
		switch (keyCode) {
		case -6:
			owner.setScene(returnScreen);
			break;
		case -2:
			if (lastY + 16 + 8 > y + (rows << 4)) {
				scrollOffset += 16;
				scrollDelay = 30;
			}
			break;
		case -1:
			if (scrollOffset - 16 >= 0) {
				scrollOffset -= 16;
				scrollDelay = 30;
			}
			break;
		default:
			break;
		}
	}
}
