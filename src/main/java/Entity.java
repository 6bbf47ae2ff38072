/*
 * Base for on-screen objects: an axis-aligned box with hit points, timers and a velocity kept in
 * 1/16-pixel units, which move() advances and applyGravity() pulls down; subclasses supply paint
 * and destroy and may override tick.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Entity {
   public int x;
   public int y;
   public int width;
   public int height;
   public int centerX;
   public int hp;
   public int damage;
   public int hurtTimer;
   public int respawnTimer;
   public boolean removed;
   public int speedX;
   public int speedY;
   public int subPixelX;
   public int subPixelY;
   public int gravity = 14;
   public static int maxFallSpeed = 196;

   public Entity() {
   }

   public Entity(int x, int y, int w, int h) {
      this.setBounds(x, y, w, h);
   }

   public final void setBounds(int x, int y, int w, int h) {
      this.x = x;
      this.y = y;
      this.width = w;
      this.centerX = this.width >> 1;
      this.height = h;
   }

   // Speeds are in 1/16 pixel units; the remainder is carried in subPixelX/subPixelY
   public final void move() {
      // Example: subPixelX 0 and speedX 20 give 20, so x gains 1 and 4 is kept; with speedX -20
      // starting from 4 the sum is -16, the arithmetic shift gives -1 and the mask leaves 0.
      this.subPixelX += this.speedX;
      this.x += this.subPixelX >> 4;
      this.subPixelX &= 15;
      this.subPixelY += this.speedY;
      this.y += this.subPixelY >> 4;
      this.subPixelY &= 15;
   }

   public final void applyGravity() {
      // Adds 14 per call up to the 196 cap, which is reached after 14 calls from rest.
      this.speedY += this.gravity;
      if (this.speedY > maxFallSpeed) {
         this.speedY = maxFallSpeed;
      }
   }

   public boolean collidesWith(Entity other) {
      return this.x + this.width > other.x
         && this.x < other.x + other.width
         && this.y + this.height > other.y
         && this.y < other.y + other.height;
   }

   public final boolean overlaps(int left, int top, int right, int bottom) {
      return this.x + this.width > left && this.x < left + right && this.y + this.height > top && this.y < top + bottom;
   }

   public void tick() {
   }

   public abstract void paint(Graphics g);

   public abstract void destroy();
}
