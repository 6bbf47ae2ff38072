/*
 * Runs a boss that rests at its spawn point and swoops on the hero through four states in tick:
 * wait, line up diagonally, dive, then fly home. Its logical position is currentX/currentY, a
 * point on the body from which the drawing origin x, y is rebuilt every tick. A grabbed hero is
 * pinned to that point until the return ends. At zero hit points the boss completes the quest,
 * spawns debris and removes itself.
 */
import javax.microedition.lcdui.Graphics;

public final class EagleBoss
    extends Entity
{

    public Hero player;
    public byte state;
    // wing animation frames
    private static final byte[] FLAP_FRAMES = {0, 1, 2, 1};
    private int frameIndex;
    private int animStep;
    private int animTimer;
    private int animDelay;
    private SpriteSheet sprite;
    private int dx;
    private int facing;
    private int waitTicks;
    private boolean grabbing;

    private int startX;
    private int currentX;
    private int currentY;
    private int startY;
    private int targetX;
    private int lockX;
    // full hit points, used to scale the health bar
    private int maxHealth;

    public EagleBoss(int col, int row, SkyScene scene, Hero hero)
    {
        // Spawn coordinates come from tile indices shifted by the scene's tile shifts.
        // startX/startY keep this perch as the home point that state 3 returns to.
        super(col << scene.tileShiftX, row << scene.tileShiftY, 77, 64);
        startX = currentX = x;
        startY = currentY = y;
        state = 0;
        sprite = new SpriteSheet(Assets.loadImage("/eagle.png"), 77, 64);
        maxHealth = 2000;
        hp = 2000;
        damage = 80;
        player = hero;
    }

    public final void destroy()
    {
        sprite = null;
        player = null;
        removed = true;
    }

    private boolean isPlayerNear()
    {
        // The zone reaches 240 pixels to either side of the perch and runs from perch height down
        // to 160 pixels below it. A hero above the perch never triggers an attack.
        return (startX + 15 * 16 >= player.x) && (startX - 15 * 16 <= player.x) && (startY + 10 * 16 >= player.y) && (startY <= player.y);
    }

    public final boolean collidesWith(Entity entity)
    {
        return entity.overlaps(currentX, currentY, 16, 32);
    }

    public final void tick()
    {
        switch (state)
        {
            default:
                break;

            case 0: // STAY
                if (player.x < x)
                {
                    facing = 0;
                }
                if (player.x > x + width)
                {
                    facing = 2;
                }
                // After a 50-tick rest, the attack starts only while the hero is inside the zone.
                if (waitTicks < 50)
                {
                    waitTicks++;
                }
                else if (isPlayerNear())
                {
                    state = 1;
                    waitTicks = 0;
                }
                // animate
                animDelay = 3;
                break;

            case 1: // line up diagonally above the player
                if (player.x > currentX)
                {
                    // The target sits as far to the side of the hero as the hero is below the
                    // eagle, so the 12-by-12 steps of state 2 make a 45-degree dive. For example,
                    // a hero at x 300 and 100 pixels lower, approached from the left, gives
                    // targetX 200.
                    targetX = player.x - (player.y - currentY);
                }
                else
                {
                    targetX = player.x + (player.y - currentY);
                }
                if (currentX > targetX)
                {
                    dx = -5;
                }
                else if (currentX < targetX - 5)
                {
                    dx = 5;
                }
                // lockX records the hero's x when the window is reached, so the dive does not
                // follow later movement.
                if ((currentX < targetX) && (currentX > targetX - 5))
                {
                    state = 2;
                    lockX = player.x;
                }
                // Lining up that takes more than 50 ticks is abandoned, and the eagle goes home.
                if (waitTicks < 50)
                {
                    waitTicks++;
                }
                else
                {
                    state = 3;
                    waitTicks = 0;
                }
                // animate
                animDelay = 3;
                break;

            case 2: // dive at the player
                if (currentX > lockX)
                {
                    dx = -12;
                    currentY += 12;
                }
                else if (currentX < lockX - 12)
                {
                    dx = 12;
                    currentY += 12;
                }
                else
                {
                    // The dive ends once currentX is at lockX or up to 12 pixels left of it. A hit
                    // becomes a grab only when nextRandom(3) returns 0, and in either case the
                    // eagle returns.
                    if (collidesWith(player))
                    {
                        if (Assets.nextRandom(3) == 0)
                        {
                            grabbing = true;
                        }
                    }
                    state = 3;
                }
                break;

            case 3: // GO HOME
                dx = 0;
                if (currentX > startX)
                {
                    dx = -3;
                }
                else if (currentX < startX - 3)
                {
                    dx = 3;
                }
                if (currentY > startY)
                {
                    currentY -= 3;
                }
                else if (currentY < startY - 3)
                {
                    currentY += 3;
                }
                else
                {
                    // Home is reached only when both axes are inside their 3-pixel windows in the
                    // same tick. Reaching home also releases a held hero.
                    if (dx == 0)
                    {
                        grabbing = false;
                        state = 0;
                        waitTicks = 0;
                    }
                }
                // animate
                animDelay = 2;
                break;
        }

        if (dx < 0)
        {
            facing = 0;
        }
        if (dx > 0)
        {
            facing = 2;
        }

        currentX += dx;
        // The drawing origin is offset from the body point by a different amount for each facing,
        // so the mirrored sprite stays on the body.
        x = currentX - ((facing == 0) ? 14 : 47);
        y = currentY - 32;

        if (grabbing)
        {
            // Pinning runs after the move, so the hero follows the eagle within the same tick.
            player.x = currentX;
            player.y = currentY + 16;
        }

        animTimer++;
        if (animTimer >= animDelay)
        {
            animTimer = 0;
            animStep++;
            if (animStep == FLAP_FRAMES.length)
            {
                animStep = 0;
            }
        }
        // Frames cycle 0, 1, 2, 1 with animDelay ticks per frame. The dive shows frame 0, and
        // because it never sets animDelay it keeps the value from state 1.
        frameIndex = (state == 2 ? 0 : FLAP_FRAMES[animStep]);

        // This check stays after every use of player above it, because destroy clears player.
        if (hp <= 0)
        {
            explodeAndWin();
        }

        if (hurtTimer > 0)
        {
            hurtTimer--;
        }
    }

    private void explodeAndWin()
    {
        player.taskProgress[3] = 1;
        player.currentTask = -1;
        Assets.game.addObject(x + centerX, y + (height >> 1), speedX, speedY - 64, 5, maxHealth);
        for (int i = 0; i < 12; i++)
        {
            // The 12 pieces fan out from speedX - 48 to speedX + 40 and rise faster with each
            // index, from speedY - 96 to speedY - 184.
            Assets.game.addObject(x + centerX, y + (height >> 1), speedX - 48 + i * 8, speedY - 96 - i * 8, i % 5, 1);
        }
        for (int i = 0; i < 7; i++)
        {
            Assets.game.addObject(x + centerX, y + (height >> 1), speedX - 48 + i * 16, speedY - 128 - i * 8, 6 + i % 3, 1);
        }
        player.taskProgress[3] = 1;
        player.currentTask = -1;
        // congratulate
        Assets.game.addTextEffect(player.x + 8, player.y, GameStrings.questDoneLabel);
        Assets.playMidi("win", 0);
        destroy();
    }

    public final void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(x - 1, y - 8, width + 2, 3);
        g.setColor(0x00ff00);
        // The green width is proportional to health: 1000 of 2000 hp on the 77-pixel frame gives
        // 38 pixels.
        g.fillRect(x, y - 7, hp * width / maxHealth, 1);

        if ((hurtTimer & 1) == 1)
        {
            // blink while hurt
        }
        else
        {
            sprite.drawFrame(frameIndex, x, y, facing, g);
        }
    }
}
