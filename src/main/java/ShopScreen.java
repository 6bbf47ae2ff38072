/*
 * A full-screen shop drawn over the screen it was opened from, with eight slots in two rows of
 * four. Slots 0 to 2 add to the player's buff counters and slots 4 to 6 raise arm levels. Slots 3
 * and 7 buy a pet or, once it is owned, restore its health. keyPressed moves the selection and
 * attempts purchases, recording the outcome in state. paint shows the selected item's name and
 * price, the player's gold, and a message chosen by state that is revealed one character per
 * frame.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen extends Widget {
   private Hero player;
   private MainCanvas game;
   /**
    * Screen restored on exit and painted underneath the shop.
    */
   private Widget returnScreen;
   private SpriteSheet pet1Sprite;
   private SpriteSheet pet2Sprite;
   private Image sellerImage;
   /**
    * Selected slot from 0 to 7; slot n is drawn in row n / 4 and column n % 4.
    */
   private int selected = 0;
   private int gridX;
   private int gridY;
   private int gridCols;
   private int gridRows;
   private boolean needsBackground = true;
   private boolean needsRedraw = true;
   /**
    * Price per slot, derived from the player's current stats in computePrices.
    */
   private int[] prices = new int[8];
   /**
    * Message selector: -1 is the initial greeting, 0 the item description, and 1 to 7 the results
    * set by keyPressed.
    */
   private int state = -1;
   /**
    * Index of the last revealed character of the message.
    */
   private int typeIndex = 0;
   /**
    * Frames the fully revealed message has stayed on screen.
    */
   private int typeTicks = 0;
   private int textX;
   private int textY;
   private Font font;

   public ShopScreen(MainCanvas game, Widget returnScreen, Hero player) {
      super(game.screenWidth, game.screenHeight);

      try {
         this.sellerImage = Assets.loadImage("/seller.png");
         this.pet1Sprite = new SpriteSheet(Assets.loadImage("/pet1.png"), 16, 16);
         this.pet2Sprite = new SpriteSheet(Assets.loadImage("/pet2.png"), 16, 16);
      } catch (Exception e) {
      }

      this.game = game;
      this.returnScreen = returnScreen;
      this.player = player;
      this.gridCols = 8;
      this.gridRows = 8;
      // Centres an 8 by 8 grid of 16-pixel cells, e.g. a 176-pixel-wide screen gives gridX 24.
      this.gridX = (this.width - this.gridCols * 16) / 2;
      this.gridY = (this.height - this.gridRows * 16) / 2;
      this.computePrices();
      this.titleText = GameStrings.selectLabel;
      this.hintText = GameStrings.backLabel;
   }

   private void computePrices() {
      // Consumables are priced from the matching maxima, e.g. maxHp 300 costs 150. Arm upgrades
      // cost a base price times the next level, so armLevels[0] of 2 costs 600. Owning a pet
      // switches its slot to the cheaper refill price.
      this.prices[0] = this.player.maxHp / 2;
      this.prices[1] = this.player.maxStamina / 5;
      this.prices[2] = this.player.maxMp / 2;
      this.prices[3] = Assets.game.player.chicken == null ? 500 : 100;
      this.prices[4] = 200 * (this.player.armLevels[0] + 1);
      this.prices[5] = 150 * (this.player.armLevels[1] + 1);
      this.prices[6] = 300 * (this.player.armLevels[2] + 1);
      this.prices[7] = Assets.game.player.bird == null ? 2000 : 400;
   }

   private void drawGrid(Graphics g) {
      g.setClip(0, 0, this.width, this.height);
      Assets.drawFrame(this.gridX, this.gridY, this.gridCols, this.gridRows, g);
   }

   public final void paint(Graphics g) {
      String message = "";
      // The screen underneath is painted only when flagged, not on every frame.
      if (this.needsBackground) {
         this.returnScreen.paint(g);
         this.needsBackground = false;
      }

      int translateX = g.getTranslateX();
      int translateY = g.getTranslateY();
      // Cancels any translation left on the Graphics so the shop draws in absolute screen
      // coordinates.
      g.translate(-translateX, -translateY);
      g.setClip(0, 0, this.width, this.height);
      g.setColor(16711680);
      if (this.needsRedraw) {
         this.needsRedraw = true;
         this.drawGrid(g);
      }

      g.setClip(0, 0, this.width, this.height);
      g.setColor(16249316);
      g.fillRoundRect(this.gridX + 9, this.gridY + 10, 110, 45, 4, 4);
      g.drawImage(this.sellerImage, this.gridX + 87, this.gridY + 51, 0);

      int i;
      // Top row holds three item icons and the chicken icon; each cell is 16 pixels wide on an
      // 18-pixel pitch, starting 11 pixels right of the grid.
      for(i = 0; i < 4; ++i) {
         g.setColor(4732190);
         g.fillRect(this.gridX + 11 + i * 18, this.gridY + 63, 16, 16);
         // The top row highlights the selection only in state 0.
         g.setColor(this.selected == i && this.state == 0 ? 16711680 : 5713687);
         if (i < 3) {
            Assets.itemSprites.drawFrame(6 + i, 2 + this.gridX + 11 + i * 18 - 2, this.gridY + 63, 0, g);
         } else {
            this.pet1Sprite.drawFrame(1, 2 + this.gridX + 11 + i * 18 - 2, this.gridY + 63, 0, g);
         }

         g.drawRect(this.gridX + 11 + i * 18, this.gridY + 63, 16, 16);
      }

      // The bottom row sits one row pitch plus one pixel lower and holds three arm icons and the
      // bird icon; its highlight ignores state.
      for(i = 4; i < 8; ++i) {
         g.setColor(4732190);
         g.fillRect(this.gridX + 11 + (i - 4) * 18, this.gridY + 63 + 18 + 1, 16, 16);
         g.setColor(this.selected == i ? 16711680 : 5713687);
         if (i - 4 < 3) {
            Assets.armSprites.drawFrame(i - 4, 2 + this.gridX + 11 + (i - 4) * 18, this.gridY + 63 + 18 + 3, 0, g);
         } else {
            this.pet2Sprite.drawFrame(1, 2 + this.gridX + 11 + (i - 4) * 18, this.gridY + 63 + 18 + 1, 0, g);
         }

         g.drawRect(this.gridX + 11 + (i - 4) * 18, this.gridY + 63 + 18 + 1, 16, 16);
      }

      this.font = Assets.smallFont;
      g.setFont(this.font);
      g.setColor(255, 100, 100);
      String itemName;
      // With the pet owned, its slot sells a refill and shows a different name.
      if (this.selected == 3 && Assets.game.player.chicken != null) {
         itemName = "Thóc";
      } else if (this.selected == 7 && Assets.game.player.bird != null) {
         itemName = "Khế";
      } else {
         itemName = GameStrings.itemNames[this.selected];
      }

      Assets.textFont.drawString(itemName, this.gridX + 9 + 5, this.gridY + 10, 0, g);
      g.setColor(100, 100, 255);
      Assets.textFont.drawString(String.valueOf(this.prices[this.selected]) + "$", this.gridX + 9 + 110 - 3, this.gridY + 10, 1, g);
      Assets.textFont.drawString("Tiền: " + String.valueOf(this.player.gold) + "$", this.gridX + this.gridCols * 16 / 2, this.gridY + this.gridRows * 16 - 20, 2, g);
      g.setColor(100, 100, 100);
      String word = "";
      // Text layout restarts below the title line on each paint, so the revealed text is laid out
      // again every frame.
      this.textX = this.gridX + 9 + 5;
      this.textY = this.gridY + 10 + 14;
      if (this.state == -1) {
         message = "Xin chào! Bạn mua gì nào?";
      } else if (this.state == 0) {
         // Arm slots describe the next level and its damage range, e.g. armLevels[0] of 1 gives
         // level 2 and damage 6 to 12 for slot 4; slots 4, 5 and 6 use multipliers 3-6, 2-4 and
         // 4-8.
         if (this.selected > 3 && this.selected < 7) {
            String levelText = " cấp " + String.valueOf(this.player.armLevels[this.selected - 4] + 1);
            if (this.selected == 4) {
               message = String.valueOf(levelText) + ", sát thương " + (this.player.armLevels[0] + 1) * 3 + "-" + (this.player.armLevels[0] + 1) * 6;
            } else if (this.selected == 5) {
               message = String.valueOf(levelText) + ", sát thương " + (this.player.armLevels[1] + 1) * 2 + "-" + (this.player.armLevels[1] + 1) * 4;
            } else {
               message = String.valueOf(levelText) + ", sát thương " + (this.player.armLevels[2] + 1) * 4 + "-" + (this.player.armLevels[2] + 1) * 8;
            }
         } else if ((this.selected != 3 || Assets.game.player.chicken == null) && (this.selected != 7 || Assets.game.player.bird == null)) {
            // Used for every slot except a pet slot whose pet is owned, which describes the refill
            // instead.
            message = GameStrings.itemDescriptions[this.selected];
         } else {
            message = "Phục hồi máu cho " + GameStrings.itemNames[this.selected];
         }
      } else if (this.state == 1) {
         message = "Bạn Đã mua 1 " + GameStrings.itemNames[this.selected];
      } else if (this.state == 2) {
         // Shows the arm level after the upgrade, since keyPressed has already incremented it.
         message = "Bạn Đã mua " + GameStrings.itemNames[this.selected] + " " + " cấp ".substring(0, 4) + String.valueOf(this.player.armLevels[this.selected - 4]);
      } else if (this.state == 3) {
         message = "Không đủ tiền!";
      } else if (this.state == 4) {
         message = "Bạn chưa sử dụng được!";
      } else if (this.state == 5) {
         message = "Vừa phục hồi cho " + GameStrings.itemNames[this.selected];
      } else if (this.state == 6) {
         message = "Bạn Đã mua " + GameStrings.itemNames[this.selected];
      } else if (this.state == 7) {
         message = "Không đủ chổ";
      }

      // Typewriter effect: reveal the message one character per frame, wrapping at word boundaries.
      for(i = 0; i <= this.typeIndex; ++i) {
         word = String.valueOf(word) + message.charAt(i);
         if (message.charAt(i) == ' ' || i == this.typeIndex) {
            if (this.textX + Assets.textFont.textWidth(word) > this.gridX + 9 + 110) {
               this.textY += 14;
               this.textX = this.gridX + 9 + 5 + 1;
            }

            Assets.textFont.drawString(word, this.textX, this.textY, 0, g);
            this.textX += Assets.textFont.textWidth(word);
            word = "";
         }
      }

      // Reveals one more character per paint and keeps typeTicks at 0 until the message is
      // complete; then typeTicks counts frames, and after 16 of them a result message gives way to
      // the description.
      if (this.typeIndex < message.length() - 1) {
         ++this.typeIndex;
         this.typeTicks = 0;
      } else {
         ++this.typeTicks;
         if (this.typeTicks > 15 && this.state != 0) {
            this.state = 0;
            this.typeIndex = 0;
         }
      }

   }

   public final void keyPressed(int key) {
      // In a non-zero state, any key only dismisses the message, including the opening greeting.
      if (this.state != 0) {
         this.state = 0;
         this.typeIndex = 0;
      } else {
         switch(key) {
         // Leaving resets the HUD so it repaints fully over what the shop drew.
         case -8:
         case -7:
            this.game.setScene(this.returnScreen);
            Assets.game.hud.reset();
            return;
         // These keys, including digit key 5 (code 53), attempt to buy the selected slot.
         case -6:
         case -5:
         case 53:
            this.typeIndex = 0;
            if (this.selected < 3) {
               if (this.prices[this.selected] <= this.player.gold) {
                  // Each buff counter is capped at 30; a full counter gives state 7 and no gold is
                  // taken.
                  if (this.player.buffCounts[this.selected] < 30) {
                     ++this.player.buffCounts[this.selected];
                     this.state = 1;
                     this.typeIndex = 0;
                     this.player.gold -= this.prices[this.selected];
                     // Forces the screen underneath to repaint on the next paint.
                     this.needsBackground = true;
                  } else {
                     this.state = 7;
                  }
               } else {
                  this.state = 3;
               }
            } else if (this.selected > 3 && this.selected < 7) {
               if (this.prices[this.selected] <= this.player.gold) {
                  // The next arm level must be at most half the player level, rounded down; at
                  // player level 5, arms can reach level 2.
                  if (this.player.armLevels[this.selected - 4] + 1 <= this.player.level / 2) {
                     ++this.player.armLevels[this.selected - 4];
                     this.state = 2;
                     this.player.gold -= this.prices[this.selected];
                  } else {
                     this.state = 4;
                  }
               } else {
                  this.state = 3;
               }
            } else if (this.selected == 3) {
               // Without a pet this buys one; with a pet it refills the pet's hp to its maximum,
               // both at the current slot price.
               if (Assets.game.player.chicken == null) {
                  if (Assets.game.player.gold >= this.prices[this.selected]) {
                     Assets.game.player.gold -= this.prices[this.selected];
                     Assets.game.player.chicken = new Pet(Assets.game.player, (byte)1);
                     this.state = 6;
                  } else {
                     this.state = 3;
                  }
               } else if (Assets.game.player.gold >= this.prices[this.selected]) {
                  Assets.game.player.gold -= this.prices[this.selected];
                  Assets.game.player.chicken.hp = Assets.game.player.chicken.maxHealth;
                  this.state = 5;
               } else {
                  this.state = 3;
               }
            } else if (this.selected == 7) {
               if (Assets.game.player.bird == null) {
                  if (Assets.game.player.gold >= this.prices[this.selected]) {
                     Assets.game.player.gold -= this.prices[this.selected];
                     Assets.game.player.bird = new Pet(Assets.game.player, (byte)2);
                     this.state = 6;
                  } else {
                     this.state = 3;
                  }
               } else if (Assets.game.player.gold >= this.prices[this.selected]) {
                  Assets.game.player.gold -= this.prices[this.selected];
                  Assets.game.player.bird.hp = Assets.game.player.bird.maxHealth;
                  this.state = 5;
               } else {
                  this.state = 3;
               }
            }

            // Recomputed after every attempt so that new arm levels and pet ownership show in the
            // prices.
            this.computePrices();
            return;
         // Key -4 or digit key 6 steps forward, wrapping 7 to 0.
         case -4:
         case 54:
            ++this.selected;
            if (this.selected == 8) {
               this.selected = 0;
            }

            this.typeIndex = 0;
            return;
         // Key -3 or digit key 4 steps back, wrapping 0 to 7.
         case -3:
         case 52:
            --this.selected;
            if (this.selected < 0) {
               this.selected = 7;
            }

            this.typeIndex = 0;
            return;
         // These keys and the next pair (digit keys 8 and 2) both switch rows by adding 4 modulo
         // 8, e.g. slot 2 becomes 6 and 6 becomes 2.
         case -2:
         case 56:
            this.selected = (this.selected + 4) % 8;
            this.typeIndex = 0;
            return;
         case -1:
         case 50:
            this.selected = (this.selected + 4) % 8;
            this.typeIndex = 0;
         }

      }
   }
}
