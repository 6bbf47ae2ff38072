/*
 * Player character logic: it keeps the hero's progression and resources, turns key presses and
 * releases into held-input flags, and runs a per-frame state machine (idle 0, walking 1, rising 2,
 * falling 3, climbing 4, dead 6) against the tile flags of map. The input methods only set flags,
 * which tick reads on the next frame before moving the body with the inherited move and
 * applyGravity. tick also drains or refills stamina and fires shots and spells through game. paint
 * draws pets, then the held weapon, then the body. map and game must be set before tick or paint
 * runs, and setXp must run before getStatus so the level span is positive.
 */
import javax.microedition.lcdui.Graphics;

public final class Hero extends Entity
{
    public String name;
    public boolean isFemale;
    public int xp;
    /**
     * Experience at which the current level began: level L starts at L*L*L*10, and level 1 starts
     * at 0. Death penalties never push xp below it.
     */
    public int xpFloor;
    /**
     * Experience that reaches the next level, (level+1)^3*10; for example level 2 spans 80 up to
     * 270.
     */
    public int xpNext;
    public int level;
    public int moveSpeed;
    public int maxHp;
    /**
     * Sub-unit stamina accumulator. tick adds 1 per frame while stamina is below max, and walking
     * and climbing subtract 2 each. Every 8 units past either bound moves stamina by one point.
     */
    public int staminaTick;
    public int maxStamina;
    public int stamina;
    public int jumpVelocity;
    public int maxMp;
    public int mp;
    public int distance;
    public int gold;
    /**
     * Spell level per weapon, indexed by weaponType; zero means the spell for that weapon cannot
     * be cast.
     */
    public int[] spellLevels;
    /**
     * Upgrade level per weapon, indexed by weaponType. Zero means the weapon is not owned, so key
     * 55 skips it; the level scales shot power and shot speed in selectWeapon.
     */
    public int[] armLevels;
    public long startTime;
    /**
     * Play minutes from earlier sessions; getStatus adds the minutes elapsed since startTime.
     */
    public int savedMinutes;
    public Pet bird;
    public Pet chicken;
    public boolean inVillage;
    /**
     * One progress byte per task slot; the reset action clears the first three and sets
     * currentTask back to -1, the value set at construction.
     */
    public byte[] taskProgress;
    public byte currentTask;
    public SkyScene map;
    private SpriteSheet bodySprite;
    private SpriteSheet armSprite;
    private int attackInterval;
    private int attackTimer;
    private int spellInterval;
    private int spellTimer;
    /**
     * Stock of the three consumables: index 0 restores HP (key 42), 1 restores stamina (key 48)
     * and 2 restores MP (key 35). collect caps each at 30.
     */
    public int[] buffCounts;
    public int weaponType;
    private int shotOffsetX;
    private int shotOffsetY;
    private int projectileSpeed;
    private int shotPower;
    private int spellCost;
    /**
     * Direction of travel: 0 while right is held and 2 while left is held. It mirrors the arm
     * sprite.
     */
    public int moveDir;
    /**
     * Body facing, using the opposite codes: 2 for right and 0 for left. It is passed to drawFrame
     * and sets the sign of shot speed.
     */
    public int facing;
    /**
     * Body frames cycled while idle and while walking; walkFrames runs 2,3,4,3 so the stride
     * swings back and forth.
     */
    private static final byte[] idleFrames = { 0, 1 };
    private static final byte[] walkFrames = { 2, 3, 4, 3 };
    public byte state;
    /**
     * Arm draw offsets indexed by bodyFrame, with 11 entries for frames 0 to 10, so the weapon
     * sits in the hand in each pose.
     */
    private static int[] armXOffsets = { 13, 13, 11, 12, 13, 13, 13, 14, 2, 3, 2 };
    private static int[] armYOffsets = { -1, -2, -1, -2, -1, -2, -2, -2, 6, 6, 6 };
    private boolean jumpPressed;
    private boolean actionHeld;
    private int bodyFrame;
    private boolean autoWalking;
    private int targetX;
    private boolean leftHeld;
    private boolean rightHeld;
    private int animIndex;
    private int walkTick;
    private int deathTimer;
    public GameScene game;
    /**
     * Count of consecutive -7 presses. Key 48 then runs the action numbered by this count, and any
     * other key resets it.
     */
    private int menuIndex;
    
