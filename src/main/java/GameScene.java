/*
 * Runs the in-game world. It keeps fixed-size arrays of items, effects, enemies, shots,
 * characters, triggers and smiley popups; update() ticks them each frame and paint() draws them
 * under a camera offset that trails the player. A level change only records its target and sets
 * state 4, and the next paint call runs loadLevel, which turns a map byte stream into tiles and
 * spawns, places the player and sets state back to 1. initEntities must run before any level
 * loads, because loadLevel and every add method use the arrays it allocates. Saves are a 54-byte
 * record written by saveGame and read back at the same offsets by resumeGame and buildDebugInfo.
 */
import javax.microedition.lcdui.Graphics;

// Main gameplay widget that drives the level and interaction loop.
public final class GameScene extends Widget // game world
{
	public MainCanvas display; // display canvas
	public SkyScene tileMap; // tile map
	public Hero player; // player object

	public int level; // current level index
	/**
	 * Target level and placement side stored by tryEnterLevel; loadLevel consumes them when paint
	 * sees state 4.
	 */
	private int nextLevel;
	private int nextLevelParam;
	public int levelCount = 9; // available level count
	/**
	 * Only state 1 lets update() run; paint() acts on 1, 4, 5 and 6.
	 */
	public int state; // game state
					  //state: 1-in game, 4-load level, 5-end gameplay, 6-game ending
	public int viewHeight; // viewPort height

	/**
	 * Each array below is paired with a count; live entries are packed in [0, count) and removed
	 * ones are swapped with the last entry, so order is not kept.
	 */
	public Monster[] objects; // items
	public int objectCount;
	public Npc[] characters; // character list on level
	public int characterCount;
	private Entity[] effects; // for fx objects, like popup text
	public int effectCount;

	public Entity[] enemies; // enemy objects
	public int enemyCount;
	public Projectile[] playerShots; // player's bullets
	public Projectile[] enemyShots; // enemy bullets
	public int playerShotCount;
	public int enemyShotCount;
	public Landmark[] triggers; // trigger for special event
	public int triggerCount;
	private SmileyPopup[] particles; // smiley popups
	private int particleCount;
	public HudPanel hud; // bottom HUD panel
	/**
	 * Both scroll values wrap, x within 0-31 and y within 0-63, to match the 32x64 rain grid drawn
	 * in paint().
	 */
	private int scrollX; // rain scroll x position
	private int scrollY; // rain scroll y position
	/**
	 * Pairs of (x, y) start points inside each 32x64 rain cell, giving two streaks per cell.
	 */
	private int[] rainOffsets = {4, 0, 12, 32};

	public int viewX; // camera top left
	public int viewY;
	private int cameraTargetX; // camera
	private int cameraTargetY;
	private int cameraVelX; // camera velocity x
	private int cameraVelY; // camera velocity y
	/**
	 * Sub-pixel remainders in sixteenths of a pixel, always 0-15 after moveCamera masks them.
	 */
	private int cameraFracX; // sub-pixel camera remainder
	private int cameraFracY;
	/**
	 * Set by loadLevel to map pixel size minus view size, so the view never shows past the map's
	 * right or bottom edge.
	 */
	private int maxCameraX; // max camera x
	private int maxCameraY;
	private boolean godMode = false; // dev/debug only
	/**
	 * Set once the player reaches an exit so that standing there does not trigger a level change
	 * every frame; loadLevel also sets it so a player spawned on an exit is not sent straight
	 * back.
	 */
	private boolean atTransition; // player standing at a level exit
	/**
	 * Both exit rows are pixel y values the player stands at, (cellY << 4) - 8, taken from map
	 * codes 90 and 91 by loadLevel.
	 */
	private int upExit; // y of the exit to the previous level
	private int downExit; // y of the exit to the next level
	private Npc nearbyCharacter; //character near player

	// Initialize the scene, HUD and text hints
	public GameScene(MainCanvas canvas)
	{
		// The world view excludes the HUD strip at the bottom, so the tile map and every on-screen
		// test use viewHeight instead of height.
		super(canvas.screenWidth, canvas.screenHeight);
		display = canvas;
		hud = new HudPanel(this);
		viewHeight = height - hud.panelHeight;
		tileMap = new SkyScene(width, viewHeight);
		titleText = GameStrings.menuLabel;
		Assets.game = this;
	}

	//Init objects, tile and enemy sprite
	public final void initEntities()
	{
		// Sprites and tile images are loaded here and released again in clearEntities.
		Enemy.loadSprites();
		TileMap.loadImages();
		// Capacities are fixed; the add methods silently drop new entries once an array is full.
		objects = new Monster[50];
		objectCount = 0;

		characters = new Npc[10];
		characterCount = 0;
		effects = new Entity[20];
		effectCount = 0;
		enemies = new Entity[100];
		enemyCount = 0;
		playerShots = new Projectile[10];
		playerShotCount = 0;
		enemyShots = new Projectile[10];
		enemyShotCount = 0;
		particles = new SmileyPopup[10];
		particleCount = 0;
		triggers = new Landmark[5];
		triggerCount = 0;
	}

	// Destroy object list and release assets
	public final void clearEntities()
	{
		objects = null;
		objectCount = 0;

		characters = null;
		characterCount = 0;
		effects = null;
		effectCount = 0;
		// Enemies and triggers get destroy() before their references are dropped; the other lists
		// are simply discarded.
		for (int z = 0; z < enemyCount; z++)
		{
			enemies[z].destroy();
			enemies[z] = null;
		}
		enemies = null;
		enemyCount = 0;
		playerShots = null;
		playerShotCount = 0;
		enemyShots = null;
		enemyShotCount = 0;
		for (int z = 0; z < triggerCount; z++)
		{
			triggers[z].destroy();
			triggers[z] = null;
		}
		triggerCount = 0;
		tileMap.clearBuffer();
		Enemy.unloadSprites();
		TileMap.unloadImages();
	}

