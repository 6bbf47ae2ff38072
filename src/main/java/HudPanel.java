/*
 * Draws the bottom status panel incrementally. The background and panel art are drawn only after
 * reset(), and each bar, the XP percentage and the three counters are repainted only when the
 * player's value changes. Each element caches the raw value it last saw and the pixel width or
 * number it last drew, so a change that leaves the drawn result the same costs no drawing. The
 * constructor picks one of two fixed layouts from the scene width. reset() has to run before the
 * first draw, because until then the full-redraw flag is false and most caches hold 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudPanel {
   private Image panelImage;
   private SpriteSheet digits;
   public int originX;
   public int originY;
   public int screenWidth;
   public int panelHeight;
   /**
    * Raw player values last seen for hp, stamina, mp and xp; -1 after reset forces a repaint.
    */
   private int lastBar1;
   private int lastBar2;
   private int lastBar3;
   private int lastPercent;
   /**
    * Pixel widths last drawn; a new width equal to the cached one skips drawing.
    */
   private int fillWidth1;
   private int fillWidth2;
   private int fillWidth3;
   private int percentShown;
   /**
    * Last drawn value of each of the three counters; -1 forces a redraw.
    */
   private int[] lastDigits = new int[]{-1, -1, -1};
   private GameScene game;
   private boolean needsFullRedraw;
   /**
    * -1 hides the vertical XP bar; any other value draws it.
    */
   private int showVerticalBar;
   private int percentX;
   private int percentY;
   private int countX;
   private int countY;
   private int bar1X;
   private int bar1Y;
   private int bar1MaxWidth;
   private int bar1Height;
   private int bar2X;
   private int bar2Y;
   private int bar2MaxWidth;
   private int bar2Height;
   private int bar3X;
   private int bar3Y;
   private int bar3MaxWidth;
   private int bar3Height;

   public HudPanel(GameScene scene) {
      // A 128-pixel-wide scene uses the compact art: bars 2 and 3 sit side by side below bar 1,
      // and there is no vertical bar.
      if (scene.width == 128) {
         this.panelImage = Assets.loadImage("/panel1.png");
         this.showVerticalBar = -1;
         this.percentX = 2;
         this.percentY = 4;
         this.countX = 22;
         this.countY = 4;
         this.bar2X = 74;
         this.bar1X = 74;
         this.bar3X = 100;
         this.bar1MaxWidth = 50;
         this.bar3MaxWidth = 24;
         this.bar2MaxWidth = 24;
         this.bar1Height = 5;
         this.bar3Height = 3;
         this.bar2Height = 3;
         this.bar1Y = 3;
         this.bar2Y = 10;
         this.bar3Y = 10;
      } else {
         // Wider scenes stack three 64-pixel bars at x 109 and show the vertical XP bar.
         this.panelImage = Assets.loadImage("/panel.png");
         this.showVerticalBar = 0;
         this.percentX = 11;
         this.percentY = 20;
         this.countX = 30;
         this.countY = 20;
         this.bar3X = 109;
         this.bar2X = 109;
         this.bar1X = 109;
         this.bar3MaxWidth = 64;
         this.bar2MaxWidth = 64;
         this.bar1MaxWidth = 64;
         this.bar1Height = 5;
         this.bar3Height = 3;
         this.bar2Height = 3;
         this.bar1Y = 6;
         this.bar2Y = 16;
         this.bar3Y = 24;
      }

      this.screenWidth = scene.width;
      this.panelHeight = this.panelImage.getHeight();
      // The art is centred horizontally and sits flush with the bottom of the scene.
      this.originX = (scene.width - this.panelImage.getWidth()) / 2;
      this.originY = scene.height - this.panelHeight;
      this.digits = new SpriteSheet(Assets.loadImage("/digits.png"), 4, 8);
      this.game = scene;
   }

   /**
    * Marks every element stale, so the next draw repaints the background and all values; this is
    * needed whenever something else has painted over the panel area.
    */
   public final void reset() {
      this.needsFullRedraw = true;
      this.lastPercent = -1;
      this.lastBar3 = -1;
      this.lastBar2 = -1;
      this.lastBar1 = -1;
      this.percentShown = -1;
      this.fillWidth3 = -1;
      this.fillWidth2 = -1;
      this.fillWidth1 = -1;
      this.lastDigits[0] = this.lastDigits[1] = this.lastDigits[2] = -1;
   }

   public final void draw(Graphics g) {
      if (this.needsFullRedraw) {
         g.setColor(13677456);
         // The background covers the full screen width, not only the art, with a line on every
         // other row.
         g.fillRect(0, this.originY, this.screenWidth, this.panelHeight);
         g.setColor(8018483);

         for(int lineY = this.originY; lineY < this.originY + this.panelHeight; lineY += 2) {
            g.drawLine(0, lineY, this.screenWidth, lineY);
         }

         g.drawImage(this.panelImage, this.originX, this.originY, 0);
         this.needsFullRedraw = false;
      }

      if (this.game.player.hp != this.lastBar1) {
         this.lastBar1 = this.game.player.hp;
         // Fill width is hp scaled to the bar, e.g. hp 75 of maxHp 150 on a 64-pixel bar gives 32;
         // a maxHp of zero would throw.
         int barWidth1 = this.lastBar1 * this.bar1MaxWidth / this.game.player.maxHp;
         if (this.fillWidth1 != barWidth1) {
            this.fillWidth1 = barWidth1;
            g.setColor(4140569);
            // The track is drawn at full width first so a shrinking fill erases the old part, then
            // the fill, then a highlight one pixel down and half the bar height tall (2 pixels for
            // height 5).
            g.fillRect(this.originX + this.bar1X, this.originY + this.bar1Y, this.bar1MaxWidth, this.bar1Height);
            g.setColor(13189184);
            g.fillRect(this.originX + this.bar1X, this.originY + this.bar1Y, this.fillWidth1, this.bar1Height);
            g.setColor(16744833);
            g.fillRect(this.originX + this.bar1X, this.originY + this.bar1Y + 1, this.fillWidth1, this.bar1Height / 2);
         }
      }

      if (this.game.player.stamina != this.lastBar2) {
         this.lastBar2 = this.game.player.stamina;
         int barWidth2 = this.lastBar2 * this.bar2MaxWidth / this.game.player.maxStamina;
         if (this.fillWidth2 != barWidth2) {
            this.fillWidth2 = barWidth2;
            g.setColor(4140569);
            // Same three-step drawing as bar 1, but with a one-pixel highlight.
            g.fillRect(this.originX + this.bar2X, this.originY + this.bar2Y, this.bar2MaxWidth, this.bar2Height);
            g.setColor(897095);
            g.fillRect(this.originX + this.bar2X, this.originY + this.bar2Y, this.fillWidth2, this.bar2Height);
            g.setColor(1900171);
            g.fillRect(this.originX + this.bar2X, this.originY + this.bar2Y + 1, this.fillWidth2, 1);
         }
      }

      if (this.game.player.mp != this.lastBar3) {
         this.lastBar3 = this.game.player.mp;
         int barWidth3 = this.lastBar3 * this.bar3MaxWidth / this.game.player.maxMp;
         if (this.fillWidth3 != barWidth3) {
            this.fillWidth3 = barWidth3;
            g.setColor(4140569);
            g.fillRect(this.originX + this.bar3X, this.originY + this.bar3Y, this.bar3MaxWidth, this.bar3Height);
            g.setColor(33752);
            g.fillRect(this.originX + this.bar3X, this.originY + this.bar3Y, this.fillWidth3, this.bar3Height);
            g.setColor(243449);
            g.fillRect(this.originX + this.bar3X, this.originY + this.bar3Y + 1, this.fillWidth3, 1);
         }
      }

      if (this.game.player.xp != this.lastPercent) {
         this.lastPercent = this.game.player.xp;
         // Progress within the current level, e.g. xpFloor 100, xpNext 300 and xp 150 give 25.
         int percent = (this.lastPercent - this.game.player.xpFloor) * 100 / (this.game.player.xpNext - this.game.player.xpFloor);
         if (this.percentShown != percent) {
            this.percentShown = percent;
            g.setColor(4140569);
            g.fillRect(this.originX + this.percentX, this.originY + this.percentY, 9, 8);
            // The tens digit is drawn only when non-zero, so values under 10 show a single digit
            // in the units place, 5 pixels to the right.
            if (this.percentShown / 10 > 0) {
               this.digits.drawFrame(this.percentShown / 10 % 10, this.originX + this.percentX, this.originY + this.percentY, 0, g);
            }

            this.digits.drawFrame(this.percentShown % 10, this.originX + this.percentX + 5, this.originY + this.percentY, 0, g);
            if (this.showVerticalBar != -1) {
               // The vertical bar is 26 pixels tall and grows upward from 30 pixels below the
               // panel top; 50 percent gives 13 pixels.
               int barLength = percent * 26 / 100;
               g.setColor(4140569);
               g.fillRect(this.originX, this.originY + 4, 7, 26);
               g.setColor(635326);
               g.fillRect(this.originX, this.originY + 30 - barLength, 7, barLength);
               g.setColor(4776678);
               g.fillRect(this.originX + 1, this.originY + 30 - barLength, 3, barLength);
            }
         }
      }

      // Three counters 16 pixels apart; when a value changes, its 9 by 8 box is cleared and
      // redrawn with up to two digits.
      for(int i = 0; i < 3; ++i) {
         if (this.lastDigits[i] != this.game.player.buffCounts[i]) {
            g.setColor(4140569);
            g.fillRect(this.originX + this.countX + (i << 4), this.originY + this.countY, 9, 8);
            if (this.game.player.buffCounts[i] / 10 > 0) {
               this.digits.drawFrame(this.game.player.buffCounts[i] / 10 % 10, this.originX + this.countX + (i << 4), this.originY + this.countY, 0, g);
            }

            this.digits.drawFrame(this.game.player.buffCounts[i] % 10, this.originX + this.countX + 5 + (i << 4), this.originY + this.countY, 0, g);
            this.lastDigits[i] = this.game.player.buffCounts[i];
         }
      }

   }
}
