/*
 * Shows a scrollable map with eight selectable locations and lets the hero pay gold to enter the
 * chosen one. cursorX/cursorY give each location's point on the map image, priceTable its cost and
 * itemIdTable the id passed to tryEnterLevel. A confirmed choice takes gold only when entry
 * succeeds, then returns to the target widget.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopMenu extends Widget {
	private static final int[] cursorX = { 4, 24, 84, 89, 50, 97, 53, 4 };
	private static final int[] cursorY = { 92, 131, 129, 86, 61, 41, 11, 37 };
	
	private static final int[] priceTable = new int[8];
	private static final int[] itemIdTable = new int[8];

	static {
		// Prices rise by 70 per entry and ids are entry + 1; index 0 keeps the zero defaults, so
		// it is free and maps to id 0.
		priceTable[1] = 70;
		priceTable[2] = 140;
		priceTable[3] = 210;
		priceTable[4] = 280;
		priceTable[5] = 350;
		priceTable[6] = 420;
		priceTable[7] = 490;
	
		itemIdTable[1] = 2;
		itemIdTable[2] = 3;
		itemIdTable[3] = 4;
		itemIdTable[4] = 5;
		itemIdTable[5] = 6;
		itemIdTable[6] = 7;
		itemIdTable[7] = 8;
	}

	private MainCanvas game;
	private Widget target;

	private int frame = 0;

	private Image mapImage;
	private Image pointerImage;

	private int mapX = 0;
	private int mapY = 0;
	
	private Hero wallet;

	private int selectedItem = 0;
	
	public ShopMenu(MainCanvas game, Widget target, Hero wallet) {
		super(game.screenWidth, game.screenHeight);
		
		this.game = game;
		this.wallet = wallet;
		this.target = target;
	
		mapImage = Assets.loadImage("/map.png");
		pointerImage = Assets.loadImage("/pointer.png");
		
		mapX = (width - mapImage.getWidth()) / 2;
		mapY = (height - 16 - mapImage.getHeight()) / 2;

		titleText = GameStrings.selectLabel;
		hintText = GameStrings.backLabel;
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		
		// scroll the map so the selected location stays visible
		if (mapX + cursorX[selectedItem] + 40 > width)
			mapX -= 5;
		else if (mapX + cursorX[selectedItem] < 0)
			mapX += 5;
			
		// The bottom 16 pixels hold the text line, so the pointer is kept 20 pixels above it,
		// moving 5 pixels per paint.
		if (mapY + cursorY[selectedItem] + 20 > height - 16)
			mapY -= 5;
		else if (mapY + cursorY[selectedItem] - 20 < 0)
			mapY += 5;
	
		g.drawImage(mapImage, mapX, mapY, 0);
		
		// frame cycles through 0..9, shifting the pointer 3 pixels right for the second half so it
		// nudges every five paints.
		if (frame < 5) {
			g.drawImage(pointerImage, mapX + cursorX[selectedItem],
					mapY + cursorY[selectedItem], Graphics.HCENTER | Graphics.VCENTER);
		} else {
			g.drawImage(pointerImage, mapX + cursorX[selectedItem] + 3,
					mapY + cursorY[selectedItem], Graphics.HCENTER | Graphics.VCENTER);
		}
		
		frame = (frame + 1) % 10;

		Assets.textFont.drawString("Tiền: " + wallet.gold + "$", 5,
				height - 20, 0, g);
		
		Assets.textFont.drawString("Giá: " + priceTable[selectedItem] + "$",
				width - 5, height - 20, 1, g);
		
	}

	public final void keyPressed(int keyCode) {	
		switch (keyCode) {
			case -1:
			case -3:
				// Both directions wrap around the eight entries.
				selectedItem = (selectedItem - 1 + 8) % 8;
				break;
			
			case -2:
			case -4:
				selectedItem = (selectedItem + 1 + 8) % 8;
				break;
			
			case -5:
			case -6:
				// Gold is deducted only if tryEnterLevel accepts; on refusal or too little gold
				// the shop stays open.
				if (wallet.gold >= priceTable[selectedItem]) {
					System.out.println("Enough money!");
					
					if (Assets.game.tryEnterLevel(itemIdTable[selectedItem], 0)) {
						wallet.gold -= priceTable[selectedItem];
					} else {
						return;
					}
				} else {
					game.showDialog("Không đủ tiền!");
					return;
				}
				// after a purchase, fall through and leave the shop
			
			case -8:
			// Back keys leave without buying.
			case -7:
				game.setScene(target);
				break;
		}
	}
}
