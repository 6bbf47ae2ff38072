/*
 * Draws a five-entry menu from two strip images in which each entry is an 85x20 slice laid side by
 * side. Arrow key codes move the selection, wrapping at both ends.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends Widget {
	
	private static final int[] itemOffsets = new int[5];

	private Image inactiveImage;
	private Image activeImage;

	public int selected = 0;
	
	private int menuX;
	private int menuY;
	
	private boolean loaded = false;
	
	public MainMenu(MainCanvas game, int menuY) {
		super(game.screenWidth, game.screenHeight);
		
		// Centres the 85-pixel-wide strip on the screen.
		menuX = width / 2 - 42;
		this.menuY = menuY;
		
		activeImage = Assets.loadImage("/mainmenuactive.png");
		inactiveImage = Assets.loadImage("/mainmenuinactive.png");
		
		loaded = true;
	}

	public final void paint(Graphics g) {
		if (!loaded) {
			return;
		}
		
		for (int i = 0; i < 5; i++) {
			if (selected == i) {
				// The clip shows a single slice: for entry 2 the image is drawn 170 pixels left of
				// menuX, so its third slice falls into the window at menuY + 40.
				g.setClip(menuX + itemOffsets[i], menuY + i * 20,
						85, 20);
			
				g.drawImage(activeImage, menuX - i * 85 + itemOffsets[i],
						menuY + i * 20, 0);
			} else {
				g.setClip(menuX + itemOffsets[i], menuY + i * 20,
						85, 20);
			
				g.drawImage(inactiveImage, menuX - i * 85 + itemOffsets[i],
						menuY + i * 20, 0);
			}
		}
	}

	public final void keyPressed(int keyCode) {
		switch (keyCode) {
			case -1:
			case -3:
				if (--selected < 0)
					selected = 4;
				break;

			case -2:
			case -4:
				if (++selected >= 5) {
					selected = 0;
				}
				
				break;
		}
	}
	
	public final void release() {
		// With loaded false, paint draws nothing until a new menu is built.
		loaded = false;
		
		activeImage = null;
		inactiveImage = null;
		
		System.gc();
	}
}
