/*
 * Game canvas and main loop: the constructor shows a loading screen, then run() loads assets,
 * builds the GameScene and the title MenuScreen, and on each pass handles a queued load request,
 * updates and paints the current Widget, and waits out the rest of frameDelay. Key events are
 * optionally remapped and forwarded to the current scene, which setScene replaces. The bottom
 * tileSize pixels hold a soft-key bar drawn from the scene's three label fields, and settings
 * persist as a three-byte "ts_config" record.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements Runnable {
   private boolean running;
   private boolean paused;
   public int screenWidth;
   public int screenHeight;
   public int tileSize = 16;
   /**
    * Minimum milliseconds per frame; the settings menu cycles it among 80, 60 and 40, and it is
    * stored as one byte.
    */
   public int frameDelay;
   private Widget currentScene;
   public GameScene game;
   public Graphics graphics;
   private boolean keyRemapEnabled;
   public MenuScreen splash;
   private String softKeyLeftText;
   private String softKeyRightText;
   private String softKeyCenterText;
   public boolean requestLoadGame;
   public boolean redrawBackground;

   public MainCanvas() {
      super(false);
      this.setFullScreenMode(true);
      this.graphics = this.getGraphics();
      this.frameDelay = 60;
      this.graphics.setColor(0);
      this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      this.graphics.setColor(16777215);
      // Anchor 65 is HCENTER|BASELINE, centering the text on the screen.
      this.graphics.drawString("Loading...", this.getWidth() >> 1, this.getHeight() >> 1, 65);
      this.flushGraphics();
      this.running = true;
   }

   private void initGame() {
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
      if (this.screenWidth == 176 && this.screenHeight < 204) {
         this.screenHeight = 208;
      }

      // The bottom strip of tileSize pixels is kept out of the play area; renderFrame draws the
      // soft-key labels there at y = screenHeight.
      this.screenHeight -= this.tileSize;
      Assets.loadSprites();
      Assets.stage = this;
      this.game = new GameScene(this);
      // getKeyCode(8) asks for the device code of Canvas.FIRE.
      System.out.println("fire: " + this.getKeyCode(8));
      // Devices reporting -20 for FIRE use a different soft key layout
      this.keyRemapEnabled = this.getKeyCode(8) == -20;
      this.splash = new MenuScreen(this);
      this.setScene(this.splash);
      this.loadConfig();
      Assets.playMidi("intro", 1);
   }

   public final void setScene(Widget scene) {
      // The game gets onKeyReleased(0) before it stops receiving key events, since any later
      // release goes to the new scene instead.
      if (this.currentScene == this.game) {
         this.game.onKeyReleased(0);
      }

      this.currentScene = scene;
   }

   private void drawShade() {
      this.graphics.setColor(0);

      // Lines of slope -1 on every second row, run over width + height rows so the black hatch
      // covers the whole play area.
      for (int i = 0; i < this.screenWidth + this.screenHeight; i += 2) {
         this.graphics.drawLine(0, i, this.screenWidth, i - this.screenWidth);
      }
   }

   public final void stop() {
      this.running = false;
      Assets.stopMusic();
      if (this.game.state != 0) {
         this.game.saveGame();
      }
   }

   public final void pause() {
      this.paused = true;
   }

   public final void resume() {
      this.paused = false;
   }

   @Override
   public final void run() {
      this.initGame();

      while (this.running) {
         try {
            long startTime = System.currentTimeMillis();
            // MenuScreen only sets this flag from its key handler; the load itself runs here on
            // the loop thread, between frames.
            if (this.requestLoadGame) {
               this.requestLoadGame = false;
               this.loadSavedGame();
            }

            if (!this.paused && this.currentScene != null) {
               this.updateScene();
               this.renderFrame();
            }

            // Yields until frameDelay ms have passed since the frame began; e.g. a delay of 60 and
            // 45 ms of work leave about 15 ms of yielding, and a frame slower than the delay gets
            // no wait.
            while (System.currentTimeMillis() - startTime < this.frameDelay) {
               Thread.yield();
            }
         } catch (Exception e) {
            System.out.println("Error at " + Assets.label + ": " + e.toString());
         }
      }
   }

   @Override
   public final void keyPressed(int keyCode) {
      // The switch tests the original code, so each key is mapped once: -20 becomes -5 and is not
      // then turned into -4. The same table is repeated in keyReleased, and both must stay alike.
      if (this.keyRemapEnabled) {
         switch (keyCode) {
            case -23:
               keyCode = -8;
               break;
            case -22:
               keyCode = -7;
               break;
            case -21:
               keyCode = -6;
               break;
            case -20:
               keyCode = -5;
               break;
            case -6:
               keyCode = -2;
               break;
            case -5:
               keyCode = -4;
               break;
            case -2:
               keyCode = -3;
         }
      }

      if (this.currentScene != null) {
         this.currentScene.keyPressed(keyCode);
      }

      // KEY_NUM0 clears the overlay message after the scene has handled the key.
      if (keyCode == 48) {
         Assets.message = null;
      }
   }

   @Override
   public final void keyReleased(int keyCode) {
      if (this.keyRemapEnabled) {
         switch (keyCode) {
            case -23:
               keyCode = -8;
               break;
            case -22:
               keyCode = -7;
               break;
            case -21:
               keyCode = -6;
               break;
            case -20:
               keyCode = -5;
               break;
            case -6:
               keyCode = -2;
               break;
            case -5:
               keyCode = -4;
               break;
            case -2:
               keyCode = -3;
         }
      }

      if (this.currentScene != null) {
         this.currentScene.onKeyReleased(keyCode);
      }
   }

   private void updateScene() {
      this.currentScene.update();
   }

   private void renderFrame() {
      // Clip and translation are reset before and after the scene paints, since a scene may leave
      // them changed for the overlays drawn next.
      this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      this.graphics
         .translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
      if (this.redrawBackground) {
         this.drawShade();
         this.redrawBackground = false;
      }

      this.currentScene.paint(this.graphics);
      this.graphics
         .translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
      this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      // The overlay strip is 16 pixels high at y 40, with the text anchored TOP|RIGHT (24) at the
      // right edge.
      if (Assets.message != null) {
         this.graphics.setColor(16777215);
         this.graphics.fillRect(0, 40, this.screenWidth, 16);
         this.graphics.setColor(0);
         this.graphics.drawString(Assets.message, this.screenWidth, 40, 24);
      }

      // The soft key bar is only repainted when one of its labels changes
      if (this.currentScene.titleText != this.softKeyLeftText
         || this.currentScene.hintText != this.softKeyRightText
         || this.currentScene.noticeText != this.softKeyCenterText) {
         // Labels are compared by reference above, so a new String with the same text still
         // repaints the bar, while unchanged references skip it.
         this.softKeyLeftText = this.currentScene.titleText;
         this.softKeyRightText = this.currentScene.hintText;
         this.softKeyCenterText = this.currentScene.noticeText;
         this.graphics
            .translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
         this.graphics.setClip(0, this.screenHeight, this.screenWidth, this.tileSize);
         this.graphics.setColor(0);
         this.graphics.fillRect(0, this.screenHeight, this.screenWidth, this.tileSize);
         this.graphics.setColor(16777215);
         this.graphics.setFont(Assets.mediumFont);
         if (this.softKeyLeftText != null) {
            Assets.textFont
               .drawString(this.softKeyLeftText, 2, this.screenHeight + 1, 0, this.graphics);
         }

         if (this.softKeyRightText != null) {
            Assets.textFont
               .drawString(
                  this.softKeyRightText, this.screenWidth - 2, this.screenHeight + 1, 1, this.graphics
               );
         }

         if (this.softKeyCenterText != null) {
            Assets.textFont
               .drawString(
                  this.softKeyCenterText, this.screenWidth >> 1, this.screenHeight + 1, 2, this.graphics
               );
         }
      }

      this.flushGraphics();
   }

   /**
    * Clears the scene first so the loop stops updating and painting the splash while it is
    * released, then builds entities and the hero and opens the intro text with the game as parent.
    */
   public final void startNewGame(String heroName, boolean isFemale) {
      this.setScene(null);
      this.splash.release();
      this.splash = null;
      System.gc();
      this.game.initEntities();
      this.game.newPlayer(heroName, isFemale);
      this.showMessage(this.game, GameStrings.introStory);
   }

   private void loadSavedGame() {
      // Without a save record nothing happens and the title menu stays active.
      if (Assets.recordExists("ts_save")) {
         this.setScene(null);

         try {
            Thread.sleep(100L);
         } catch (InterruptedException ignored) {
         }

         this.splash.release();
         this.splash = null;
         System.gc();
         this.game.initEntities();
         this.game.resumeGame();
         this.setScene(this.game);
      }
   }

   /**
    * Saves and clears the running game, then builds a fresh title screen, because startNewGame and
    * loadSavedGame drop the old one.
    */
   public final void restartGame() {
      Assets.stopMusic();
      this.game.saveGame();
      this.game.clearEntities();
      System.gc();
      this.splash = new MenuScreen(this);
      this.setScene(this.splash);
   }

   public final void openMenu() {
      this.setScene(new MainMenuScreen(this, this.game));
      this.redrawBackground = true;
   }

   public final void showDialog(String text) {
      int cols;
      int rows;
      // Sizes are in 16-pixel tiles; on a 176-pixel-wide screen cols is 10, the box is 160 pixels
      // wide and the offset is (176 - 160) / 2 = 8.
      if (this.screenWidth < 176) {
         cols = 8;
         rows = 4;
      } else {
         cols = 10;
         rows = 5;
      }

      this.setScene(
         new TextBox2(this, this.game, text, (this.screenWidth - (cols << 4)) / 2, (this.screenWidth - (cols << 4)) / 2, cols, rows)
      );
   }

   public final void showMessage(Widget parent, String text) {
      // The box fills the play area in whole tiles, e.g. 240 by 304 pixels gives 15 by 19.
      int cols = this.screenWidth >> 4;
      int rows = this.screenHeight >> 4;
      this.setScene(new TextBox2(this, parent, text, 0, 0, cols, rows));
   }

   public static void exitGame() {
      Assets.midlet.exitApp();
   }

   private void loadConfig() {
      byte[] data = Assets.readRecord("ts_config");
      System.out.println("config " + (data != null));
      // Bytes 0 and 1 hold 0 for off and byte 2 holds the frame delay, read back unsigned; the
      // layout matches saveConfig and needs at least three bytes.
      if (data != null) {
         Assets.musicOff = data[0] == 0;
         Assets.vibrationOff = data[1] == 0;
         this.frameDelay = Assets.unsignedByte(data[2]);
      }
   }

   public final void saveConfig() {
      byte[] data = new byte[3];
      data[0] = (byte)(Assets.musicOff ? 0 : 1);
      data[1] = (byte)(Assets.vibrationOff ? 0 : 1);
      data[2] = (byte)this.frameDelay;
      Assets.writeRecord(data, "ts_config");
      System.out.println("save config");
   }
}
