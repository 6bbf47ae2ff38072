/*
 * Enemy behaviour and drawing: the kind index picks a shared sprite sheet and a row of statTable.
 * The constructor turns a tile cell into pixel coordinates and scans the map to set a box
 * (minX..maxX, minY..maxY) that the enemy keeps to. tick runs a per-kind routine (walking,
 * climbing, leaping, flying, shooting) and then calls move. On death, tick spawns drops, pays xp
 * and starts a 1800-tick countdown during which the enemy neither moves nor paints; resetState
 * restores health when the countdown ends.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy extends Entity {
	private static SpriteSheet spiderSprite;
	private static SpriteSheet snailSprite;
	private static SpriteSheet capSprite;
	private static SpriteSheet hedgehogSprite;
	private static SpriteSheet hoaluaSprite;
	private static SpriteSheet macaySprite;
	private static SpriteSheet nguoidaSprite;
	private static SpriteSheet snakeSprite;
	private static SpriteSheet heorungSprite;
	private static SpriteSheet boruaSprite;
	private static SpriteSheet beeSprite;
	private static SpriteSheet geckoSprite;
	private static SpriteSheet buomSprite;
	private static SpriteSheet fishSprite;
	private static SpriteSheet ghostSprite;

	/**
	 * 0 health
	 * 1 damage
	 * 2 score
	 * 3 movement speed
	 * 4 vertical speed
	 */
	public static final short[][] statTable = {
		{ 8, 5, 4, 4, 0 },
		{ 8, 5, 5, 0, -150 },
		{ 20, 8, 6, 16, 0 },
		{ 15, 10, 8, 0, 8 },
		{ 10, 10, 8, 8, 0 },
		{ 15, 15, 12, 0, 0 },
		{ 15, 15, 15, 0, 16 },
		{ 15, 30, 17, 0, -180 },
		{ 30, 20, 20, 12, 0 },
		{ 30, 30, 25, 12, 0 },
		{ 50, 40, 30, 32, 0 },
		{ 40, 30, 30, 0, -180 },
		{ 50, 50, 32, 16, 0 },
		{ 60, 40, 32, 0, 8 },
		{ 70, 70, 35, 16, 0 },
		{ 60, 60, 35, 0, 0 },
		{ 80, 60, 40, 16, 0 },
		{ 80, 80, 45, 12, 0 },
		{ 100, 80, 50, 8, 0 },
		{ 70, 40, 30, 10, 0 },
	};
	
	public int xpReward;

	private int animFrame;
	private int tick;

	private int minX;
	private int maxX;

	private int minY;
	private int maxY;
	
	private int healthBarWidth;
	private int lastHealth;
	private SpriteSheet sprite;
	private int direction;
	private int kind;
	private int maxHealth;

	private static Hero player;

	public Enemy(int px, int py, int type, SkyScene skyscene) {
		kind = type;

		player = Assets.game.player;
		
		switch (type) {
			case 0:
				sprite = snailSprite;
				break;
		
			case 1:
			case 7:
			case 11:
				sprite = fishSprite;
				minY = skyscene.pixelY;
				break;
				
			case 2:
				sprite = hedgehogSprite;
				break;
				
			case 3:
			case 13:
				sprite = spiderSprite;
				break;
				
			case 4:
				sprite = buomSprite;
				break;
				
			case 5:
			case 15:
				sprite = hoaluaSprite;
				break;
				
			case 6:
				sprite = boruaSprite;
				break;
				
			case 8:
				sprite = beeSprite;
				break;
				
			case 9:
			case 17:
				sprite = capSprite;
				break;
				
			case 10:
				sprite = heorungSprite;
				break;
				
			case 12:
				sprite = snakeSprite;
				break;
				
			case 14:
				sprite = macaySprite;
				break;
				
			case 16:
				sprite = geckoSprite;
				break;
				
			case 18:
				sprite = nguoidaSprite;
				break;
				
			case 19:
				sprite = ghostSprite;
				break;
		}
	
		// sprite must be non-null here, so loadSprites has to run first and the kind must be one
		// the switch covers (0 to 19).
		width = sprite.frameWidth;
		centerX = width >> 1;
	
		height = sprite.frameHeight;
		
		x = px << 4;
		// Aligns the sprite's bottom with the cell's lower edge: py 3 with a 32-pixel-tall sheet
		// gives y = 48 + 16 - 32 = 32.
		y = (py << 4) + 16 - height;
		
		maxHealth = statTable[kind][0];
		damage = statTable[kind][1];
		xpReward = statTable[kind][2];
		speedX = statTable[kind][3];
		speedY = statTable[kind][4];

		// Kinds 4, 8 and 19 hover in a box around the spawn point, leaping kinds 1, 7 and 11 only
		// get a start frame, and all other kinds take their bounds from the map.
		if (type != 8 && type != 4 && type != 19) {
			if (type == 1 || type == 11 || type == 7) {
				if (type == 1)
					animFrame = 0;
				
				if (type == 7)
					animFrame = 1;
				
				if (type == 11)
					animFrame = 2;
			} else {
				if (speedX != 0) {
					int i = px;
	
					// Walks left while the cell below has flag bit 1 set and the cell itself is
					// not flag 9; i ends one cell past the run, which is why it is incremented
					// afterwards.
					while (i >= 0
						&& (skyscene.tileFlagAtCell(i, py + 1) & 1) == 1
						&& skyscene.tileFlagAtCell(i, py) != 9) {
							i--;
					}
					
					i++;
					
					int j = px + 1;
	
					while (j < skyscene.mapCols
						&& (skyscene.tileFlagAtCell(j, py + 1) & 1) == 1
						&& skyscene.tileFlagAtCell(j, py) != 9) {
							j++;
					}
					
					// Example: with a run over cells 3..7 and tileShiftX 4, minX is 48 and maxX is
					// 128 - width, so the right edge stops at the end of the run.
					minX = i << skyscene.tileShiftX;
					maxX = (j << skyscene.tileShiftX) - width;
				}
	
				// The vertical range is the span of cells in the spawn column without flag bit 1,
				// found above and below the spawn cell in the same way.
				if (speedY != 0) {
					int i = py;
	
					while (i >= 0
						&& (skyscene.tileFlagAtCell(px, i) & 1) != 1) {
							i--;
					}
					
					i++;
					
					int j = py + 1;
	
					while (j < skyscene.mapRows
						&& (skyscene.tileFlagAtCell(px, j) & 1) != 1) {
							j++;
					}
					
					minY = i << skyscene.tileShiftY;
					maxY = (j << skyscene.tileShiftY) - height;
				}
			}
		} else {
			// Hover box: 32 pixels either side of the spawn x, with a single home line at the
			// spawn y.
			minX = x - 32;
			maxX = x + 32;
			
			minY = maxY = y;
		}

		// Kind 6 keeps the vertical range computed above, but its horizontal home collapses to the
		// spawn x.
		if (type == 6) {
			minX = maxX = x;
		}
		
		resetState();
	}

	/**
	 * Must run before any Enemy is built, because the constructor reads the chosen sheet's frame
	 * size; several kinds share one sheet.
	 */
	public static void loadSprites() {
		spiderSprite = new SpriteSheet(Assets.loadImage("/nhen.png"), 16, 16);
		snailSprite = new SpriteSheet(Assets.loadImage("/ocsen.png"), 16, 16);
		capSprite = new SpriteSheet(Assets.loadImage("/bocap.png"), 16, 16);
		hedgehogSprite = new SpriteSheet(Assets.loadImage("/nhim.png"), 16, 16);
		hoaluaSprite = new SpriteSheet(Assets.loadImage("/hoalua.png"), 16, 16);
		macaySprite = new SpriteSheet(Assets.loadImage("/macay.png"), 16, 32);
		nguoidaSprite = new SpriteSheet(Assets.loadImage("/nguoida.png"), 16, 32);
		snakeSprite = new SpriteSheet(Assets.loadImage("/snake.png"), 16, 24);
		heorungSprite = new SpriteSheet(Assets.loadImage("/heorung.png"), 24, 16);
		boruaSprite = new SpriteSheet(Assets.loadImage("/borua.png"), 16, 16);
		beeSprite = new SpriteSheet(Assets.loadImage("/ong.png"), 16, 16);
		geckoSprite = new SpriteSheet(Assets.loadImage("/tacke.png"), 32, 12);
		buomSprite = new SpriteSheet(Assets.loadImage("/buom.png"), 16, 16);
		fishSprite = new SpriteSheet(Assets.loadImage("/fish.png"), 16, 16);
		ghostSprite = new SpriteSheet(Assets.loadImage("/ghost.png"), 16, 16);
	}

	/**
	 * Releases and clears all fifteen sheets, so enemies built afterwards need loadSprites to run
	 * again.
	 */
	public static void unloadSprites() {
		spiderSprite.release();
		snailSprite.release();
		capSprite.release();
		hedgehogSprite.release();
		hoaluaSprite.release();
		macaySprite.release();
		nguoidaSprite.release();
		snakeSprite.release();
		heorungSprite.release();
		boruaSprite.release();
		beeSprite.release();
		geckoSprite.release();
		buomSprite.release();
		fishSprite.release();
		ghostSprite.release();
		
		ghostSprite = null;
		fishSprite = null;
		buomSprite = null;
		geckoSprite = null;
		beeSprite = null;
		boruaSprite = null;
		heorungSprite = null;
		snakeSprite = null;
		nguoidaSprite = null;
		macaySprite = null;
		hoaluaSprite = null;
		hedgehogSprite = null;
		capSprite = null;
		snailSprite = null;
		spiderSprite = null;
	}
	
	/**
	 * Used at spawn and when the respawn countdown ends.
	 */
	private void resetState() {
		hp = maxHealth;

		respawnTimer = 0;
	}
	
	public final void destroy() {
		sprite = null;
	
		removed = true;
	}

	/**
	 * All four bounds are inclusive.
	 */
	private static boolean inRect(int x, int y, int rectX1,
			int rectY1, int rectX2, int rectY2) {
		if (x < rectX1 || x > rectX2 || y < rectY1 || y > rectY2)
			return false;
			
		return true;
	}

	public final void tick() {
		// While respawnTimer is counting the enemy is dormant and paint skips it; the final count
		// restores full health.
		if (respawnTimer > 0) {
			if (--respawnTimer == 0)
				resetState();

			return;
		}
		
		if (hurtTimer > 0)
			hurtTimer--;

		// tick runs 1..60 and is reset after move, so events tied to tick == 60 fire once every 60
		// calls.
		tick++;

		switch (kind) {
			default:
				break;
	
			// Climbers reverse vertically once outside minY..maxY, and every third tick their
			// facing follows the parity of y.
			case 3:
			case 13:
				if (y < minY || y > maxY) {
					speedY = -speedY;
				}
				
				if (tick % 3 == 0)
					direction = ((y & 1) == 1) ? 2 : 0;
				
				break;

			case 0:
			case 2:
			case 9:
			case 10:
			case 12:
			case 14:
			case 16:
			case 17:
			case 18:
				// A wounded walker chases when the player's top-left is within its patrol span and
				// between one player height above it and its bottom edge; otherwise it patrols.
				if (hp < maxHealth && inRect(player.x,
						player.y,
						minX, y - player.height,
						maxX, y + height)) {
					speedX = speedY = 0;
					
					// If both tests hold, the second one wins; if neither holds, speedX stays 0.
					if (x + width < player.x + player.width) {
						speedX = statTable[kind][3];
					}

					if (x > player.x) {
						speedX = -statTable[kind][3];
					}
				} else {
					// Every 30 ticks the direction flips when nextRandom(5) returns 0; the bound
					// checks then push it back inside minX..maxX.
					if (tick % 30 == 0 && Assets.nextRandom(5) == 0) {
						speedX = -speedX;
					}

					if (x < minX) {
						speedX = Math.abs(speedX);
					}
					
					if (x > maxX) {
						speedX = -Math.abs(speedX);
					}
				}
				
				// Swaps between frames 0 and 1 every 6 ticks.
				if (tick % 6 == 0)
					animFrame = 1 - animFrame;
				
				direction = ((speedX > 0)) ? 2 : 0;
				
				break;

			// Leaping kinds fall under gravity; once y is greater than minY, speedY is zero except
			// at tick 60, when the table value (-150 for kind 1) launches them upward.
			case 1:
			case 7:
			case 11:
				applyGravity();

				if (y > minY) {
					speedY = (tick == 60) ? statTable[kind][4] : 0;
				}
				
				direction = (speedY > 0) ? 3 : 0;
				
				break;

			// Flyers chase at double their table speed (kind 8: 12 becomes 24) when the player is
			// inside the hover box grown by 32 pixels; otherwise they steer back into the box.
			case 4:
			case 8:
			case 19:
				short speedFactor = statTable[kind][3];
		
				if (inRect(player.x, player.y,
						minX - 32, minY - 32 - player.height,
						maxX + 32, minY + 32 + height)) {
					speedFactor <<= 1;
					speedX = speedY = 0;

					if (x + width < player.x + player.width)
						speedX = speedFactor;

					if (x > player.x)
						speedX = -speedFactor;

					if (y + height < player.y + player.height)
						speedY = speedFactor;

					if (y > player.y)
						speedY = -speedFactor;
				} else {
					if (x < minX) {
						speedX = speedFactor;
					}
					
					if (x > maxX) {
						speedX = -speedFactor;
					}
					
					// The vertical band is minY to minY + (speed >> 4); for kinds 4, 8 and 19 that
					// shift is 0, so they settle on the minY line.
					if (y < minY) {
						speedY = speedFactor;
					} else if (y > minY + (statTable[kind][3] >> 4)) {
						speedY = -speedFactor;
					} else {
						speedY = 0;
					}	
				}
				
				if (tick % 3 == 0)
					animFrame = 1 - animFrame;
				
				direction = (speedX > 0) ? 2 : 0;
				
				break;

			// Kind 5 faces the player and raises its frame at tick 6. At tick 60 it fires from its
			// facing edge only if the player's bottom is below its top; otherwise the raised frame
			// stays.
			case 5:
				direction = (Assets.game.player.x < x) ? 0 : 2;
				
				if (tick == 6)
					animFrame = 1;

				if (tick == 60) {
					if (player.y + player.height > y) {
						if (direction == 0) {
							Assets.game.addEnemyShot(x,
									y, -48, -32, 2,
									(byte) 3, null);
						} else {
							Assets.game.addEnemyShot(x + width,
									y, 48, -32, 2,
									(byte) 3, null);
						}

						animFrame = 0;
					}
				}
				
				break;

			// Kind 15 runs the same cycle but fires at every tick 60, with a faster shot and a
			// different fifth argument.
			case 15:
				direction = ((Assets.game.player.x < x)) ? 0 : 2;
				
				if (tick == 6)
					animFrame = 1;

				if (tick == 60) {
					if (direction == 0) {
						Assets.game.addEnemyShot(x,
								y, -64, -48, 20,
								(byte) 3, null);
					} else {
						Assets.game.addEnemyShot(x + width,
								y, 64, -48, 20,
								(byte) 3, null);
					}

					animFrame = 0;
				}
				
				break;

			// Kind 6 uses its vertical table speed (16) on both axes; the chase box spans 64
			// pixels either side of its home x and its whole vertical range.
			case 6:
				short speed2 = statTable[kind][4];

				if (inRect(player.x, player.y,
						minX - 64, minY - player.height,
						minX + 64, maxY + height)) {

					speedX = speedY = 0;

					// While chasing the speed is doubled to 32.
					speed2 <<= 1;
					
					if (x + width < player.x + player.width) {
						speedX = speed2;
					}
					
					if (x > player.x) {
						speedX = -speed2;
					}

					if (y + height < player.y + player.height) {
						speedY = speed2;
					}
					
					if (y > player.y) {
						speedY = -speed2;
					}
					
					animFrame = 1;
					direction = 0;
				} else {
					if (x < minX) {
						speedX = speed2;
					} else if (x > minX + (statTable[kind][3] >> 4)) {
						speedX = -speed2;
					} else {
						speedX = 0;
						
						// At home x, a leftover chase speed is halved toward the patrol speed: 32
						// becomes 16 and then stays there.
						if (speedY != speed2 && speedY != -speed2) {
							speedY /= 2;
						}
						
						animFrame = 0;
						direction = (speedY > 0) ? 3 : 0;
					}
					
					if (y < minY) {
						speedY = speed2;
					}

					if (y > maxY) {
						speedY = -speed2;
					}
				}
				
				break;
		}

		// The tick reset comes after this, so the kind routines above still see tick == 60.
		move();

		if (tick == 60) {
			tick = 0;
		}

		// respawnTimer makes the next tick return early, so this block runs once per kill.
		if (hp <= 0) {
			// death
			Assets.game.addObject(x,
					y, speedX,
					speedY - 64,
					5, maxHealth);
						
			// The drop type is derived from kind: kind 12 gives 12 % 5 = 2 here and 6 + 12 % 3 = 6
			// below.
			if (Assets.nextRandom(50) == 0)
				Assets.game.addObject(x,
						y, speedX + 16,
						speedY - 96,
						kind % 5, 1);
			
			if (Assets.nextRandom(100) == 0)
				Assets.game.addObject(x,
						y, speedX - 16,
						speedY - 128,
						6 + (kind % 3), 1);
		
			Assets.game.player.gainXp(xpReward);
			respawnTimer = 1800;
		}
	}

	public final void paint(Graphics g) {
		if (respawnTimer > 0)
			return;

		// The bar width hp * 16 / maxHealth is recomputed only when hp changes: 10 of 30 gives 5
		// pixels, drawn red because it is not above 6.
		if (hp < maxHealth) {
			if (hp != lastHealth) {
				lastHealth = hp;

				healthBarWidth = (hp << 4) / maxHealth;
			}

			g.setColor(0xFFFFFF);
			g.fillRect(x + centerX - 9,
					y - 8, 18, 3);
		
			g.setColor((healthBarWidth > 6)
					? 0x00ff00 : 0xff0000);
							
			g.fillRect(x + centerX - 8, y - 7,
							healthBarWidth, 1);
		} else {
			// At full health, kind 18 draws frames 2 and 3 instead and skips the hurt blink.
			if (kind == 18) {
				sprite.drawFrame(animFrame + 2, x, y, direction, g);
				
				return;
			}
		}
		
		// entity blink frame: skip drawing on odd counter values
		if ((hurtTimer & 1) == 1)
			return;
		
		sprite.drawFrame(animFrame, x, y, direction, g);
	}
}