    public Hero(final String name, final boolean isFemale) {
        super(0, 0, 16, 24);
        this.taskProgress = new byte[4];
        this.currentTask = -1;
        this.buffCounts = new int[3];
        // Only the first weapon is owned at start, at level 1.
        this.armLevels = new int[] { 1, 0, 0 };
        this.spellLevels = new int[3];
        this.projectileSpeed = 150;
        this.facing = 2;
        this.name = name;
        // The assignment inside the condition stores the flag and branches on it. The female body
        // also overrides the inherited gravity with 12.
        if (this.isFemale = isFemale) {
            this.gravity = 12;
            this.bodySprite = new SpriteSheet(Assets.loadImage("/female.png"), 16, 24);
        }
        else {
            this.bodySprite = new SpriteSheet(Assets.loadImage("/male.png"), 16, 24);
        }
        this.armSprite = Assets.armSprites;
        // Must come after the armLevels and spellLevels allocations, because selectWeapon reads
        // both.
        this.selectWeapon(0);
        this.chicken = null;
        this.bird = null;
        // Both timers start above every interval (the largest is 48), so the first attack and
        // spell are available at once and no shot fires on the first tick.
        this.attackTimer = 99;
        this.spellTimer = 99;
    }
    
    /**
     * Returns the hero to idle standing with 80% HP and half stamina and MP; for example, maxHp
     * 120 gives 96 HP. Position is not changed here.
     */
    public final void respawn() {
        this.state = 0;
        this.speedY = 0;
        this.speedX = 0;
        this.hp = this.maxHp * 8 / 10;
        this.stamina = this.maxStamina >> 1;
        this.mp = this.maxMp >> 1;
    }
    
    /**
     * Snaps pets to the hero. The chicken follows only horizontally and only in the village; the
     * bird hovers 8 pixels above.
     */
    public final void syncPets() {
        if (this.chicken != null && this.inVillage) {
            this.chicken.x = this.x;
        }
        if (this.bird != null) {
            this.bird.x = this.x;
            this.bird.y = this.y - 8;
        }
    }
    
    /**
     * Derives every level-dependent stat from level alone, and current hp, stamina and mp are not
     * touched. At level 10 a male gets maxHp 120, moveSpeed 48+160/25=54, jumpVelocity
     * -128-320/25=-140, maxStamina 120 and maxMp 150. A female gets 20% more HP (144), 4 less
     * speed (50) and 80% stamina (96).
     */
    private void applyLevel(final int level) {
        this.level = level;
        this.maxHp = this.level * 10 + 20;
        if (this.isFemale) {
            this.maxHp += this.maxHp * 2 / 10;
        }
        this.moveSpeed = 48 + this.level * 16 / 25;
        if (this.isFemale) {
            this.moveSpeed -= 4;
        }
        this.jumpVelocity = -128 - this.level * 32 / 25;
        this.maxStamina = 100 + this.level * 2;
        if (this.isFemale) {
            this.maxStamina = this.maxStamina * 8 / 10;
        }
        this.maxMp = 100 + this.level * 5;
    }
    
    /**
     * Walks the cubic thresholds i^3*10 (80, 270, 640, ...) until one exceeds xp, keeping the last
     * one passed as xpFloor. Trace for 100: xpNext 0 becomes floor 0 and next 80 with i=3; 80<=100
     * gives floor 80 and next 270 with i=4; the loop stops at level i-2 = 2. For 0 the loop runs
     * once and gives level 1.
     */
    public final void setXp(final int n) {
        this.xp = n;
        this.xpNext = 0;
        int i = 2;
        while (this.xpNext <= this.xp) {
            this.xpFloor = this.xpNext;
            this.xpNext = i * i * i * 10;
            ++i;
        }
        this.applyLevel(i - 2);
    }
    
    /**
     * Raises at most one level per call, even if n crosses several thresholds; a later gainXp
     * call, even with 0, levels again. The new xpNext uses the old level, (level+2)^3*10, which
     * matches the setXp table.
     */
    public final void gainXp(final int n) {
        this.xp += n;
        if (this.xp >= this.xpNext) {
            this.xpFloor = this.xpNext;
            this.xpNext = (this.level + 2) * (this.level + 2) * (this.level + 2) * 10;
            this.applyLevel(this.level + 1);
            Assets.game.addTextEffect(this.x + this.centerX, this.y, GameStrings.levelUpLabel);
            // Milestone levels also open a dialog through the stage.
            if (this.level == 5) {
                Assets.stage.showDialog(GameStrings.level5Message);
            }
            else if (this.level == 10) {
                Assets.stage.showDialog(GameStrings.level10Message);
            }
            else if (this.level == 15) {
                Assets.stage.showDialog(GameStrings.level15Message);
            }
            else if (this.level == 20) {
                Assets.stage.showDialog(GameStrings.level20Message);
            }
        }
    }
    
