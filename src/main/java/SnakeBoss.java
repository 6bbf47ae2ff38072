/*
 * Boss with a head sprite trailed by ten neck images, confined to the ledge beneath its spawn
 * cell. While the hero overlaps that ledge, it charges at speed 64 and, on a 30-tick cycle, fires
 * a three-shot fan and shows its attack frame. Otherwise it drifts right to its bound. At zero hp
 * it scatters drops, marks task 2 done and plays the win tune.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SnakeBoss extends Entity {
	public Hero player;
	private SpriteSheet head;
	private Image neckImage;
	private int[] neckX;
	private int segmentCount;
	private int maxHealth;
	private int side; // 0,2
	private int leftBound;
	private int rightBound;
	private int attacking; // 0,1
	private int attackTimer;
	private int segmentIndex;
	private int segmentGap;

	public SnakeBoss(int col, int row, SkyScene map, Hero player) {
		super(
				(col << map.tileShiftX), 
				(row << map.tileShiftY) - 2, 
				32, 
				24);
		
		// The bounds run from the first solid cell of the ledge to three cells before the cell
		// just past its end.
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

		head = new SpriteSheet(Assets.loadImage("/python.png"), 32, 24);
		neckImage = Assets.loadImage("/py_neck.png");
		segmentCount = 10;
		neckX = new int[segmentCount];
		for (int i = 0; i < segmentCount; i++) {
			// The neck starts stretched to the right of the head, with segments 12 px apart.
			neckX[i] = x + width + i * 12;
		}
		maxHealth = 1000;
		hp = 1000;
		damage = 70;
		this.player = player;
	}

	public void destroy() {
		head = null;
		neckImage = null;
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
		if (isPlayerNear()) {
			if (x < player.x) {
				speedX = 64;
			}
			// While the hero is between x-32 and x, no new speed is set and the last direction
			// holds.
			if (x > player.x + 32) {
				speedX = -64;
			}
			side = (speedX < 0 ? 0 : 2);
			attackTimer++;
			// Shots leave from the facing side at tick 25, and attacking shows head frame 1 until
			// the cycle resets at 30. Leaving range does not reset attackTimer.
			if (attackTimer == 25) {
				if (side == 0) {
					Assets.game.addEnemyShot(x, y + 12, speedX - 48, -32, 2, (byte)3, null);
					Assets.game.addEnemyShot(x, y + 12, speedX - 64, -64, 2, (byte)3, null);
					Assets.game.addEnemyShot(x, y + 12, speedX - 80, -48, 2, (byte)3, null);
				} else {
					Assets.game.addEnemyShot(x + width, y + 12, speedX + 48, -32, 2, (byte)3, null);
					Assets.game.addEnemyShot(x + width, y + 12, speedX + 64, -64, 2, (byte)3, null);
					Assets.game.addEnemyShot(x + width, y + 12, speedX + 80, -48, 2, (byte)3, null);
				}
				attacking = 1;
			}
			if (attackTimer >= 30) {
				attackTimer = 0;
				attacking = 0;
			}
		} else {
			speedX = (x < rightBound ? 48 : 0);
			attacking = 0;
		}
		move();
		if (hp <= 0) {
			onDefeated();
		}
		for (segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
			// Each segment halves its gap to a target spacing: 26 px after the head for the first,
			// and 12 px after the previous segment for the rest. A first segment at x+40 has a gap
			// of 14 and moves to x+33.
			segmentGap = ((segmentIndex == 0 ? neckX[segmentIndex] - x - 26 : neckX[segmentIndex] - neckX[segmentIndex - 1] - 12));
			neckX[segmentIndex] -= segmentGap >> 1;
		}
	}

	private void onDefeated() {
		player.taskProgress[2] = 1;
		player.currentTask = -1;
		Assets.game.addObject(x, y, speedX, speedY - 64, 5, maxHealth);
		int i;
		for (i = 0; i < 9; i++) {
			Assets.game.addObject(x, y, speedX - 32 + (i << 3), speedY - 96 - (i << 3), i % 5, 1);
		}
		for (i = 0; i < 5; i++) {
			Assets.game.addObject(x, y, speedX - 32 + (i << 4), speedY - 128 - (i << 3), 6 + i % 3, 1);
		}
		player.taskProgress[2] = 1;
		player.currentTask = -1;
		Assets.game.addTextEffect(player.x + 8, player.y, GameStrings.questDoneLabel);
		Assets.playMidi("win", 0);
		destroy();
	}

	public void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(x - 1, y - 8, width + 2, 3);
		g.setColor(0x00FF00);
		g.fillRect(x, y - 7, hp * width / maxHealth, 1);
		if ((hurtTimer & 1) == 1) {
			return;
		}
		for (segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
			// The neck is drawn before the head so the head overlaps it.
			g.drawImage(neckImage, neckX[segmentIndex], y + 2, 0);
		}
		head.drawFrame(attacking, x, y, side, g);
	}
}
