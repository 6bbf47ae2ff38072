/*
 * Companion that follows a hero in one of two modes. Type 1 starts at y 288, gets only horizontal
 * speed toward a spot beside the hero, and loses one hp every six ticks until it destroys itself.
 * Type 2 hovers near the hero and, on every 100th tick, picks an on-screen enemy to ram or an
 * on-screen object to fetch for collect. Finding neither, it heals the hero. Its retarget flag
 * sends it toward a point away from the hero instead.
 */
import javax.microedition.lcdui.Graphics;

public final class Pet extends Entity {
	private Hero owner;
	private SpriteSheet sprite;
	public byte type;
	public int maxHealth;
	private int animFrame;
	private int direction;
	private int tick;
	private Entity target;
	private boolean targetIsEnemy;
	private int healthBarWidth;
	private int lastHealth;
	public boolean retarget;

	public Pet(Hero hero, byte type) {
		super(hero.x, 0, 16, 16);
		owner = hero;
		this.type = type;
		switch (type) {
		case 1:
			sprite = new SpriteSheet(Assets.loadImage("/pet1.png"), 16, 16);
			maxHealth = 2200;
			hp = maxHealth;
			y = 288;
			break;
		case 2:
			sprite = new SpriteSheet(Assets.loadImage("/pet2.png"), 16, 16);
			maxHealth = 540;
			hp = maxHealth;
			y = hero.y - 16;
			break;			
		default:
			return;
		}
	}

	public void tick() {
		if (removed) {
			return;
		}
		switch (type) {
		case 1:
			// Aims 18 px to one side and closes half the gap each tick: an owner at 100 with
			// moveDir 2 gives 82, so from x 90 speedX is -4.
			int targetX = owner.x + (owner.moveDir == 2 ? -18 : 18);
			speedX = (targetX - x) >> 1;
			if (tick == 6) {
				tick = 0;
				animFrame = 1 - animFrame;
				if (hp > 0) {
					hp--;
				} else {
					destroy();
				}
			}
			if (speedX == 0) {
				direction = owner.moveDir;
			} else {
				direction = (speedX < 0 ? 0 : 2);
			}
			break;
		case 2:
			if (tick % 2 == 0) {
				animFrame = 1 - animFrame;
			}
			if (retarget) {
				// Heads for a point 160 px left of and 40 px above the owner. The flag is cleared
				// after one tick.
				speedX = (owner.x - 160 - x) << 1;
				speedY = (owner.y - 40 - y) << 1;
				direction = (speedX < 0 ? 0 : 2);
				retarget = false;
			} else {
				if (tick < 100) {
					speedX = ((owner.x + (owner.moveDir == 2 ? 16 : -16) - x) << 1);
					speedY = ((owner.y - 16 - y) << 1);
				}
				if (tick == 100) {
					target = findNearestEnemy();
					if (target != null) {
						speedX = (target.x - x) << 2;
						speedY = (target.y - y) << 2;
						// scale the velocity up until one axis reaches 128
						while ((speedX != 0 || speedY != 0)
								&& speedX > -128 && speedX < 128
								&& speedY < 128 && speedY > -128) {
							speedX <<= 1;
							speedY <<= 1;
						}
					} else {
						target = findNearestTarget();
					}
					if (target == null) {
						// Heals 20 only while the owner is more than 20 below maxHp, then restarts
						// the cycle.
						if (owner.hp < owner.maxHp - 20) {
							owner.hp += 20;
							Assets.game.addEffect(x, y, 0);
						}
						tick = 0;
					}
					// One hp is spent per 100-tick cycle.
					if (hp > 0) {
						hp--;
					} else {
						destroy();
					}
				}
				if (tick > 100) {
					if (targetIsEnemy) {
						if (target != null) {
							if (target.respawnTimer == 0 && !target.removed && collidesWith(target)) {
								// Hits only a target that is not already hurt, for 10 to 19
								// damage. Clearing target limits the pet to one hit per cycle.
								if (target.hurtTimer == 0) {
									int damage = 10 + Assets.nextRandom(10);
									target.hp -= damage;
									target.hurtTimer = 20;
									Assets.game.addTextEffect(target.x + target.centerX, target.y, "-" + damage);
									target = null;
								}
							}
						}
						if (tick >= 110) {
							tick = 0;
							target = null;
						}
					} else {
						if (target != null) {
							if (!target.removed) {
								speedX = (target.x - x) << 1;
								speedY = (target.y - y) << 1;
								if (collidesWith(target)) {
									owner.collect((Monster)target);
									target = null;
									tick = 0;
								}
							} else {
								// A vanished object ends the cycle at once.
								tick = 200;
							}
						}
						if (tick >= 200) {
							tick = 0;
							target = null;
						}
					}
				}
				if (speedX == 0) {
					direction = 2 - owner.moveDir;
				} else {
					direction = (speedX < 0 ? 0 : 2);
				}
			}
			break;
		default:
			break;
		}
		move();
		tick++;
	}

	private Entity findNearestEnemy() {
		for (int i = Assets.game.enemyCount - 1; i >= 0; i--) {
			Entity object = Assets.game.enemies[i];
			// Scans from the last index down, so it returns the last unhurt on-screen enemy in the
			// array.
			if (object.hurtTimer == 0 && Assets.game.isOnScreen(object)) {
				targetIsEnemy = true;
				return object;
			}
		}
		return null;
	}

	private Entity findNearestTarget() {
		for (int i = Assets.game.objectCount - 1; i >= 0; i--) {
			Monster object = Assets.game.objects[i];
			if (Assets.game.isOnScreen(object)) {
				targetIsEnemy = false;
				return object;
			}
		}
		return null;
	}

	public void paint(Graphics g) {
		if (removed) {
			return;
		}
		if (hp != lastHealth) {
			lastHealth = hp;
			// Recomputed only when hp changes. Full health is 16 px, so 270 of 540 gives 8; the
			// bar turns red at 6 or less.
			healthBarWidth = (hp << 4) / maxHealth;
		}
		g.setColor(0xFFFFFF);
		g.fillRect(x + centerX - 9, y - 8, 18, 3);
		g.setColor((healthBarWidth > 6 ? 0x00FF00 : 0xFF0000));
		g.fillRect(x + centerX - 8, y - 7, healthBarWidth, 1);
		sprite.drawFrame(animFrame, x, y, direction, g);
	}

	public void destroy() {
		sprite = null;
		removed = true;
	}
}
