/*
 * An enemy that patrols a stretch of solid ground measured at spawn time. While the player
 * overlaps that stretch, it chases the player and fires a three-shot volley after every 30 ticks
 * of contact. tick() picks a speed, moves, derives the facing from the speed and steps the walk
 * animation. When hp reaches 0 or below, it spawns drops, completes task slot 1 and destroys
 * itself. paint() draws a health bar above the sprite and passes facing as the sprite transform.
 */
import javax.microedition.lcdui.Graphics;

public final class Dinosaur extends Entity {
   /**
    * Keeps its count when the player leaves, so a later volley can come sooner than 30 ticks after
    * the player returns.
    */
   private int attackTicks;
   private SpriteSheet sprite;
   /**
    * 0 when moving left and 2 otherwise; it is used as the SpriteSheet transform and also picks
    * which side the shots leave from.
    */
   private int facing;
   private int frameIndex;
   private int sequenceIndex;
   private static final byte[] ANIM_SEQUENCE = new byte[]{0, 1, 0, 2};
   private int leftBound;
   private int rightBound;
   public Hero player;
   private int animTicks;
   private int animPeriod;
   private int maxHealth;

   public Dinosaur(int col, int row, SkyScene scene, Hero player) {
      super(col << scene.tileShiftX, (row << scene.tileShiftY) - 32, 48, 48);

      // Find the extent of the solid ground below the spawn cell to limit patrolling.
      int left;
      for(left = col; left >= 0 && (scene.tileFlagAtCell(left, row + 1) & 1) == 1; --left) {
      }

      // Steps back from the first non-solid column to the last solid one; if the floor under col
      // itself is not solid, left ends at col + 1.
      ++left;

      int right;
      for(right = col + 1; right < scene.mapCols && (scene.tileFlagAtCell(right, row + 1) & 1) == 1; ++right) {
      }

      // For example, solid floor in columns 5 to 12 around spawn column 8 gives left 5 and right
      // 10.
      right -= 3;
      this.leftBound = left << scene.tileShiftX;
      this.rightBound = right << scene.tileShiftX;
      this.sprite = new SpriteSheet(Assets.loadImage("/khunglong.png"), 48, 48);
      this.maxHealth = 600;
      this.hp = this.maxHealth;
      this.damage = 50;
      this.player = player;
   }

   public final void destroy() {
      this.sprite = null;
      this.player = null;
      super.removed = true;
   }

   private boolean isPlayerNear() {
      // Overlap, edges included, between the player's box and a box that spans leftBound to
      // rightBound plus the width, at the dinosaur's own height.
      return this.rightBound + this.width >= this.player.x && this.leftBound <= this.player.x + this.player.width && this.y + this.height >= this.player.y && this.y <= this.player.y + this.player.height;
   }

   public final void tick() {
      if (this.player.bird != null) {
         this.player.bird.retarget = true;
      }

      if (this.hurtTimer > 0) {
         --this.hurtTimer;
      }

      if (this.isPlayerNear()) {
         // If neither test holds, the dinosaur already spans the player horizontally and speedX
         // keeps its last value.
         if (this.x + this.width < this.player.x + this.player.width) {
            this.speedX = 32;
         }

         if (this.x > this.player.x) {
            this.speedX = -32;
         }

         ++this.attackTicks;
         if (this.attackTicks >= 30) {
            this.attackTicks = 0;
            if (this.facing == 0) {
               Assets.game.addEnemyShot(this.x, this.y + 12, -48, -32, 2, (byte)3, null);
               Assets.game.addEnemyShot(this.x, this.y + 12, -64, -64, 2, (byte)3, null);
               Assets.game.addEnemyShot(this.x, this.y + 12, -80, -48, 2, (byte)3, null);
            } else {
               Assets.game.addEnemyShot(this.x + this.width, this.y + 12, 48, -32, 2, (byte)3, null);
               Assets.game.addEnemyShot(this.x + this.width, this.y + 12, 64, -64, 2, (byte)3, null);
               Assets.game.addEnemyShot(this.x + this.width, this.y + 12, 80, -48, 2, (byte)3, null);
            }

            this.frameIndex = 0;
         }

         this.animPeriod = 3;
      } else {
         // Otherwise it walks at 16 away from the player's side and stops at that side's patrol
         // bound.
         if (this.x < this.player.x) {
            this.speedX = this.x > this.leftBound ? -16 : 0;
         } else {
            this.speedX = this.x < this.rightBound ? 16 : 0;
         }

         this.animPeriod = 6;
      }

      this.move();
      this.facing = this.speedX < 0 ? 0 : 2;
      ++this.animTicks;
      // With period 6 each of the four steps lasts 6 ticks, giving a 24-tick cycle; chasing halves
      // this.
      if (this.animTicks >= this.animPeriod) {
         this.animTicks = 0;
         ++this.sequenceIndex;
         if (this.sequenceIndex == ANIM_SEQUENCE.length) {
            this.sequenceIndex = 0;
         }
      }

      this.frameIndex = ANIM_SEQUENCE[this.sequenceIndex];
      if (this.hp <= 0) {
         this.onDefeated();
      }

   }

   private void onDefeated() {
      this.player.taskProgress[1] = 1;
      this.player.currentTask = -1;
      Assets.game.addObject(this.x + this.centerX, this.y + (this.height >> 1), this.speedX, this.speedY - 64, 5, this.maxHealth);

      for(int i = 0; i < 7; ++i) {
         // Seven drops fan out from speedX-24 to speedX+24 in steps of 8, with upward speed rising
         // from 96 to 144; the fifth argument cycles 0, 1, 2, 3, 4, 0, 1.
         Assets.game.addObject(this.x + this.centerX, this.y + (this.height >> 1), this.speedX - 24 + i * 8, this.speedY - 96 - i * 8, i % 5, 1);
      }

      for(int i = 0; i < 4; ++i) {
         Assets.game.addObject(this.x + this.centerX, this.y + (this.height >> 1), this.speedX - 24 + i * 16, this.speedY - 128 - i * 8, 6 + i % 3, 1);
      }

      this.player.taskProgress[1] = 1;
      this.player.currentTask = -1;
      Assets.game.addTextEffect(this.player.x + 8, this.player.y, GameStrings.questDoneLabel);
      Assets.playMidi("win", 0);
      this.destroy();
   }

   public final void paint(Graphics g) {
      g.setColor(16777215);
      g.fillRect(this.x - 1, this.y - 8, this.width + 2, 3);
      g.setColor(65280);
      // The fill scales hp to the sprite width, e.g. 300 of 600 hp fills 24 of 48 pixels.
      g.fillRect(this.x, this.y - 7, this.hp * this.width / this.maxHealth, 1);
      // An odd hurtTimer skips the sprite but not the bar, so a counting-down timer makes the
      // sprite blink.
      if ((this.hurtTimer & 1) == 1) {
         return;
      }

      this.sprite.drawFrame(this.frameIndex, this.x, this.y, this.facing, g);
   }
}