	/**
	 * Tests only the entity's top-left point against the view grown by 100 pixels on each side,
	 * e.g. with viewX 200 and width 176, x must lie strictly between 100 and 476.
	 */
	private boolean isNearScreen(Entity obj)
	{
		if (obj.x > viewX - 100 && obj.x < viewX + width + 100 && obj.y > viewY - 100 && obj.y < viewY + viewHeight + 100) {
			return true;
		}
		return false;
	}

	/**
	 * Strict rectangle overlap with the world view, which has width by viewHeight pixels and
	 * leaves out the HUD.
	 */
	public final boolean isOnScreen(Entity obj)
	{
		if (obj.x + obj.width > viewX && obj.x < viewX + width && obj.y + obj.height > viewY && obj.y < viewY + viewHeight) {
			return true;
		}
		return false;
	}

	//------------------------------------------------------------------------
	// game update process
	public final void update()
	{
		if (state != 1)
		{
			return; // in game state only
		}
		Assets.label = "in process";
		// Since && binds tighter than ||, the player counts as away from an exit unless their y
		// equals an exit row and they touch the left edge (x <= 0) or the right edge of the map.
		if (player.y != upExit && player.y != downExit || player.x > 0 && player.x + player.width < tileMap.pixelX)
		{
			atTransition = false;
		}
		else
		{
			// at an exit by the side of the map, change level once on arrival
			if (!atTransition)
			{
				// The first level has no previous one and the last has no next one, so those edges
				// never trigger.
				if (player.y == upExit && player.x <= 0 && level > 0)
				{
					// Side 1 makes the previous level place the player at its code-91 exit, the
					// one leading back here.
					tryEnterLevel(level - 1, 1); // enter previous level
				}
				if (player.y == downExit && player.x + player.width >= tileMap.pixelX &&
					level < levelCount - 1)
				{
					tryEnterLevel(level + 1, 0); // enter next level
				}
			}
			atTransition = true;
		}

		for (int i = 0; i < characterCount; i++) // character logic
		{
			characters[i].tick(); // obj logic update
		}
		player.tick(); // player logic
		Assets.label = "process item";
		// Swap-with-last removal needs i-- so the entry moved into slot i is processed in the same
		// pass.
		for (int i = 0; i < objectCount; i++) // process items
		{
			if (!objects[i].removed)
			{
				objects[i].tick();
				// Player state 6 skips pickups and, further down, enemy contact damage.
				if (player.state != 6 && player.collidesWith(objects[i]))
				{
					player.collect(objects[i]); // item collected
				}
			}
			if (objects[i].removed)
			{
				objects[i] = objects[--objectCount]; // replace with last
				i--;
			}
		}

		Assets.label = "process effect"; // fx effect
		for (int i = 0; i < effectCount; i++)
		{
			effects[i].tick(); // update logic
			if (effects[i].removed)
			{
				effects[i] = effects[--effectCount]; // replace with last
				i--;
			}
		}

		Assets.label = "process enemy"; // monster update
		for (int i = 0; i < enemyCount; i++)
		{
			// Enemies far outside the view are neither ticked nor able to hurt the player, though
			// they can still be removed below.
			if (isNearScreen(enemies[i])) // within 100 pixels of the screen
			{
				enemies[i].tick(); // enemy logic
				// Contact damage needs the enemy active (respawnTimer 0) and the player's
				// hurtTimer at 0; setting hurtTimer to 30 below keeps this branch from applying
				// again while it is nonzero.
				if (enemies[i].respawnTimer == 0 && player.state != 6 && enemies[i].collidesWith(player) && player.hurtTimer == 0)
				{
					if (!godMode) // when not god's and
					{
						player.hp -= enemies[i].damage; // take contact damage
					}
					// At zero hp or below neither the hurt timer nor vibration is set.
					if (player.hp > 0) // when still alive
					{
						player.hurtTimer = 30; // invulnerability of 30, after being collision
						Assets.vibrate(1);
					}
				}
			}
			if (enemies[i].removed)
			{
				enemies[i] = enemies[--enemyCount]; // replace with last enemy on list
				i--;
			}
		}

		Assets.label = "process player shot"; // player bullet
		for (int i = 0; i < playerShotCount; i++)
		{
			playerShots[i].tick(); // update bullet position
			// Each enemy that is on screen and not already hurt can be hit; kind 6 shots are not
			// destroyed on a hit and can strike several enemies.
			for (int z = 0; z < enemyCount; z++) // enemy-bullet collision
			{
				if (isOnScreen(enemies[z]) && enemies[z].collidesWith(playerShots[i]) && enemies[z].hurtTimer == 0)
				{
					enemies[z].hurtTimer = 10; // hurt time after being hit
					// Damage is the shot's base damage plus a random bonus from
					// Assets.nextRandom(damage), and it pops up as "-N" above the enemy.
					int dmg = playerShots[i].damage + Assets.nextRandom(playerShots[i].damage);
					enemies[z].hp -= dmg; // take the damage
					addTextEffect(enemies[z].x + enemies[z].centerX, enemies[z].y, "-" + dmg);
					if (playerShots[i].kind != 6)
					{
						playerShots[i].destroy(); // player ball dies
					}
				}
			}
			if (playerShots[i].removed) // contacted ground or enemy
			{
				// Impact effect is placed 8 pixels up and left of the shot's center; kind 2 adds a
				// second one at a random offset of up to 16 pixels.
				addEffect(playerShots[i].x + playerShots[i].centerX - 8, playerShots[i].y + (playerShots[i].height >> 1) - 8, 1);
				if (playerShots[i].kind == 2)
				{
					addEffect(playerShots[i].x + Assets.nextRandom(16), playerShots[i].y + Assets.nextRandom(16), 1);
				}
				playerShots[i] = playerShots[--playerShotCount]; // replace with last bullet
				i--;
			}
		}

		Assets.label = "process enemy shot"; // enemy attack,bullet
		for (int i = 0; i < enemyShotCount; i++)
		{
			enemyShots[i].tick();
			// Enemy shots are gated only by hurtTimer; the bullet is destroyed on any hit, so its
			// impact effect is spawned by the removal step below in the same frame.
			if (player.collidesWith(enemyShots[i]) && player.hurtTimer == 0) // hit on player
			{
				int dmg = enemyShots[i].damage + Assets.nextRandom(enemyShots[i].damage);
				player.hp -= dmg;
				if (player.hp > 0) // still alive
				{
					player.hurtTimer = 30; // invulnerability time
					Assets.vibrate(1);
				}
				enemyShots[i].destroy(); // bullet dies on impact
			}
			if (enemyShots[i].removed) // touching ground
			{
				addEffect(enemyShots[i].x, enemyShots[i].y, 1); //bullet contact fx
				enemyShots[i] = enemyShots[--enemyShotCount];
				i--;
			}
		}

		Assets.label = "process character"; // character update :)
		nearbyCharacter = null;

		// Only the first overlapping character is kept; keyPressed uses it for the talk key and
		// the HUD hint follows it.
		for (int i = 0; i < characterCount; i++)
		{
			if (player.collidesWith(characters[i])) // meeting a character
			{
				nearbyCharacter = characters[i];
				break;
			}
		}
		hintText = (nearbyCharacter != null) ? GameStrings.talkLabel : null;

		// Camera aims 20 pixels ahead of the player's facing (moveDir 0 leans right, any other
		// value leans left), around the point (x + 8, y + 12).
		centerCameraOn(player.x + 8 + (player.moveDir == 0 ? 20 : -20), player.y + 12);
		moveCamera(); // camera moving
		Assets.label = "out process";
	}