    public final void destroy() {
        this.armSprite = null;
        this.bodySprite = null;
        this.game = null;
        this.removed = true;
    }
    
    /**
     * Loads one weapon's firing profile from armLevels and spellLevels; -1 (no weapon) leaves the
     * previous profile in place. Weapon 1 at level 2, for example, gives power 4, horizontal shot
     * speed 96+6=102, no vertical speed, an attack every 8 ticks and a spell cost of 30 MP per
     * spell level. The values are cached, so call this again after changing either array.
     */
    public final void selectWeapon(final int weaponType) {
        this.weaponType = weaponType;
        if (this.weaponType > -1) {
            switch (this.weaponType) {
                case 0: {
                    // Weapons 0 and 2 launch with negative vertical speed (-48 and -64), and their
                    // projectile kinds fall under gravity, so their shots arc.
                    this.shotPower = this.armLevels[0] * 3;
                    this.shotOffsetX = 64 + this.armLevels[0] * 2;
                    this.shotOffsetY = -48;
                    this.attackInterval = 16;
                    this.spellCost = this.spellLevels[0] * 20;
                    this.spellInterval = 32;
                    break;
                }
                case 1: {
                    this.shotPower = this.armLevels[1] * 2;
                    this.shotOffsetX = 96 + this.armLevels[1] * 3;
                    this.shotOffsetY = 0;
                    this.attackInterval = 8;
                    this.spellCost = this.spellLevels[1] * 30;
                    this.spellInterval = 16;
                    break;
                }
                case 2: {
                    this.shotPower = this.armLevels[2] * 4;
                    this.shotOffsetX = 64 + this.armLevels[2];
                    this.shotOffsetY = -64;
                    this.attackInterval = 32;
                    this.spellCost = this.spellLevels[2] * 40;
                    this.spellInterval = 48;
                    break;
                }
            }
        }
    }
    
