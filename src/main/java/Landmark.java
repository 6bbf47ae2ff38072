/*
 * Static scenery placed from tile coordinates: the kind, 0 to 4, selects size and image, and kinds
 * 3 and 4 are arrows that also carry the encoded name of the previous or next location, drawn
 * above them when that location exists.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Landmark extends Entity {
   private Image image;
   private byte[] hintBytes;
   public int kind;

   public Landmark(int tx, int ty, int kind) {
      this.kind = kind;
      switch (kind) {
         case 0:
            this.width = 96;
            this.height = 59;
            this.image = Assets.loadImage("/house.png");
            break;
         case 1:
            this.width = 81;
            this.height = 57;
            this.image = Assets.loadImage("/store.png");
            break;
         case 2:
            this.width = 37;
            this.height = 32;
            this.image = Assets.loadImage("/horse.png");
            break;
         case 3:
            this.width = 16;
            this.height = 16;
            this.image = Assets.loadImage("/arrow1.png");
            // On level 0 there is no previous location, so hintBytes stays null and paint draws
            // only the image.
            if (Assets.game.level - 1 >= 0) {
               this.hintBytes = Assets.textFont.encode(
                  GameStrings.locationNames[Assets.game.level - 1]
               );
            }
            break;
         case 4:
            this.width = 16;
            this.height = 16;
            this.image = Assets.loadImage("/arrow2.png");
            if (Assets.game.level + 1 < GameStrings.locationNames.length) {
               this.hintBytes = Assets.textFont.encode(
                  GameStrings.locationNames[Assets.game.level + 1]
               );
            }
      }

      // Tiles are 16 pixels; y is raised by the height so the bottom edge rests on the top of tile
      // row ty, e.g. ty 10 and height 59 give y 160 - 59 = 101.
      this.x = tx << 4;
      this.y = (ty << 4) - this.height;
   }

   @Override
   public final void destroy() {
      this.image = null;
      this.removed = true;
   }

   @Override
   public final void paint(Graphics g) {
      if (this.hintBytes != null) {
         if (this.kind == 4) {
            Assets.textFont
               .drawCodes(this.hintBytes, this.x + 32, this.y - 15, 1, g);
         } else {
            Assets.textFont
               .drawCodes(this.hintBytes, this.x - 16, this.y - 15, 0, g);
         }
      }

      // Anchor 20 is TOP|LEFT.
      g.drawImage(this.image, this.x, this.y, 20);
   }
}
