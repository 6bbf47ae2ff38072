/*
 * Villager of one of six kinds, placed from tile coordinates and drawn from a shared 16-by-24
 * sprite sheet. interact() branches on kind and on the hero's level, quest progress, spells and
 * gold to open dialogs or shops, grant spells or call tryEnterLevel. After any branch it may add a
 * random particle and then resets the HUD. tick() alternates two idle frames and now and then
 * emits a particle.
 */
import javax.microedition.lcdui.Graphics;

public final class Npc extends Entity {
   /**
    * Static, so the sheet is loaded once when the class is first used and shared by every NPC.
    */
   private static final SpriteSheet sprites = new SpriteSheet(Assets.loadImage("/chars.png"), 16, 24);
   public int kind;
   private int frameIndex;
   private int idleTimer;

   public Npc(int col, int row, int kind) {
      // Example: row 5 gives y 72, so the 24-pixel sprite ends at 96, the top of row 6.
      super(col << 4, (row << 4) - 8, 16, 24);
      this.kind = kind;
      String name = null;
      switch (kind) {
         case 0:
            name = "Lý Thông";
            break;
         case 1:
            name = "bán hàng";
            break;
         case 2:
            name = "Sư Phụ";
            break;
         case 3:
            name = "xa phu";
            break;
         case 4:
            name = "thợ săn";
            break;
         case 5:
            name = "công chúa";
      }

      // A random start phase, so NPCs made together need not change frame together.
      this.idleTimer = Assets.nextRandom(128);
      Assets.textFont.encode(name);
   }

   @Override
   public final void destroy() {
      this.removed = true;
   }

   public final void interact() {
      Hero hero = Assets.game.player;
      switch (this.kind) {
         case 0:
            // Branches are tried in order; the currentTask check stops a quest from being offered
            // again once it is the current task.
            if (hero.level >= 15 && hero.taskProgress[1] == 1 && hero.taskProgress[2] == 0 && hero.currentTask != 2) {
               hero.currentTask = 2;
               Assets.stage.showDialog(GameStrings.quest3Message);
            } else if (hero.level >= 20 && hero.taskProgress[2] == 1 && hero.taskProgress[3] == 0 && hero.currentTask != 3) {
               hero.currentTask = 3;
               Assets.stage.showDialog(GameStrings.princessMessage);
            } else if (Assets.game.level == 0) {
               if (Assets.game.player.taskProgress[0] == 0) {
                  Assets.stage.showDialog(GameStrings.otherPlaceMessage);
               } else {
                  Assets.stage.showDialog(GameStrings.helpRequestMessage);
               }
            } else if (Assets.game.player.taskProgress[0] == 0) {
               Assets.stage.showDialog(GameStrings.helpCryMessage);
            } else {
               Assets.stage.showDialog(GameStrings.thanksMessage);
               Assets.game.tryEnterLevel(0, 0);
            }
            break;
         case 1:
            // Offers quest 0 once the hero reaches level 5 and it is not yet done or current;
            // otherwise opens the shop.
            if (hero.level >= 5 && hero.taskProgress[0] == 0 && hero.currentTask != 0) {
               hero.currentTask = 0;
               Assets.stage.showDialog(GameStrings.quest1Message);
            } else {
               Assets.stage.setScene(new ShopScreen(Assets.stage, Assets.game, Assets.game.player));
            }
            break;
         case 2:
            String msg = null;
            if (hero.level >= 10 && hero.taskProgress[0] == 1 && hero.taskProgress[1] == 0 && hero.currentTask != 1) {
               hero.currentTask = 1;
               msg = GameStrings.quest2Message;
            } else if (hero.spellLevels[0] == 0 && hero.level >= 5) {
               if (hero.gold >= 500) {
                  Assets.stage.showDialog(GameStrings.hasEnoughPrefix + 500 + GameStrings.hasEnoughSuffix);
                  hero.gold -= 500;
                  hero.spellLevels[0] = 1;
                  // This break leaves the switch on kind, skipping showDialog(msg) below; the
                  // particle and HUD reset still run.
                  break;
               } else {
                  msg = GameStrings.bringPrefix + 500 + GameStrings.bringSuffix;
               }
            } else if (hero.spellLevels[1] == 0 && hero.level >= 10) {
               if (hero.gold >= 1000) {
                  Assets.stage.showDialog(GameStrings.hasEnoughPrefix + 1000 + GameStrings.hasEnoughSuffix);
                  hero.gold -= 1000;
                  hero.spellLevels[1] = 1;
                  break;
               } else {
                  msg = GameStrings.bringPrefix + 1000 + GameStrings.bringSuffix;
               }
            } else if (hero.spellLevels[2] == 0 && hero.level >= 15) {
               if (hero.gold >= 2000) {
                  Assets.stage.showDialog(GameStrings.hasEnoughPrefix + 2000 + GameStrings.hasEnoughSuffix);
                  hero.gold -= 2000;
                  hero.spellLevels[2] = 1;
                  break;
               } else {
                  msg = GameStrings.bringPrefix + 2000 + GameStrings.bringSuffix;
               }
            } else {
               msg = GameStrings.trainMessage;
            }

            Assets.stage.showDialog(msg);
            break;
         case 3:
            Assets.stage.setScene(new ShopMenu(Assets.stage, Assets.game, Assets.game.player));
            break;
         case 4:
            Assets.stage.showDialog(GameStrings.carefulMessage);
            break;
         case 5:
            if (Assets.game.player.taskProgress[3] == 0) {
               Assets.stage.showDialog(GameStrings.rescueCryMessage);
            } else {
               Assets.stage.showDialog(GameStrings.thankYouMessage);
               Assets.game.tryEnterLevel(0, 0);
            }
            break;
      }

      // Random results 0, 1 and 2 add particle types 1, 0 and 4; any other result adds none.
      switch (Assets.nextRandom(5)) {
         case 0:
            Assets.game.addParticle((byte)1, this);
            break;
         case 1:
            Assets.game.addParticle((byte)0, this);
            break;
         case 2:
            Assets.game.addParticle((byte)4, this);
      }

      Assets.game.hud.reset();
   }

   @Override
   public final void tick() {
      // Frame 0 for the first 64 ticks of each 128-tick cycle and frame 2 for the rest.
      this.frameIndex = this.idleTimer < 64 ? 0 : 2;
      if (++this.idleTimer >= 128) {
         // At the end of each cycle a particle of random type is added when nextRandom(10) returns
         // 0.
         if (Assets.nextRandom(10) == 0) {
            Assets.game.addParticle((byte)Assets.nextRandom(7), this);
         }

         this.idleTimer = 0;
      }
   }

   @Override
   public final void paint(Graphics g) {
      sprites.drawFrame(this.kind, this.x, this.y, this.frameIndex, g);
   }
}