    /**
     * Key-press handler for the digit keys (48-57), star (42), pound (35) and the negative codes
     * paired with them. Most keys only set flags or timers that tick consumes, but item use and
     * weapon switching act immediately.
     */
    public final void handleKey(final int n) {
        switch (n) {
            case -2:
            case 56: {
                this.actionHeld = true;
                break;
            }
            case -1:
            case 50: {
                this.jumpPressed = true;
                break;
            }
            case -3:
            // Left and right are exclusive: pressing one clears the other, so tick never sees
            // both.
            case 52: {
                this.leftHeld = true;
                this.rightHeld = false;
                break;
            }
            case -4:
            case 54: {
                this.rightHeld = true;
                this.leftHeld = false;
                break;
            }
            // Keys 49 and 51 combine a jump with a direction.
            case 49: {
                this.jumpPressed = true;
                this.leftHeld = true;
                this.rightHeld = false;
                break;
            }
            case 51: {
                this.jumpPressed = true;
                this.rightHeld = true;
                this.leftHeld = false;
                break;
            }
            // Uses one item to restore a third of the maximum, clamped to the maximum; with maxHp
            // 120 it heals 40. With no stock the key does nothing.
            case 42: {
                if (this.buffCounts[0] > 0) {
                    --this.buffCounts[0];
                    this.hp += this.maxHp / 3;
                    if (this.hp > this.maxHp) {
                        this.hp = this.maxHp;
                    }
                    break;
                }
                break;
            }
            case 48: {
                if (this.buffCounts[1] > 0) {
                    --this.buffCounts[1];
                    this.stamina += this.maxStamina / 3;
                    if (this.stamina > this.maxStamina) {
                        this.stamina = this.maxStamina;
                    }
                    break;
                }
                break;
            }
            case 35: {
                if (this.buffCounts[2] > 0) {
                    --this.buffCounts[2];
                    this.mp += this.maxMp / 3;
                    if (this.mp > this.maxMp) {
                        this.mp = this.maxMp;
                        break;
                    }
                    break;
                }
                break;
            }
            // While climbing, this key lets go: the hero falls and faces the direction of travel.
            // Otherwise it only restarts attackTimer, and tick fires the shot when it sees the
            // timer at 0.
            case -5:
            case 53: {
                if (this.state == 4) {
                    this.state = 3;
                    this.facing = 2 - this.moveDir;
                    this.jumpPressed = false;
                    break;
                }
                if (this.state != 6 && !this.inVillage && this.attackTimer >= this.attackInterval && this.weaponType >= 0) {
                    this.attackTimer = 0;
                    break;
                }
                break;
            }
            // Cycles to the next owned weapon, trying weaponType+1, then +2, then itself, modulo
            // 3. From weapon 0 with only weapons 0 and 2 owned, it selects 2.
            case 55: {
                for (int i = 0; i < 3; ++i) {
                    if (this.armLevels[(this.weaponType + i + 1) % 3] > 0) {
                        this.selectWeapon((this.weaponType + i + 1) % 3);
                        break;
                    }
                }
                break;
            }
            // A spell needs the cooldown elapsed, the spell learned for the current weapon, 30
            // stamina and spellCost MP. Both costs are paid here, and tick casts the spell when
            // spellTimer is 0.
            case 57: {
                if (this.spellTimer >= this.spellInterval && this.spellLevels[this.weaponType] > 0 && this.stamina >= 30 && this.mp >= this.spellCost) {
                    this.spellTimer = 0;
                    this.stamina -= 30;
                    this.mp -= this.spellCost;
                    break;
                }
                break;
            }
        }
        // Second dispatch, run after the switch above. -7 advances menuIndex; 48 runs the action
        // numbered by it and returns without resetting it; any other key sets it back to 0. A
        // press of 48 therefore also uses a stamina item.
        if (n == -7) {
            ++this.menuIndex;
        }
        else if (n == 48) {
            switch (this.menuIndex) {
                // Action 5 jumps straight to the next level's threshold. Action 6 sets xp below
                // the current floor by level^3*5 to drop a level: at level 3 the floor 270 becomes
                // 135, which setXp maps to level 2.
                case 5: {
                    this.setXp(this.xpNext);
                    this.game.addTextEffect(this.x + this.centerX, this.y, "level " + this.level);
                    break;
                }
                case 6: {
                    if (this.level > 1) {
                        this.setXp(this.xpFloor - this.level * this.level * this.level * 5);
                        this.game.addTextEffect(this.x + this.centerX, this.y, "level " + this.level);
                        break;
                    }
                    break;
                }
                case 7: {
                    this.armLevels[0] = 1;
                    this.armLevels[1] = 1;
                    this.armLevels[2] = 1;
                    this.game.addTextEffect(this.x + this.centerX, this.y, "reset arms");
                    break;
                }
                case 8: {
                    this.gold += 1000;
                    this.game.addTextEffect(this.x + this.centerX, this.y, "+ 1000$");
                    break;
                }
                case 9: {
                    this.taskProgress[0] = 0;
                    this.taskProgress[1] = 0;
                    this.taskProgress[2] = 0;
                    this.currentTask = -1;
                    this.game.addTextEffect(this.x + this.centerX, this.y, "reset task");
                    break;
                }
                // Actions 10 and 11 replace the current scene with a shop screen and reset the
                // HUD.
                case 10: {
                    Assets.stage.setScene(new ShopScreen(Assets.stage, Assets.game, Assets.game.player));
                    Assets.game.hud.reset();
                    break;
                }
                case 11: {
                    Assets.stage.setScene(new ShopMenu(Assets.stage, Assets.game, Assets.game.player));
                    Assets.game.hud.reset();
                    break;
                }
            }
            return;
        }
        else {
            this.menuIndex = 0;
        }
    }
    
    /**
     * Clears the held flags set by handleKey. Code 0 clears jump, action and left, then falls
     * through into the right-key case, so it releases all four.
     */
    public final void handleKeyReleased(final int keyCode) {
        switch (keyCode) {
            case -2:
            case 56: {
                this.actionHeld = false;
                break;
            }
            case -1:
            case 50: {
                this.jumpPressed = false;
                break;
            }
            case 0: {
                this.jumpPressed = false;
                this.actionHeld = false;
                this.leftHeld = false;
            }
            case -4:
            case 54: {
                this.rightHeld = false;
                break;
            }
            case -3:
            case 52: {
                this.leftHeld = false;
                break;
            }
            // Releasing a diagonal key drops both the jump and its direction.
            case 49: {
                this.jumpPressed = false;
                this.leftHeld = false;
                break;
            }
            case 51: {
                this.jumpPressed = false;
                this.rightHeld = false;
                break;
            }
        }
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        // Pets are drawn first so the hero appears over them. The bird is hidden on game levels 7
        // and 8, matching tick.
        if (this.chicken != null && this.inVillage) {
            this.chicken.paint(graphics);
        }
        if (this.bird != null && this.game.level != 7 && this.game.level != 8) {
            this.bird.paint(graphics);
        }
        // An odd hurtTimer skips the hero, so the body blinks every other frame while hurtTimer
        // counts down.
        if ((this.hurtTimer & 0x1) == 0x1) {
            return;
        }
        // The idle arm is drawn only when no attack or spell animation is running, a weapon is
        // held, the hero is outside the village and bodyFrame is not 7, 8 or 9. Facing right
        // (moveDir 0) measures the offset from the right edge: x+16-offset-12, which is x-9 for
        // frame 0 instead of x+13.
        if (this.spellTimer >= this.spellInterval && this.attackTimer >= this.attackInterval && this.weaponType >= 0 && this.bodyFrame != 7 && this.bodyFrame != 8 && this.bodyFrame != 9 && !this.inVillage) {
            final int n = (this.moveDir == 0) ? (this.x + this.width - Hero.armXOffsets[this.bodyFrame] - 12) : (this.x + Hero.armXOffsets[this.bodyFrame]);
            final int n2 = this.y + Hero.armYOffsets[this.bodyFrame];
            this.armSprite.drawFrame(this.weaponType, n, n2, this.moveDir, graphics);
        }
        this.bodySprite.drawFrame(this.bodyFrame, this.x, this.y, this.facing, graphics);
    }
    
