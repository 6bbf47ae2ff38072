/*
 * Boss that paces the solid ledge below its spawn cell and charges the hero while the hero
 * overlaps that stretch. It cycles a four-step walk animation. When hp reaches zero it scatters
 * drops, marks task 0 done and plays the win tune. The constructor derives the patrol bounds, tick
 * drives movement and animation, and paint blinks the sprite while hurtTimer is odd.
 */
import javax.microedition.lcdui.Graphics;

public final class MonkeyBoss extends Entity {
	private static final byte[] frameOrder = new byte[] {
		0, 1, 0, 2
	};
	private SpriteSheet sprite;
	public Hero player;
	private int leftBound;
	private int rightBound;
	private int maxHealth;
	private int frameIndex;
	private int facingRow; // 0,2
	private int animFrame;
	private int frameTick;
	private int frameDelay;
	
	public MonkeyBoss(int col, int row, SkyScene map, Hero player) {
		super(
			(col << map.tileShiftX), 
			(row << map.tileShiftY) - 32, 
			48, 
			48);
		
		// Scans the row beneath for cells with flag bit 0 set. On a ledge covering cells 5 to 12
		// from col 8, x1 stops at 4 and becomes 5, and x2 stops at 13 and becomes 10.
		int x1 = col;
		while (x1 >= 0 && (map.tileFlagAtCell(x1, row + 1) & 1) == 1) {
			x1--;
		}
		x1++;
		int x2 = col + 1;
		while (x2 < map.mapCols && (map.tileFlagAtCell(x2, row + 1) & 1) == 1) {
			x2++;
		}
		x2 -= 3;
		leftBound = x1 << map.tileShiftX;
		rightBound = x2 << map.tileShiftX;
		
		sprite = new SpriteSheet(Assets.loadImage("/monkey.png"), 48, 48);
		maxHealth = 300;
		hp = 300;
		damage = 30;
		this.player = player;
	}

	public void destroy() {
		sprite = null;
		player = null;
		removed = true;
	}
	
	private boolean isPlayerNear() {
		if (rightBound + width >= player.x && leftBound <= player.x + player.width) {
			if (y + height >= player.y && y <= player.y + player.height) {
				return true;
			}
		}
		return false;
	}

	public void tick() {
		if (player.bird != null) {
			player.bird.retarget = true;
		}
		if (hurtTimer > 0) {
			hurtTimer--;
		}
		
		int speed;
		if (isPlayerNear()) {
			// It only turns once the hero is fully past one of its edges; while the hero overlaps
			// the body, speedX keeps its last value.
			if (x + width < player.x + player.width) {
				speedX = 32;
			}
			if (x > player.x) {
				speedX = -32;
			}
			speed = 5;
		} else {
			// Out of range, it walks toward the bound on the side away from the hero and halts
			// there.
			if (x < player.x) {
				speedX = (x > leftBound ? -16 : 0);
			} else {
				speedX = (x < rightBound ? 16 : 0);
			}
			speed = 10;
		}
		// Chasing halves the ticks per animation frame, from 10 to 5.
		frameDelay = speed;
		move();
		
		facingRow = (speedX < 0 ? 0 : 2);
		
		frameTick++;
		if (frameTick >= frameDelay) {
			frameTick = 0;
			frameIndex++;
			if (frameIndex == frameOrder.length) {
				frameIndex = 0;
			}
		}
		animFrame = frameOrder[frameIndex];
		
		if (hp <= 0) {
			onDefeated();
		}
	}

	private void onDefeated() {
		player.taskProgress[0] = 1;
		player.currentTask = -1;
		Assets.game.addObject(x + centerX, y + (height >> 1), speedX, speedY - 64, 5, maxHealth);
		int i;
		for (i = 0; i < 5; i++) {
			Assets.game.addObject(x + centerX, y + (height >> 1), speedX - 16 + (i << 3), speedY - 96 - (i << 3), i % 5, 1);
		}
		for (i = 0; i < 3; i++) {
			Assets.game.addObject(x + centerX, y + (height >> 1), speedX - 16 + (i << 4), speedY - 128 - (i << 3), 6 + i % 3, 1);
		}
		player.taskProgress[0] = 1;
		player.currentTask = -1;
		Assets.game.addTextEffect(player.x + 8, player.y, GameStrings.questDoneLabel);
		Assets.playMidi("win", 0);
		destroy();
	}
	
	public void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(x - 1, y - 8, width + 2, 3);
		g.setColor(0x00FF00);
		// The bar is scaled to the body width, so hp 150 of 300 gives 24 of 48 px.
		g.fillRect(x, y - 7, hp * width / maxHealth, 1);
		if ((hurtTimer & 1) == 1) {
			return;
		}
		sprite.drawFrame(animFrame, x, y, facingRow, g);
	}
}
