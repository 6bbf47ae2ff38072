/*
 * Title screen: the constructor renders stars, a tiled skyline image and the moon once into an
 * off-screen buffer and picks logo and menu positions by screen height. An intro shows the
 * centered logo, which scrolls up after the first key and jumps into place on the second. After
 * that, keys drive a main menu and two submenus for settings and help, while needsRedraw limits
 * when the buffer and logo are blitted again.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Widget {
   private MainMenu mainMenu;
   private MenuPanel configMenu;
   private MenuPanel helpMenu;
   private MainCanvas parentScreen;
   private Widget activeMenu;
   private Image nightBackground;
   private Image moonImage;
   private Image buffer;
   private Image splashImage;
   public boolean needsRedraw = true;
   private boolean introRunning = true;
   private boolean introSkipRequested = false;
   private int logoX;
   private int logoY;
   private int logoHeight;
   private int logoWidth;
   private int logoTargetY;
   private int menuOffset;

   public MenuScreen(MainCanvas parent) {
      super(parent.screenWidth, parent.screenHeight);
      this.parentScreen = parent;
      this.nightBackground = Assets.loadImage("/night.png");
      this.moonImage = Assets.loadImage("/moon.png");
      this.buffer = Image.createImage(this.width, this.height);
      this.splashImage = Assets.loadImage("/splash1.png");
      this.logoWidth = this.splashImage.getWidth();
      this.logoHeight = this.splashImage.getHeight();
      this.logoX = (this.width - this.logoWidth) / 2;
      this.logoY = (this.height - this.logoHeight) / 2;
      // Example: height 120 gives logoTargetY -90 and menuOffset (120 - 96) / 2 = 12; height 300
      // with a 60-pixel logo gives 156 / 7 = 22 and 312 / 7 + 60 = 104.
      if (this.height < 140) {
         this.logoTargetY = -90;
         this.menuOffset = (this.height - 96) / 2;
      } else if (this.height <= 180) {
         this.logoTargetY = 0;
         this.menuOffset = this.height - 96;
      } else if (this.height <= 230) {
         this.logoTargetY = 10;
         this.menuOffset = 20 + this.logoHeight;
      } else {
         this.logoTargetY = (96 + this.logoHeight) / 7;
         this.menuOffset = 2 * (96 + this.logoHeight) / 7 + this.logoHeight;
      }

      Graphics g = this.buffer.getGraphics();
      g.setColor(0);
      g.fillRect(0, 0, this.width, this.height);
      g.setColor(12103855);

      // Random stars on the night sky
      for (int i = this.height / 5; i > 0; i--) {
         int x = Assets.nextRandom(this.width);
         int y = Assets.nextRandom(this.height);
         g.drawLine(x, y, x, y);
      }

      for (int i = 0; i < this.width; i += this.nightBackground.getWidth()) {
         // Anchor 36 is BOTTOM|LEFT, so each copy rests on the bottom edge, repeated until the
         // width is covered.
         g.drawImage(this.nightBackground, i, this.height, 36);
      }

      // The moon sits 60 pixels from the right, at the top on screens under 160 pixels high.
      g.drawImage(this.moonImage, this.width - 60, this.height < 160 ? 0 : 30, 0);
      this.mainMenu = new MainMenu(this.parentScreen, this.menuOffset);
      this.buildMenus();
      this.activeMenu = this.mainMenu;
      this.titleText = GameStrings.selectLabel;
   }

   private void buildMenus() {
      this.configMenu = new MenuPanel(this.parentScreen, "Cấu Hình", GameStrings.soundMenuItems);
      this.helpMenu = new MenuPanel(this.parentScreen, "Hướng dẫn", GameStrings.optionMenuItems);
   }

   @Override
   public final void paint(Graphics g) {
      if (this.introRunning) {
         if (this.needsRedraw) {
            this.needsRedraw = false;
            g.setClip(0, 0, this.width, this.height);
            g.drawImage(this.buffer, 0, 0, 0);
         }

         // The logo climbs 2 pixels per frame only after a key; if its centered position is
         // already at or above the target, the intro ends on the first paint without input.
         if (this.introSkipRequested && this.logoY > this.logoTargetY) {
            this.logoY -= 2;
            this.needsRedraw = true;
         } else if (this.logoY <= this.logoTargetY) {
            this.introRunning = false;
         }

         // Once the logo is wholly above the top edge, as with the -90 target, it is no longer
         // drawn.
         if (this.logoY + this.logoHeight > 0) {
            g.drawImage(this.splashImage, this.logoX, this.logoY, 0);
         }
      } else {
         // After the intro, background and logo are blitted only on demand, while the menu paints
         // every frame.
         if (this.needsRedraw) {
            this.needsRedraw = false;
            g.setClip(0, 0, this.width, this.height);
            g.drawImage(this.buffer, 0, 0, 0);
            g.drawImage(this.splashImage, this.logoX, this.logoY, 0);
         }

         this.activeMenu.paint(g);
      }
   }

   @Override
   public final void keyPressed(int keyCode) {
      // Any key forces the background to be blitted again on the next paint.
      this.needsRedraw = true;
      if (this.introRunning) {
         // First key starts the logo scroll, the second one skips it
         if (!this.introSkipRequested) {
            this.introSkipRequested = true;
         } else {
            this.logoY = this.logoTargetY;
            this.introRunning = false;
         }
      } else {
         switch (keyCode) {
            case -8:
            case -7:
               // Back on the main menu ends the MIDlet; leaving the settings menu also saves them
               // through the canvas.
               if (this.activeMenu == this.mainMenu) {
                  Assets.midlet.notifyDestroyed();
               } else if (this.activeMenu == this.configMenu) {
                  this.activeMenu = this.mainMenu;
                  this.parentScreen.saveConfig();
               } else if (this.activeMenu == this.helpMenu) {
                  this.activeMenu = this.mainMenu;
               }
               break;
            case -6:
            case -5:
               if (this.activeMenu == this.mainMenu) {
                  switch (this.mainMenu.selected) {
                     case 0:
                        Assets.midlet.showCharacterForm();
                        break;
                     case 1:
                        // Only a request: MainCanvas performs the load on its loop thread in the
                        // next frame.
                        this.parentScreen.requestLoadGame = true;
                        break;
                     case 2:
                        this.activeMenu = this.configMenu;
                        break;
                     case 3:
                        this.activeMenu = this.helpMenu;
                        break;
                     case 4:
                        MainCanvas.exitGame();
                  }
               } else if (this.activeMenu == this.configMenu) {
                  switch (this.configMenu.selectedIndex) {
                     case 0:
                        Assets.setMusicOff(!Assets.musicOff);
                        break;
                     case 1:
                        Assets.vibrationOff = !Assets.vibrationOff;
                        break;
                     case 2:
                        // Cycles 80 to 60 to 40 and back to 80; any other value, such as one read
                        // from the config, becomes 80.
                        this.parentScreen
                           .frameDelay = this.parentScreen.frameDelay == 80
                           ? 60
                           : (this.parentScreen.frameDelay == 60 ? 40 : 80);
                        System.out.println("delay=" + this.parentScreen.frameDelay);
                  }
               } else if (this.activeMenu == this.helpMenu) {
                  switch (this.helpMenu.selectedIndex) {
                     case 0:
                        this.parentScreen.showMessage(this, GameStrings.descriptionText);
                        break;
                     case 1:
                        this.parentScreen.showMessage(this, GameStrings.controlsText);
                        break;
                     case 2:
                        this.parentScreen.showMessage(this, GameStrings.creditsText);
                        break;
                     default:
                        break;
                  }
               }
               break;
            case -4:
            case -3:
            case -2:
            case -1:
               // These codes are passed on to the active menu unchanged.
               this.activeMenu.keyPressed(keyCode);
               break;
            case 52:
               // KEY_NUM4 on the load entry shows debug information.
               if (this.activeMenu == this.mainMenu && this.mainMenu.selected == 1) {
                  this.parentScreen
                     .showMessage(
                        this,
                        GameScene.buildDebugInfo()
                     );
               }
         }

         // The Back label appears only inside a submenu; renderFrame notices the changed reference
         // and redraws the soft-key bar.
         this.hintText = this.activeMenu == this.mainMenu ? null : GameStrings.backLabel;
      }
   }

   /**
    * Drops the images and menus so they can be collected; MainCanvas clears its scene before
    * calling this, because paint needs them.
    */
   public final void release() {
      this.nightBackground = null;
      this.moonImage = null;
      this.buffer = null;
      this.splashImage = null;
      this.mainMenu.release();
      this.mainMenu = null;
      this.configMenu = null;
      this.helpMenu = null;
      System.gc();
   }
}