	//---------------------------------------
	// draw phase
	public final void paint(Graphics g)
	{
		Assets.label = "in paint"; // paint canvas
		// Clears any leftover translation so the HUD and end screen draw in screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY()); // reset translating
		if (state == 1) // in-game state
		{
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			// HUD strip is drawn first in its own clip below the world view.
			g.setClip(0, viewHeight, width, hud.panelHeight);
			hud.draw(g);
			// switch back to top view to draw all the objects

			g.setClip(0, 0, width, viewHeight);
			// World coordinates are used from here on; the clip keeps world drawing off the HUD.
			g.translate(-viewX, -viewY); // scroll to camera
			tileMap.paintSky(g); // draws sky
			for (int i = 0; i < triggerCount; i++) // trigger paint
			{
				if (isOnScreen(triggers[i]))
				{
					triggers[i].paint(g);
				}
			}

			for (int i = 0; i < characterCount; i++) // character paint
			{
				if (isOnScreen(characters[i]))
				{
					characters[i].paint(g);
				}
			}

			for (int i = 0; i < enemyCount; i++) // enemy paint
			{
				if (isOnScreen(enemies[i]))
				{
					enemies[i].paint(g);
				}
			}
			for (int i = 0; i < objectCount; i++) // items paint
			{
				if (isOnScreen(objects[i]))
				{
					objects[i].paint(g);
				}
			}

			player.paint(g); // player paint

			for (int i = 0; i < effectCount; i++) // effect paint
			{
				if (isOnScreen(effects[i]))
				{
					effects[i].paint(g);
				}
			}

			for (int i = 0; i < playerShotCount; i++) // player bullet paint
			{
				if (isOnScreen(playerShots[i])) // visible on screen
				{
					playerShots[i].paint(g);
				}
			}

			for (int i = 0; i < enemyShotCount; i++) // monster bullet paint
			{
				if (isOnScreen(enemyShots[i]))
				{
					enemyShots[i].paint(g);
				}
			}

			// Popups are removed here in paint rather than in update, with the same swap-with-last
			// step.
			for (int i = 0; i < particleCount; i++) // smiley particle
			{
				if (isOnScreen(particles[i]))
				{
					particles[i].paint(g);
				}
				if (particles[i].removed) // end of process
				{
					particles[i] = particles[--particleCount];
					i--;
				}
			}

			tileMap.paintOverlay(g); // overlay layer
			if (tileMap.raining)
			{
				// rain effect
				g.setColor(0xbbbbbb);
				// Rain moves 4 pixels right and 6 up each frame; masking wraps negative values
				// too, e.g. 0 - 6 becomes 58.
				scrollX += 4; // slide scroll x,y position
				scrollX &= 0x1f; // 0-31
				scrollY -= 6;
				scrollY &= 0x3f; // 0-63
				// Rows start at viewY rounded down to a multiple of 64 and then shifted by the
				// scroll, so the pattern stays fixed to the world; e.g. viewY 100 gives 64 -
				// scrollY.
				for (int y = viewY - (viewY & 0x3f) - scrollY; y < viewY + viewHeight; y += 64)
				{
					for (int x = viewX - (viewX & 0x1f) - scrollX; x < viewX + width; x += 32)
					{
						for (int c = 0; c < rainOffsets.length; c += 2)
						{
							// Each streak runs 4 pixels left and 8 down from its start point.
							g.drawLine(x + rainOffsets[c], y + rainOffsets[c + 1], x + rainOffsets[c] - 4, y + rainOffsets[c + 1] + 8);
						}
					}
				}
			}

			// The world translation is still in effect, so viewX + 2 lands at screen x 2.
			Assets.itemSprites.drawFrame(5, viewX + 2, viewY + 2, 0, g); // gold icon on hud
			Assets.textFont.drawString(player.gold + "$", viewX + 20, viewY + 2, 0, g);
		}
		if (state == 6) // game end
		{
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setFont(Assets.mediumFont);
			// End message shows player.xp.
			String endMessage = new StringBuffer("Điểm: ").append(player.xp).toString();
			// Four black copies offset by one pixel, with the white copy on top, give the text an
			// outline.
			g.setColor(0);
			g.drawString(endMessage, (width >> 1) + 1, viewHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString(endMessage, (width >> 1) - 1, viewHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString(endMessage, (width >> 1), (viewHeight >> 1) + 1, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString(endMessage, (width >> 1), (viewHeight >> 1) - 1, Graphics.BOTTOM | Graphics.HCENTER);

			g.setColor(0xffffff);
			g.drawString(endMessage, (width >> 1), viewHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if (state == 4)
		{
			// Level loading runs from paint, so it happens on the frame after tryEnterLevel sets
			// state 4.
			loadLevel(nextLevel, nextLevelParam); // prepare levels
		}
		if (state == 5)
		{
			display.restartGame(); // end gameplay
		}
	}

	//-------------------------------------------------------------------------------
	// key process
	public final void keyPressed(int key)
	{
		// The player sees every key before the scene's soft-key handling.
		player.handleKey(key); // key process
		switch (key)
		{
			case -7: // soft key
				if (nearbyCharacter != null)
				{
					// Talking takes priority over the god-mode level skip.
					nearbyCharacter.interact(); // interact with people
					return;
				}
				else if (godMode) // debug level skip
				{
					// Local variable shadows the field; tryEnterLevel sets the field itself. The
					// skip wraps from the last level back to 0.
					int nextLevel = level + 1;
					if (nextLevel >= levelCount)
					{
						nextLevel = 0;
					}
					tryEnterLevel(nextLevel, 0);
				}
				break;
			case -6: // soft key
				display.openMenu();
				hud.reset(); // reset HUD
				break;
			case -5:
				break;
			default:
				break;
		}
	}

	public final void onKeyReleased(int key)
	{
		player.handleKeyReleased(key); // pass key release to player
	}

	// camera movement
	private void centerCameraOn(int targetX, int targetY)
	{
		// Turns a focus point into a top-left view position and clamps it to [0, maxCameraX] and
		// [0, maxCameraY]. Needs maxCamera values set by loadLevel first.
		cameraTargetX = targetX - (width >> 1);
		cameraTargetY = targetY - (viewHeight >> 1);
		if (cameraTargetX < 0)
		{
			cameraTargetX = 0;
		}
		if (cameraTargetX > maxCameraX)
		{
			cameraTargetX = maxCameraX;
		}
		if (cameraTargetY < 0)
		{
			cameraTargetY = 0;
		}
		if (cameraTargetY > maxCameraY)
		{
			cameraTargetY = maxCameraY;
		}
	}

	/**
	 * Moves a fraction of the remaining gap each frame: the gap times 2 is added in sixteenths, so
	 * the view steps about one eighth of the gap. E.g. gap 80 with remainder 0 gives 160, a
	 * 10-pixel step and remainder 0. The arithmetic shift and mask keep this right for negative
	 * gaps too: -20 gives a step of -2 and remainder 12.
	 */
	private void moveCamera()
	{
		if (viewX == cameraTargetX && viewY == cameraTargetY)
		{
			return;
		}
		if (height > 160) // tall screens ease vertically too
		{
			cameraVelX = (cameraTargetX - viewX) << 1;
			cameraVelY = (cameraTargetY - viewY) << 1;
			cameraFracX += cameraVelX;
			viewX += cameraFracX >> 4;
			cameraFracX &= 0x0f;
			cameraFracY += cameraVelY;
			viewY += cameraFracY >> 4; // divide by power of 2
			cameraFracY &= 0x0f; // remainder 0-15
		}
		else // small screens follow vertically at once
		{
			cameraVelX = (cameraTargetX - viewX) << 1;
			cameraFracX += cameraVelX;
			viewX += cameraFracX >> 4;
			cameraFracX &= 0x0f;
			viewY = cameraTargetY; // move by point
		}
	}

	/**
	 * Entries past capacity are dropped without notice; the methods below do the same.
	 */
	public final void addObject(int x, int y, int speedX, int speedY, int type, int value)
	{
		if (objectCount < objects.length)
		{
			objects[objectCount++] = new Monster(x, y, speedX, speedY, type, value);
		}
	}

	public final void addEffect(int x, int y, int kind)
	{
		if (effectCount < effects.length)
		{
			effects[effectCount++] = new Effect(x, y, kind);
		}
	}
	
	public final void addTextEffect(int x, int y, String text)
	{
		if (effectCount < effects.length)
		{
			effects[effectCount++] = new SpeechBubble(x, y, text);
		}
	}

	public final void addEnemyShot(int x, int y, int dx, int dy, int damage, byte kind, Entity owner)
	{
		if (enemyShotCount < enemyShots.length)
		{
			enemyShots[enemyShotCount++] = new Projectile(x, y, dx, dy, damage, kind, owner);
		}
	}

	public final void addPlayerShot(int x, int y, int dx, int dy, int damage, byte type, Entity owner)
	{
		if (playerShotCount < playerShots.length)
		{
			playerShots[playerShotCount++] = new Projectile(x, y, dx, dy, damage, type, owner);
		}
	}

	private void addEnemy(Entity enemy)
	{
		if (enemyCount < enemies.length)
		{
			enemies[enemyCount++] = enemy;
		}
	}

	private void addCharacter(int x, int y, int kind)
	{
		if (characterCount < characters.length)
		{
			characters[characterCount++] = new Npc(x, y, kind);
		}
	}

	public final void addParticle(byte kind, Entity owner)
	{
		if (particleCount < particles.length)
		{
			particles[particleCount++] = new SmileyPopup(kind, owner);
		}
	}

	// request a level change
	public final boolean tryEnterLevel(int targetLevel, int side)
	{
		// Level gates by player.level: level 4 needs 5, level 5 needs 10, levels 6 and 7 need 15,
		// and level 8 needs 20.
		if (targetLevel == 4 && player.level < 5 || targetLevel == 5 && player.level < 10 || targetLevel == 6 && player.level < 15 || targetLevel == 7 && player.level < 15 || targetLevel == 8 && player.level < 20)
		{
			display.showDialog(GameStrings.monsterWarning);
			return false;
		}
		// Quest gates: level 5 needs taskProgress[0], level 6 needs [1], and levels 7 and 8 both
		// need [2] to be nonzero.
		if (targetLevel == 5 && player.taskProgress[0] == 0 || targetLevel == 6 && player.taskProgress[1] == 0 || targetLevel == 7 && player.taskProgress[2] == 0 || targetLevel == 8 && player.taskProgress[2] == 0)
		{
			display.showDialog(GameStrings.cannotGoWarning);
			return false;
		}
		if (Assets.musicOn && !Assets.soundOn)
		{
			Assets.midlet.onLevelChange();
		}
		// Only records the request; update() stops running until paint loads the level and state
		// returns to 1.
		nextLevel = targetLevel;
		nextLevelParam = side;
		state = 4;
		return true;
	}

	/**
	 * param picks where the player appears: 0 at the code-90 exit, 1 at the code-91 exit, any
	 * other value (resumeGame passes 3) keeps the current player position.
	 */
	public final void loadLevel(int levelIndex, int param)
	{
		int mapWidth = 0;
		int mapHeight = 0;
		String mapFile = null;
		String musicFile = null;
		int tileTypeIndex = 1;
		int parallaxIndex = 0;
		Graphics g = display.graphics;
		// Loading text is flushed to screen before the slow work starts.
		Assets.textFont.drawString(GameStrings.loadingLabel, width, 0, 1, g);
		display.flushGraphics();
		level = levelIndex;
		// Enemies and triggers are destroyed first; every other list is emptied just by setting
		// its count to zero.
		for (int i = 0; i < enemyCount; i++)
		{
			enemies[i].destroy();
			enemies[i] = null;
		}
		for (int i = 0; i < triggerCount; i++)
		{
			triggers[i].destroy();
			triggers[i] = null;
		}
		particleCount = 0;
		triggerCount = 0;
		enemyCount = 0;
		enemyShotCount = 0;
		playerShotCount = 0;
		effectCount = 0;
		objectCount = 0;
		characterCount = 0;
		System.gc(); // resource clearing
		System.out.println("free: " + (Runtime.getRuntime().freeMemory() >> 10));
		player.inVillage = (levelIndex == 0);
		switch (levelIndex)
		{
			case 0:
				mapFile = "/map0.dat";
				musicFile = "music0";
				parallaxIndex = 1;
				mapWidth = 32;
				mapHeight = 20;
				// Level 0 has three fixed triggers in slots 0-2 before any exits from the map data
				// are added after them.
				triggers[0] = new Landmark(1, 19, 0);
				triggers[1] = new Landmark(10, 19, 1);
				triggers[2] = new Landmark(27, 19, 2);
				triggerCount = 3;
				break;
			case 1:
				mapFile = "/map1.dat";
				musicFile = "music1";
				parallaxIndex = 1;
				mapWidth = 200;
				mapHeight = 20;
				break;
			case 2:
				mapFile = "/map2.dat";
				musicFile = "music1";
				tileTypeIndex = 1;
				mapWidth = 200;
				mapHeight = 20;
				break;
			case 3:
				mapFile = "/map3.dat";
				musicFile = "music2";
				mapWidth = 22;
				mapHeight = 100;
				break;
			case 4:
				mapFile = "/map4.dat";
				musicFile = "music2";
				mapWidth = 200;
				mapHeight = 20;
				break;
			case 5:
				mapFile = "/map5.dat";
				musicFile = "music3";
				mapWidth = 200;
				mapHeight = 20;
				break;
			case 6:
				mapFile = "/map6.dat";
				musicFile = "music3";
				mapWidth = 200;
				mapHeight = 20;
				break;
			case 7:
				mapFile = "/map7.dat";
				musicFile = "music4";
				parallaxIndex = 2;
				tileTypeIndex = 0;
				mapWidth = 30;
				mapHeight = 160;
				break;
			case 8:
				mapFile = "/map8.dat";
				musicFile = "music4";
				parallaxIndex = 2;
				tileTypeIndex = 0;
				mapWidth = 300;
				mapHeight = 20;
				break;
			default:
				break;
		}
		// mapData is row-major with mapWidth cells per row, so cell n sits at column n % mapWidth
		// and row n / mapWidth.
		byte[] mapData = Assets.loadBytes(mapFile); // prepare to build tilemap
		byte[][] tiles = new byte[mapHeight][mapWidth]; // initial tile info 2D array
		for (int n = 0; n < mapData.length; n++) // tile converting...
		{
			int cellX = n % mapWidth; // map tiles
			int cellY = n / mapWidth;
			// Codes above 35 mark spawns, not tiles; the cell stays empty (-1) unless the cell
			// above holds tile 13-16. That cell is already set because rows are filled top to
			// bottom, so such tiles extend downward through spawn cells.
			if (mapData[n] > 35) // object codes leave an empty tile
			{
				tiles[cellY][cellX] = -1;

				if (cellY > 0 && tiles[cellY - 1][cellX] > 12 && tiles[cellY - 1][cellX] <= 16)
				{
					// continue tiles 13-16 from the cell above
					tiles[cellY][cellX] = tiles[cellY - 1][cellX];
				}
			}
			else
			{
				// Tile codes are stored one lower, so code 1 becomes tile 0 and code 0 becomes -1.
				tiles[cellY][cellX] = (byte) (mapData[n] - 1);
			}
		}
		if (!Assets.musicOn && (Assets.lives <= Assets.gold || Assets.lives > 15))
		{
			Assets.midlet.onLevelChange();
		}
		tileMap.setScene(mapWidth, mapHeight, tiles, tileTypeIndex, parallaxIndex);
		// Camera bounds depend on the map size just set and must be ready before centerCameraOn or
		// the clamps below use them.
		maxCameraX = tileMap.pixelX - width;
		maxCameraY = tileMap.pixelY - viewHeight;

		for (int n = 0; n < mapData.length; n++)
		{
			int cellX = n % mapWidth;
			int cellY = n / mapWidth;
			// Enemy codes 40-59 map to enemy kinds 0-19; the switch below has no case for them.
			if (mapData[n] >= 40 && mapData[n] < 60) // enemy
			{
				addEnemy(new Enemy(cellX, cellY, mapData[n] - 40, tileMap)); // monsters
			}
			switch (mapData[n])
			{
				case 90: // exit to previous level
					// Exit trigger sits one cell below the code; the exit row is where the player
					// stands, e.g. cellY 10 gives y 152.
					triggers[triggerCount++] = new Landmark(cellX, cellY + 1, 3);
					upExit = (cellY << 4) - 8;
					// Player is placed here only when entering from the previous level (param 0).
					if (param != 0)
					{
						break;
					}
					player.x = cellX << 4;
					player.y = (cellY << 4) - 8;
					break;
				case 91: // exit to next level
					triggers[triggerCount++] = new Landmark(cellX, cellY + 1, 4);
					downExit = (cellY << 4) - 8;
					if (param != 1)
					{
						break;
					}
					player.x = cellX << 4;
					player.y = (cellY << 4) - 8;
					break;

				case 70: // item pickups
					addObject(cellX << 4, cellY << 4, 0, 0, 9, 0);
					break;
				case 71:
					addObject(cellX << 4, cellY << 4, 0, 0, Assets.nextRandom(5), 200);
					break;
				case 72:
					addObject(cellX << 4, cellY << 4, 0, 0, 6, 1);
					break;
				case 73:
					addObject(cellX << 4, cellY << 4, 0, 0, 7, 1);
					break;
				case 74:
					addObject(cellX << 4, cellY << 4, 0, 0, 8, 1);
					break;
				case 60: // first boss
					// Each boss spawns only while its matching task is current.
					if (player.currentTask == 0)
					{
						addEnemy(new MonkeyBoss(cellX, cellY, tileMap, player));
					}
					break;
				case 61: // second boss
					if (player.currentTask == 1)
					{
						addEnemy(new Dinosaur(cellX, cellY, tileMap, player));
					}
					break;
				case 62: // third boss
					if (player.currentTask == 2)
					{
						addEnemy(new SnakeBoss(cellX, cellY, tileMap, player));
					}
					break;
				case 63: // fourth boss
					if (player.currentTask == 3)
					{
						addEnemy(new EagleBoss(cellX, cellY, tileMap, player));
					}
					break;
				case 80: // character 0, only at certain progress
					// Character 0 appears in level 0 only once the first task is done, or in level
					// 4 while that task is current.
					if (levelIndex == 0 && player.taskProgress[0] == 1 ||
						levelIndex == 4 && player.currentTask == 0)
					{
						addCharacter(cellX, cellY, 0);
					}
					break;
				case 81: // characters 1-5
				case 82:
				case 83:
				case 84:
				case 85:
					addCharacter(cellX, cellY, mapData[n] - 80);
					break;
			}
		}

		System.out.println(new StringBuffer("Enemy: ").append(enemyCount).toString());

		if (Assets.level != 2)
		{
			Assets.midlet.onLevelChange();
		}

		Assets.playMidi(musicFile, 0);
		System.gc();
		Runtime.getRuntime().freeMemory();
		// Camera snaps straight to the player, without easing, and uses the same clamps as
		// centerCameraOn.
		viewX = player.x + 8 - (width >> 1); // move camera
		viewY = player.y + 12 - (viewHeight >> 1);
		if (viewX < 0)
		{
			viewX = 0;
		}
		if (viewX > maxCameraX)
		{
			viewX = maxCameraX;
		}
		if (viewY < 0)
		{
			viewY = 0;
		}
		if (viewY > maxCameraY)
		{
			viewY = maxCameraY; // checking out of bound
		}
		hud.reset();
		player.syncPets();
		// remove items near spawn
		for (int z = objectCount - 1; z > -1; z--)
		{
			if (objects[z].type != 9 && objects[z].overlaps(player.x - 320, player.y - 320, 640, 640))
			{
				objects[z] = objects[--objectCount];
			}
		}
		// The player may spawn on an exit row at the map edge, and this keeps update() from
		// changing level again at once.
		atTransition = true; // arrived at an exit: not sent back at once
		state = 1; // game ready
	}

	// start a new game
	public final void newPlayer(String characterName, boolean isFemale)
	{
		// Map and game links are set before loadLevel, which places the player at level 0's
		// code-90 exit.
		player = new Hero(characterName, isFemale);
		player.map = tileMap; // set to tilemap
		player.game = this;
		player.setXp(0);
		player.selectWeapon(0); // default weapon
		player.respawn();
		loadLevel(0, 0); // to level 0
		// Distance and play time are reset after loading so the new run starts from zero.
		player.distance = 0;
		player.savedMinutes = 0;
		player.startTime = System.currentTimeMillis();
	}

	/**
	 * Formats free memory and the saved record's fields at the offsets saveGame uses; bytes 36 and
	 * 38 have their +1 offset undone.
	 */
	public static String buildDebugInfo()
	{
		String dbgMsg;
		System.gc();
		dbgMsg = new StringBuffer(" 0: ").append(Runtime.getRuntime().freeMemory()).toString();
		byte[] dataBytes = Assets.readRecord("ts_save");
		if (dataBytes != null)
		{
			dbgMsg = new StringBuffer(String.valueOf(dbgMsg)).append(" \n 1: ").append(Assets.readInt(0, dataBytes)).toString();
			dbgMsg = new StringBuffer(String.valueOf(dbgMsg)).append(" \n 2: ").append(Assets.readInt(4, dataBytes)).toString();
			dbgMsg = new StringBuffer(String.valueOf(dbgMsg)).append(" \n 3: ").append(Assets.readShort(8, dataBytes)).append(" ").append(Assets.readShort(10, dataBytes)).append(" ").append(Assets.readShort(12, dataBytes)).toString();
			dbgMsg = new StringBuffer(String.valueOf(dbgMsg)).append(" \n 4: ").append(Assets.readShort(14, dataBytes)).append(" ").append(Assets.readShort(16, dataBytes)).toString();
			dbgMsg = new StringBuffer(String.valueOf(dbgMsg)).append(" \n 5: ").append(Assets.readShort(18, dataBytes)).append(" ").append(Assets.readShort(20, dataBytes)).toString();
			dbgMsg = new StringBuffer(String.valueOf(dbgMsg)).append(" \n 6: ").append(dataBytes[23]).append(" ").append(dataBytes[24]).append(" ").append(dataBytes[25]).toString();
			dbgMsg = new StringBuffer(String.valueOf(dbgMsg)).append(" \n 7: ").append(dataBytes[26]).append(" ").append(dataBytes[27]).append(" ").append(dataBytes[28]).toString();
			dbgMsg = new StringBuffer(String.valueOf(dbgMsg)).append(" \n 8: ").append(dataBytes[29]).append(" ").append(dataBytes[30]).append(" ").append(dataBytes[31]).toString();
			dbgMsg = new StringBuffer(String.valueOf(dbgMsg)).append(" \n 9: ").append(dataBytes[32]).append(" ").append(dataBytes[33]).append(" ").append(dataBytes[34]).append(" ").append(dataBytes[35]).toString();
			dbgMsg = new StringBuffer(String.valueOf(dbgMsg)).append(" \n10: ").append(dataBytes[36] - 1).append(" ").append(dataBytes[38] - 1).append(" ").append(dataBytes[22]).toString();
			if (dataBytes.length >= 54)
			{
				dbgMsg = new StringBuffer(String.valueOf(dbgMsg)).append(" \n11: ").append(Assets.readShort(50, dataBytes)).append(" ").append(Assets.readShort(52, dataBytes)).toString();
			}
		}
		return dbgMsg;
	}

	// load saved game, or a debug setup in god mode
	public final void resumeGame()
	{
		// God mode builds a fixed hero and loads level 8 with param 3, so the preset x and y stay
		// in place.
		if (godMode)
		{
			player = new Hero("tester", true);
			player.map = tileMap;
			player.game = this;
			player.setXp(219524);
			player.gold = 10000;
			player.hp = player.maxHp;
			player.stamina = player.maxStamina;
			player.mp = player.maxMp;
			player.x = 2848;
			player.y = 96;
			player.chicken = new Pet(player, (byte) 1);
			player.chicken.hp = player.chicken.maxHealth;
			player.bird = new Pet(player, (byte) 2);
			player.bird.hp = player.bird.maxHealth;
			player.armLevels[0] = 10;
			player.armLevels[1] = 10;
			player.armLevels[2] = 10;
			player.spellLevels[0] = 1;
			player.spellLevels[1] = 1;
			player.spellLevels[2] = 1;
			player.buffCounts[0] = 30;
			player.buffCounts[1] = 20;
			player.buffCounts[2] = 24;
			player.taskProgress[0] = 1;
			player.taskProgress[1] = 1;
			player.taskProgress[2] = 1;
			player.taskProgress[3] = 0;
			player.selectWeapon(0);
			player.currentTask = 3;

			loadLevel(8, 3);
			player.distance = 312688;
			player.savedMinutes = 465;
		}
		else
		{
			byte[] dataBytes = Assets.readRecord("ts_save");
			// With no saved record nothing changes, and player keeps its previous value.
			if (dataBytes != null)
			{
				// Name is read from 10 bytes at offset 40; byte 39 is 1 for a female hero.
				player = new Hero(Assets.readString(40, 10, dataBytes), dataBytes[39] == 1);
				player.map = tileMap;
				player.game = this;
				player.setXp(Assets.readInt(0, dataBytes));
				player.gold = Assets.readInt(4, dataBytes);
				player.hp = Assets.readShort(8, dataBytes);
				player.stamina = Assets.readShort(10, dataBytes);
				player.mp = Assets.readShort(12, dataBytes);
				player.x = Assets.readShort(14, dataBytes);
				player.y = Assets.readShort(16, dataBytes);
				// A pet is created only when its saved hp is positive; saveGame leaves those bytes
				// 0 when the pet is absent.
				if (Assets.readShort(18, dataBytes) > 0)
				{
					player.chicken = new Pet(player, (byte) 1);
					player.chicken.hp = Assets.readShort(18, dataBytes);
				}
				if (Assets.readShort(20, dataBytes) > 0)
				{
					player.bird = new Pet(player, (byte) 2);
					player.bird.hp = Assets.readShort(20, dataBytes);
				}
				player.armLevels[0] = dataBytes[23];
				player.armLevels[1] = dataBytes[24];
				player.armLevels[2] = dataBytes[25];
				player.spellLevels[0] = dataBytes[26];
				player.spellLevels[1] = dataBytes[27];
				player.spellLevels[2] = dataBytes[28];
				// Buff counts outside 0-30 are reset to 30.
				player.buffCounts[0] = (dataBytes[29] > 30 || dataBytes[29] < 0) ? 30 : dataBytes[29];
				player.buffCounts[1] = (dataBytes[30] > 30 || dataBytes[30] < 0) ? 30 : dataBytes[30];
				player.buffCounts[2] = (dataBytes[31] > 30 || dataBytes[31] < 0) ? 30 : dataBytes[31];
				player.taskProgress[0] = dataBytes[32];
				player.taskProgress[1] = dataBytes[33];
				player.taskProgress[2] = dataBytes[34];
				player.taskProgress[3] = dataBytes[35];
				// Weapon and task were saved plus one, so a stored 0 restores as -1.
				player.selectWeapon(dataBytes[36] - 1);
				player.currentTask = (byte) (dataBytes[38] - 1);
				// Param 3 keeps the saved position, since neither exit moves the player.
				loadLevel(dataBytes[22], 3);
				// saved position outside the map: move to the trigger of type 3
				if (player.x < 0 || player.x + player.width > tileMap.pixelX || player.y < 0 || player.y + player.height > tileMap.pixelY)
				{
					// No break, so when several kind-3 triggers exist the last one decides the
					// position.
					for (int z = 0; z < triggerCount; z++)
					{
						if (triggers[z].kind == 3)
						{
							player.x = triggers[z].x;
							player.y = triggers[z].y - 8;
						}
					}
				}
				// Shorter, older records have no distance or time fields and leave those values as
				// they are.
				if (dataBytes.length >= 54)
				{
					player.distance = Assets.readShort(50, dataBytes) * 16;
					player.savedMinutes = Assets.readShort(52, dataBytes);
					System.out.println(new StringBuffer("met: ").append(player.distance).append(" time: ").append(player.savedMinutes).toString());
				}
				player.startTime = System.currentTimeMillis();
			}
		}
	}

	public final void saveGame()
	{
		// Layout: ints at 0 and 4, shorts at 8-21, level at 22, bytes 23-36 and 38-39, name at
		// 40-49, shorts at 50 and 52; byte 37 is never written and stays 0.
		byte[] dataBytes = new byte[54];
		Assets.writeInt(player.xp, 0, dataBytes);
		Assets.writeInt(player.gold, 4, dataBytes);
		Assets.writeShort((short) player.hp, 8, dataBytes);
		Assets.writeShort((short) player.stamina, 10, dataBytes);
		Assets.writeShort((short) player.mp, 12, dataBytes);
		Assets.writeShort((short) player.x, 14, dataBytes);
		Assets.writeShort((short) player.y, 16, dataBytes);
		if (player.chicken != null)
		{
			Assets.writeShort((short) player.chicken.hp, 18, dataBytes);
		}
		if (player.bird != null)
		{
			Assets.writeShort((short) player.bird.hp, 20, dataBytes);
		}
		dataBytes[22] = (byte) level;
		dataBytes[23] = (byte) player.armLevels[0];
		dataBytes[24] = (byte) player.armLevels[1];
		dataBytes[25] = (byte) player.armLevels[2];
		dataBytes[26] = (byte) player.spellLevels[0];
		dataBytes[27] = (byte) player.spellLevels[1];
		dataBytes[28] = (byte) player.spellLevels[2];
		dataBytes[29] = (byte) player.buffCounts[0];
		dataBytes[30] = (byte) player.buffCounts[1];
		dataBytes[31] = (byte) player.buffCounts[2];
		dataBytes[32] = player.taskProgress[0];
		dataBytes[33] = player.taskProgress[1];
		dataBytes[34] = player.taskProgress[2];
		dataBytes[35] = player.taskProgress[3];
		dataBytes[36] = (byte) (player.weaponType + 1); // 0 as null
		dataBytes[38] = (byte) (player.currentTask + 1); // 0 as null
		dataBytes[39] = (byte) (player.isFemale ? 1 : 0);

		Assets.writePadded(player.name, 10, 40, dataBytes);
		// Distance is stored in units of 16, and play time adds whole minutes since startTime to
		// the loaded total; both are cast to short.
		Assets.writeShort((short) (player.distance / 16), 50, dataBytes);
		Assets.writeShort((short) (int) (player.savedMinutes + (System.currentTimeMillis() - player.startTime) / 60000L), 52, dataBytes);
		System.out.println(new StringBuffer("met: ").append(Assets.readShort(50, dataBytes)).append(" time: ").append(Assets.readShort(52, dataBytes)).toString());
		Assets.writeRecord(dataBytes, "ts_save");
		System.out.println("save data");
	}
}
