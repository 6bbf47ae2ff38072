/*
 * Splits a horizontal strip into equal frames and draws one frame at a time with an optional
 * transform. The first time a transform is requested, a transformed copy of the whole strip is
 * created and cached.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
   /**
    * Left x of each frame in the untransformed strip; frameCount is the strip width divided by the
    * frame width, rounded down.
    */
   private int[] frameOffsets;
   private Image[] frames = new Image[4];
   private int imageWidth;
   public int frameWidth;
   public int frameHeight;
   public int frameCount;

   public SpriteSheet(Image image, int frameWidth, int frameHeight) {
      this.frames[0] = image;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      this.imageWidth = image.getWidth();
      this.frameCount = this.imageWidth / frameWidth;
      this.frameOffsets = new int[this.frameCount];

      for(int i = 0; i < this.frameCount; ++i) {
         this.frameOffsets[i] = i * frameWidth;
      }

   }

   public final void drawFrame(int frame, int x, int y, int transform, Graphics g) {
      // The transform indexes the four-slot cache directly, so only values 0 to 3 can be used.
      if (this.frames[transform] == null) {
         this.frames[transform] = Image.createImage(this.frames[0], 0, 0, this.imageWidth, this.frameHeight, transform);
      }

      if (transform == 0 || transform == 1) {
         // Anchor 20 is TOP|LEFT. In the mirrored branch, a 144-pixel strip with 48-pixel frames
         // takes frame 0 from x 96.
         g.drawRegion(this.frames[transform], this.frameOffsets[frame], 0, this.frameWidth, this.frameHeight, 0, x, y, 20);
      } else {
         // Mirrored strips have their frames in reverse order.
         g.drawRegion(this.frames[transform], this.imageWidth - this.frameWidth - this.frameOffsets[frame], 0, this.frameWidth, this.frameHeight, 0, x, y, 20);
      }

   }

   public final void release() {
      // Clears the cached copies and the source strip.
      this.frames[3] = this.frames[2] = this.frames[1] = this.frames[0] = null;
   }
}