    /**
     * Runs one frame of hero logic in this order: read held directions, check for death, settle
     * the state machine, set horizontal speed and stamina, move, resolve landing, hazards and
     * falling off the map, run the attack and spell timers, then handle auto-walk and pets.
     */
    public final void tick() {
        if (this.state != 6) {
            if (this.leftHeld) {
                this.facing = 0;
                this.moveDir = 2;
            }
            if (this.rightHeld) {
                this.facing = 2;
                this.moveDir = 0;
            }
            // Dropping to 0 HP enters state 6 with a 50-tick delay before die respawns the hero.
            if (this.hp <= 0) {
                this.hp = 0;
                this.state = 6;
                this.deathTimer = 50;
            }
            if (this.stamina < this.maxStamina) {
                ++this.staminaTick;
            }
        }
        // Repeats the switch until the state stops changing, so a transition such as idle to
        // walking or idle to falling is handled in the same tick rather than one frame later.
        byte state;
        do {
            state = this.state;
            switch (this.state) {
                case 0: {
                    // Bit 0x1 of the tile under the feet means support; without it the hero starts
                    // falling.
                    if ((this.map.tileFlagAt(this.x + this.centerX, this.y + this.height) & 0x1) == 0x0) {
                        this.state = 3;
                        break;
                    }
                    // Idle frames alternate every 50 ticks.
                    if (++this.walkTick >= 50) {
                        ++this.animIndex;
                        this.walkTick = 0;
                    }
                    if (this.animIndex >= 2) {
                        this.animIndex = 0;
                    }
                    this.bodyFrame = Hero.idleFrames[this.animIndex];
                    if (this.rightHeld) {
                        this.state = 1;
                    }
                    if (this.leftHeld) {
                        this.state = 1;
                    }
                    if (this.jumpPressed) {
                        this.jump();
                    }
                    // Holding action on a tile with bit 0x2 starts climbing and snaps x to the
                    // nearest multiple of 16: 37+8=45, and 45 & 0xfff0 = 32. Otherwise, unless the
                    // tile is exactly 9, the hero is pushed down a pixel and dropped through it.
                    if (this.actionHeld) {
                        final byte tileFlagAt = this.map.tileFlagAt(this.x + this.centerX, this.y + this.height);
                        if ((tileFlagAt & 0x2) == 0x2) {
                            this.state = 4;
                            this.x = (this.x + 8 & 0xfff0);
                            break;
                        }
                        if (tileFlagAt != 9) {
                            ++this.y;
                            this.fall();
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 1: {
                    // Walking advances the stride every 4 ticks over the 4-entry walkFrames.
                    if (++this.walkTick >= 4) {
                        ++this.animIndex;
                        this.walkTick = 0;
                    }
                    if (this.animIndex >= 4) {
                        this.animIndex = 0;
                    }
                    this.bodyFrame = Hero.walkFrames[this.animIndex];
                    if (!this.leftHeld && !this.rightHeld) {
                        this.state = 0;
                    }
                    if (this.jumpPressed) {
                        this.jump();
                    }
                    if ((this.map.tileFlagAt(this.x + this.centerX, this.y + this.height) & 0x1) == 0x0) {
                        this.fall();
                        break;
                    }
                    break;
                }
                case 2: {
                    // While rising, holding jump over a climbable tile just inside the feet grabs
                    // it.
                    if ((this.map.tileFlagAt(this.x + this.centerX, this.y + this.height - 1) & 0x2) == 0x2 && this.jumpPressed) {
                        this.state = 4;
                        this.x = (this.x + 8 & 0xfff0);
                        break;
                    }
                    this.applyGravity();
                    // Tile 9 at head height stops the rise and moves y down to the next multiple
                    // of 16: 35+16=51 becomes 48.
                    if (this.map.tileFlagAt(this.x + this.centerX, this.y) == 9) {
                        this.speedY = 0;
                        this.y = (this.y + 16 & 0xfffff0);
                    }
                    this.bodyFrame = 5;
                    // Once the upward speed is spent, the hero switches to falling.
                    if (this.speedY >= 0) {
                        this.state = 3;
                        break;
                    }
                    break;
                }
                case 3: {
                    this.applyGravity();
                    this.bodyFrame = 5;
                    if ((this.map.tileFlagAt(this.x + this.centerX, this.y + this.height) & 0x2) == 0x2 && this.jumpPressed) {
                        this.state = 4;
                        this.x = (this.x + 8 & 0xfff0);
                        break;
                    }
                    break;
                }
                case 4: {
                    // Climbing lasts while the feet are on a climbable tile and stamina is not 0.
                    // Speed is reset each frame, so the hero moves only while a key is held:
                    // action climbs down at 32, and jump climbs up at -32 unless tile 9 is at head
                    // height. A direction key jumps off instead.
                    if ((this.map.tileFlagAt(this.x + this.centerX, this.y + this.height) & 0x2) == 0x2 && this.stamina != 0) {
                        this.speedY = 0;
                        if (this.actionHeld) {
                            this.speedY = 32;
                        }
                        if (this.jumpPressed && this.map.tileFlagAt(this.x + this.centerX, this.y) != 9) {
                            this.speedY = -32;
                        }
                        if (this.leftHeld || this.rightHeld) {
                            this.jump();
                            break;
                        }
                        // Alternates the two climb frames every 8 pixels of height, and drains
                        // stamina by the same 2 per tick as walking.
                        this.bodyFrame = (((this.y & 0x8) == 0x8) ? 8 : 7);
                        this.staminaTick -= 2;
                        break;
                    }
                    else {
                        // Letting go or running out of stamina drops the hero and clears the jump,
                        // so the hero does not regrab at once.
                        this.fall();
                        this.facing = 2 - this.moveDir;
                        this.jumpPressed = false;
                        break;
                    }
                }
                // While dead, the body keeps falling under gravity until deathTimer runs out.
                case 6: {
                    this.applyGravity();
                    if (this.deathTimer > 0) {
                        --this.deathTimer;
                    }
                    else {
                        this.die();
                    }
                    this.bodyFrame = 5;
                    break;
                }
            }
        } while (state != this.state);
        // Horizontal speed is rebuilt from input every frame. Only the walking, rising and falling
        // states move sideways, and tile 9 at the leading foot edge blocks the step.
        this.speedX = 0;
        if (this.state == 1 || this.state == 2 || this.state == 3) {
            if (this.rightHeld && this.map.tileFlagAt(this.x + this.width, this.y + this.height - 1) != 9) {
                if (this.stamina > 0) {
                    this.staminaTick -= 2;
                }
                this.speedX = this.moveSpeed;
            }
            if (this.leftHeld && this.map.tileFlagAt(this.x - 1, this.y + this.height - 1) != 9) {
                if (this.stamina > 0) {
                    this.staminaTick -= 2;
                }
                this.speedX = -this.moveSpeed;
            }
        }
        // Only one stamina point changes per tick. Walking below max nets -1 per tick, so stamina
        // falls by one about every 8 ticks.
        if (this.staminaTick > 8) {
            ++this.stamina;
            this.staminaTick -= 8;
        }
        else if (this.staminaTick < 0) {
            --this.stamina;
            this.staminaTick += 8;
        }
        // The previous position lets distance count the absolute horizontal pixels actually moved,
        // and lets landing tell whether the feet crossed the tile top from above.
        final int y = this.y;
        final int x = this.x;
        this.move();
        if (this.x > x) {
            this.distance += this.x - x;
        }
        if (this.x < x) {
            this.distance += x - this.x;
        }
        if (this.state == 3) {
            final byte tileFlagAt2 = this.map.tileFlagAt(this.x + this.centerX, this.y + this.height);
            // Tile 4 under the feet costs 120 HP once, then 30 ticks of hurtTimer block repeats.
            // At 0 HP, the death check on the next tick takes over.
            if (tileFlagAt2 == 4 && this.hurtTimer == 0) {
                this.hp -= 120;
                if (this.hp > 0) {
                    this.hurtTimer = 30;
                }
                else {
                    this.hp = 0;
                }
            }
            // Lands only if the hero was at or above the tile top before moving. With height 24
            // and y 50 after moving, (74 & 0xfff0) - 24 = 40, so a hero that started at y 40 or
            // less is snapped to 40 and becomes idle.
            if ((tileFlagAt2 & 0x1) == 0x1) {
                final int n = (this.y + this.height & 0xfff0) - this.height;
                if (y <= n) {
                    this.y = n;
                    this.speedY = 0;
                    this.state = 0;
                    this.bodyFrame = 0;
                    this.jumpPressed = false;
                }
            }
            else if (this.y > this.map.pixelY + 16) {
                this.state = 6;
                this.die();
            }
        }
        else if (this.state == 6 && (this.map.tileFlagAt(this.x + this.centerX, this.y + this.height) & 0x1) == 0x1) {
            final int n2 = (this.y + this.height & 0xfff0) - this.height;
            if (y <= n2) {
                this.y = n2;
                this.speedY = 0;
                this.bodyFrame = 9;
            }
        }
        // attackTimer at 0 means handleKey just started an attack, so the shot leaves on this
        // tick. The firing frame shows for the first 5 ticks, then the timer counts up to
        // attackInterval, which re-enables both the attack and the arm drawing.
        if (this.attackTimer < this.attackInterval) {
            if (this.attackTimer == 0 && this.weaponType >= 0 && !this.inVillage) {
                this.fireShot();
            }
            if (this.attackTimer < 5) {
                this.bodyFrame = 6;
            }
            ++this.attackTimer;
        }
        // Spells work the same way, with a 10-tick firing pose.
        if (this.spellTimer < this.spellInterval) {
            if (this.spellTimer == 0 && this.spellLevels[this.weaponType] > 0 && !this.inVillage) {
                this.fireSpell();
            }
            if (this.spellTimer < 10) {
                this.bodyFrame = 6;
            }
            ++this.spellTimer;
        }
        if (this.hurtTimer > 0) {
            --this.hurtTimer;
        }
        // Auto-walk ends once x reaches or passes targetX in the held direction, and both
        // directions are released.
        if (this.autoWalking && ((this.rightHeld && this.x >= this.targetX) || (this.leftHeld && this.x <= this.targetX))) {
            this.autoWalking = false;
            this.rightHeld = false;
            this.leftHeld = false;
        }
        if (this.chicken != null && this.inVillage) {
            this.chicken.tick();
        }
        if (this.bird != null && this.game.level != 7 && this.game.level != 8) {
            this.bird.tick();
        }
    }
    
    /**
     * Launches the weapon projectile from the hero's corner. Its speed is the weapon profile,
     * signed by facing, plus the hero's own velocity, and its kind equals weaponType.
     */
    private void fireShot() {
        this.game.addPlayerShot(this.x, this.y, ((this.facing == 0) ? (-this.shotOffsetX) : this.shotOffsetX) + this.speedX, this.shotOffsetY + this.speedY, this.shotPower, (byte)this.weaponType, null);
    }
    
    /**
     * Casts the current weapon's spell as projectile kind weaponType+4, with four times the shot
     * power and a flat speed of projectileSpeed. The weapon-2 spell is shifted 80 pixels left when
     * facing right.
     */
    private void fireSpell() {
        int n = this.x;
        if (this.weaponType == 2 && this.facing == 2) {
            n -= 80;
        }
        this.game.addPlayerShot(n, this.y, ((this.facing == 0) ? (-this.projectileSpeed) : this.projectileSpeed) + this.speedX, 0, this.shotPower * 4, (byte)(this.weaponType + 4), null);
    }
    
    /**
     * Clears the press first, so one press gives at most one jump attempt. Below 10 stamina
     * nothing happens; otherwise the jump costs 1 stamina and launches upward at jumpVelocity.
     */
    private void jump() {
        this.jumpPressed = false;
        if (this.stamina < 10) {
            return;
        }
        --this.stamina;
        this.state = 2;
        this.speedY = this.jumpVelocity;
    }
    
    private void fall() {
        this.state = 3;
        this.speedY = 0;
    }
    
    /**
     * Death penalty: the hero loses 10% of the current level's span, or 3% with the chicken, but
     * never drops below xpFloor, so no level is lost. At level 2 the span of 190 costs 19 or 5.
     * The hero then respawns, level 0 is reloaded and the injury dialog is shown.
     */
    private void die() {
        if (this.chicken == null) {
            this.xp -= (this.xpNext - this.xpFloor) / 10;
        }
        else {
            this.xp -= (this.xpNext - this.xpFloor) * 3 / 100;
        }
        if (this.xp < this.xpFloor) {
            this.xp = this.xpFloor;
        }
        this.respawn();
        this.game.loadLevel(0, 0);
        Assets.stage.showDialog(GameStrings.injuredMessage);
    }
    
    /**
     * Applies a touched pickup by monster type. Types 0-4 restore 20+5*type stamina (type 4 gives
     * 40), capped at max; type 5 adds its value as gold; types 6-8 add a consumable while the
     * stock is under 30. The pickup is destroyed with an effect only if b stays true, so a full
     * stock, type 9 or an unknown type leaves it in place.
     */
    public final void collect(final Monster monster) {
        boolean b = true;
        switch (monster.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                this.stamina += 20 + monster.type * 5;
                if (this.stamina > this.maxStamina) {
                    this.stamina = this.maxStamina;
                    break;
                }
                break;
            }
            case 5: {
                this.gold += monster.value;
                break;
            }
            case 6: {
                if (this.buffCounts[0] < 30) {
                    Assets.game.addParticle((byte)0, this);
                    ++this.buffCounts[0];
                    break;
                }
                b = false;
                break;
            }
            case 7: {
                if (this.buffCounts[1] < 30) {
                    Assets.game.addParticle((byte)1, this);
                    ++this.buffCounts[1];
                    break;
                }
                b = false;
                break;
            }
            case 8: {
                if (this.buffCounts[2] < 30) {
                    Assets.game.addParticle((byte)0, this);
                    ++this.buffCounts[2];
                    break;
                }
                b = false;
                break;
            }
            case 9: {
                // Type 9 is switched active only once, with a particle, and is never removed.
                if (!monster.active) {
                    monster.active = true;
                    Assets.game.addParticle((byte)6, this);
                    b = false;
                    break;
                }
                b = false;
                break;
            }
            default: {
                b = false;
                break;
            }
        }
        if (b) {
            Assets.game.addEffect(monster.x, monster.y, 0);
            monster.destroy();
        }
    }
    
    /**
     * Builds the multi-line status text. Progress through the level is kept in tenths of a
     * percent: xp 175 at level 2 gives 95*1000/190 = 500, shown as 50.0%.
     */
    public final String getStatus() {
        final int n = (this.xp - this.xpFloor) * 1000 / (this.xpNext - this.xpFloor);
        String s = String.valueOf(GameStrings.nameLabel) + ": " + this.name;
        String concat = s + " \n" + "HP" + ": " + this.hp + "/" + this.maxHp;
        String s2 = concat + " \n" + "STM" + ": " + this.stamina + "/" + this.maxStamina;
        String concat2 = s2 + " \n" + "MP" + ": " + this.mp + "/" + this.maxMp;
        String s3 = concat2 + " \n" + "XP" + ": " + this.xp + "/" + this.xpNext;
        String concat3 = s3 + " \n" + "LV" + ": " + this.level + " + " + (n / 10) + "." + (n % 10) + "%";
        concat3 = concat3 + " \n" + GameStrings.inventoryLabel + ": ";
        if (this.armLevels[0] > 0) {
            concat3 = concat3 + " \n" + "  " + GameStrings.weaponTypes[0] + " " + this.armLevels[0];
        }
        if (this.armLevels[1] > 0) {
            concat3 = concat3 + " \n" + "  " + GameStrings.weaponTypes[1] + " " + this.armLevels[1];
        }
        if (this.armLevels[2] > 0) {
            concat3 = concat3 + " \n" + "  " + GameStrings.weaponTypes[2] + " " + this.armLevels[2];
        }
        concat3 = concat3 + " \n" + "  Ti\u1ec1n" + ": " + this.gold + "$";
        concat3 = concat3 + " \n" + GameStrings.skillsLabel + ": ";
        if (this.spellLevels[0] > 0) {
            concat3 = concat3 + " \n" + "  " + GameStrings.magicTypes[0];
        }
        if (this.spellLevels[1] > 0) {
            concat3 = concat3 + " \n" + "  " + GameStrings.magicTypes[1];
        }
        if (this.spellLevels[2] > 0) {
            concat3 = concat3 + " \n" + "  " + GameStrings.magicTypes[2];
        }
        // Distance is stored in pixels and shown at 16 pixels per metre. Play time is shown as
        // hours:minutes, without zero padding.
        concat3 = concat3 + " \n" + GameStrings.distanceLabel + ": " + this.distance / 16 + "m";
        final int n2 = (int)(this.savedMinutes + (System.currentTimeMillis() - this.startTime) / 60000L);
        concat3 = concat3 + " \n" + GameStrings.timeLabel + ": " + n2 / 60 + ":" + n2 % 60;
        return concat3;
    }
}
