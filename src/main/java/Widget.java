/*
 * Base for full-screen scenes: holds the size and optional title, hint and notice texts, with
 * empty update and key hooks; only paint is required.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
   public int posX;
   public int posY;
   public int width;
   public int height;
   public String titleText;
   public String hintText;
   public String noticeText;

   public Widget(int width, int height) {
      this.width = width;
      this.height = height;
      this.noticeText = null;
      this.hintText = null;
      this.titleText = null;
   }

   public void update() {
   }

   public abstract void paint(Graphics g);

   public void keyPressed(int key) {
   }

   public void onKeyReleased(int key) {
   }
}
