import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animator {

   /**
    * Used only when usesCachedImage is false; stays null if the resource fails to load, and
    * drawText then draws no image.
    */
   private Image backgroundImage;
   /**
    * Cache entry for the game's image id; drawText draws its image field only when the holder is
    * non-null.
    */
   private Bitmap imageHolder;
   private int imageWidth = 80;
   private int imageHeight = 85;
   private int padding = 15;
   /**
    * Width of the whole background box: the gap between layout entries 4 and 3, less twice padding
    * (30 px).
    */
   private int textWidth;
   /**
    * Box starts right below layout entry 5 (its y plus its height).
    */
   private int textBoxTop;
   /**
    * Runs from textBoxTop down to one padding above the screen bottom.
    */
   private int textBoxHeight;
   private int textBoxLeft;
   /**
    * Width the text is wrapped to: textWidth less three paddings and the image width, that is
    * textWidth - 125, so a textWidth of 200 leaves 75 px for text.
    */
   private int textBoxWidth;
   /**
    * Hint text shown in place of the current line after key -7 in mode 2.
    */
   private String text;
   private GameScreen2 game;
   /**
    * One revealed-character count per wrapped row of the string being drawn; drawText indexes it
    * by row, so it must be rebuilt through initCharCounts whenever that string changes.
    */
   private int[] charCounts;
   /**
    * Set once by update after the game data is ready and five further ticks pass; update runs its
    * mode logic only after that.
    */
   private boolean finished = false;
   private byte tickCount = 0;
   /**
    * Script kind read by load: 0 just completes at the end, 1 opens a screen at the end, 2 runs a
    * built-in sequence, 3 dispatches an action at the end.
    */
   private byte mode = 0;
   private String[] lines;
   /**
    * Index of the line on screen; reaching lines.length on a normal advance ends the script.
    */
   private byte lineIndex = 0;
   /**
    * While true, paint shows text and keys reach only keyPressed's hint branch.
    */
   private boolean showingHint = false;
   /**
    * isComplete needs both this and complete; every shown path sets the two together, and load
    * clears both.
    */
   private boolean done = false;
   private boolean complete = false;
   /**
    * Read by load in modes 1 and 2; passed to placeAt or setPosition, and for type 9 the value -1
    * selects resetCursor instead.
    */
   private byte param = 0;
   /**
    * Picks the screen opened when mode 1 ends: 0 options plus placeAt, 1 load screen, 2 help
    * screen.
    */
   private byte subMode = 0;
   /**
    * actionKind, actionId and actionValue are read only in mode 3 and passed to dispatchAction
    * after the last line.
    */
   private byte actionKind = 0;
   private short actionId = 0;
   private int actionValue = 0;
   /**
    * Set before each simulated game press; cleared by clearBusy, and also right away by the type 9
    * setPosition step in update.
    */
   private boolean busy = false;
   /**
    * While set, paint draws nothing and keys are ignored; cleared by clearWaiting, by update's
    * state checks, or by load.
    */
   private boolean waiting = false;
   /**
    * Row of texts used in mode 2; also picks the per-type steps in handleKey, update, paint and
    * updatePointer.
    */
   private byte type = 0;
   /**
    * Makes the touch shortcut in updatePointer fire at most once per instance; load does not reset
    * it.
    */
   private boolean actionDone = false;
   /**
    * Reported by isEnded; set on the closing steps of types 1, 2 and 3.
    */
   private boolean dialogEnded = false;
   /**
    * Built-in scripts for mode 2, indexed by type; entries 4, 8 and 10 are empty arrays, and
    * several rows end with an empty line.
    */
   private final String[][] texts = new String[][] {
      {
         LocalizedStrings.lookupString((byte)1, 2248),
         LocalizedStrings.lookupString((byte)1, 2249),
         LocalizedStrings.lookupString((byte)1, 2250)
      },
      {
         LocalizedStrings.lookupString((byte)1, 2251),
         LocalizedStrings.lookupString((byte)1, 2252),
         LocalizedStrings.lookupString((byte)1, 2253),
         LocalizedStrings.lookupString((byte)1, 2254),
         LocalizedStrings.lookupString((byte)1, 2255),
         LocalizedStrings.lookupString((byte)1, 2256),
         LocalizedStrings.lookupString((byte)1, 2257)
      },
      {
         LocalizedStrings.lookupString((byte)1, 2258),
         LocalizedStrings.lookupString((byte)1, 2259),
         LocalizedStrings.lookupString((byte)1, 2260),
         LocalizedStrings.lookupString((byte)1, 2261),
         LocalizedStrings.lookupString((byte)1, 2262),
         LocalizedStrings.lookupString((byte)1, 2263),
         LocalizedStrings.lookupString((byte)1, 2264),
         LocalizedStrings.lookupString((byte)1, 2265)
      },
      {
         LocalizedStrings.lookupString((byte)1, 2266),
         LocalizedStrings.lookupString((byte)1, 2267),
         LocalizedStrings.lookupString((byte)1, 2268),
         LocalizedStrings.lookupString((byte)1, 2269),
         ""
      },
      new String[0],
      {
         LocalizedStrings.lookupString((byte)1, 2270),
         LocalizedStrings.lookupString((byte)1, 2271),
         LocalizedStrings.lookupString((byte)1, 2272),
         LocalizedStrings.lookupString((byte)1, 2273),
         LocalizedStrings.lookupString((byte)1, 2274),
         ""
      },
      {
         LocalizedStrings.lookupString((byte)1, 2275),
         LocalizedStrings.lookupString((byte)1, 2276),
         LocalizedStrings.lookupString((byte)1, 2277),
         LocalizedStrings.lookupString((byte)1, 2279),
         LocalizedStrings.lookupString((byte)1, 2280)
      },
      {
         LocalizedStrings.lookupString((byte)1, 2281),
         LocalizedStrings.lookupString((byte)1, 2282),
         LocalizedStrings.lookupString((byte)1, 2283),
         LocalizedStrings.lookupString((byte)1, 2285),
         LocalizedStrings.lookupString((byte)1, 2286)
      },
      new String[0],
      {
         LocalizedStrings.lookupString((byte)1, 2287),
         LocalizedStrings.lookupString((byte)1, 2288),
         LocalizedStrings.lookupString((byte)1, 2289),
         LocalizedStrings.lookupString((byte)1, 2290),
         LocalizedStrings.lookupString((byte)1, 2291),
         LocalizedStrings.lookupString((byte)1, 2292),
         LocalizedStrings.lookupString((byte)1, 2293),
         LocalizedStrings.lookupString((byte)1, 2294),
         LocalizedStrings.lookupString((byte)1, 2295),
         LocalizedStrings.lookupString((byte)1, 2296),
         ""
      },
      new String[0],
      {
         LocalizedStrings.lookupString((byte)1, 2297),
         LocalizedStrings.lookupString((byte)1, 2298),
         LocalizedStrings.lookupString((byte)1, 2299),
         LocalizedStrings.lookupString((byte)1, 2300),
         LocalizedStrings.lookupString((byte)1, 2301),
         LocalizedStrings.lookupString((byte)1, 2302),
         LocalizedStrings.lookupString((byte)1, 2303),
         LocalizedStrings.lookupString((byte)1, 2305),
         LocalizedStrings.lookupString((byte)1, 2306),
         ""
      }
   };

   /**
    * Computes the box geometry from SoftkeyBar.layout and the screen height, then loads the image:
    * from Cache when usesCachedImage is true, otherwise from the bundled resource, printing the
    * stack trace and leaving backgroundImage null if that fails.
    */
   public Animator(GameScreen2 game) {
      this.text = LocalizedStrings.lookupString((byte)1, 2307);
      this.game = game;
      this.textWidth = SoftkeyBar.layout[4][0] - SoftkeyBar.layout[3][0] - SoftkeyBar.layout[3][2] - (this.padding << 1);
      this.textBoxTop = SoftkeyBar.layout[5][1] + SoftkeyBar.layout[5][3];
      // For example, a textBoxTop of 200 on a 320 px screen gives 320 - 200 - 15 = 105.
      this.textBoxHeight = GameClientConfig.screenHeight - this.textBoxTop - this.padding;
      this.textBoxLeft = SoftkeyBar.layout[3][0] + SoftkeyBar.layout[3][2] + this.padding;
      this.textBoxWidth = this.textWidth - this.padding * 3 - this.imageWidth;
      if(this.usesCachedImage()) {
         this.imageHolder = (Bitmap)Cache.load((byte)0, String.valueOf(this.game.gameData.imageId), true);
      } else if(this.backgroundImage == null) {
         try {
            this.backgroundImage = Image.createImage("/tt.png");
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

   }

   public final boolean isEnded() {
      return this.dialogEnded;
   }

   public final byte getType() {
      return this.type;
   }

   public final byte getMode() {
      return this.mode;
   }

   /**
    * True for every image id except 7167; the constructor, drawText and releaseImage all use it to
    * choose between the cached bitmap and the bundled image.
    */
   private boolean usesCachedImage() {
      return this.game.gameData.imageId != 7167;
   }

   /**
    * Reads a mode byte, then an int and a value that are discarded, then a line count followed by
    * that many strings, then mode-specific fields. Mode 2 throws the read lines away and copies
    * texts[type]. Sizing charCounts from lines[0] means lines must end up non-empty.
    */
   public final void load(DataReader reader) {
      this.mode = reader.readByte();
      reader.readInt();
      reader.readValue();
      byte count;
      this.lines = new String[count = reader.readByte()];
      if(count != 0) {
         for(int index = 0; index < count; ++index) {
            this.lines[index] = reader.readString();
         }
      }

      if(this.mode == 1) {
         this.subMode = reader.readByte();
         this.param = reader.readByte();
      }

      if(this.mode == 3) {
         this.actionKind = reader.readByte();
         this.actionId = reader.readShort();
         this.actionValue = reader.readInt();
      }

      if(this.mode == 2) {
         this.type = reader.readByte();
         this.param = reader.readByte();
         // Replaces whatever lines the stream supplied for this mode.
         this.lines = new String[this.texts[this.type].length];

         for(int index = 0; index < this.lines.length; ++index) {
            this.lines[index] = this.texts[this.type][index];
         }
      }

      this.initCharCounts(this.lines[0]);
      this.lineIndex = 0;
      this.done = false;
      this.complete = false;
      this.waiting = false;
   }

   /**
    * Draws nothing while waiting or once lineIndex has passed the last line; otherwise draws the
    * hint or the current line.
    */
   public final void paint(Graphics g) {
      if(this.waiting) {
         return;
      } else if(this.showingHint) {
         this.drawText(g, this.text);
      } else {
         if(this.lineIndex < this.lines.length) {
            if(this.mode == 0) {
               this.drawText(g, this.lines[this.lineIndex]);
            }

            if(this.mode == 1) {
               this.drawText(g, this.lines[this.lineIndex]);
            }

            if(this.mode == 3) {
               this.drawText(g, this.lines[this.lineIndex]);
            }

            if(this.mode == 2) {
               if(this.lineIndex != 0) {
                  if(this.type == 6 && this.lineIndex == 3) {
                     this.drawText(g, this.lines[this.lineIndex]);
                     return;
                  }

                  if(this.type == 7 && this.lineIndex == 3) {
                     this.drawText(g, this.lines[this.lineIndex]);
                     return;
                  }

                  if(this.type == 11 && this.lineIndex == 3) {
                     return;
                  }
               }

               this.drawText(g, this.lines[this.lineIndex]);
            }
         }

      }
   }

   /**
    * Restarts the reveal for the new current line; past the end it leaves charCounts as it was.
    */
   private void showLine() {
      if(this.lineIndex < this.lines.length) {
         this.initCharCounts(this.lines[this.lineIndex]);
      }

   }

   /**
    * One zero count per wrapped row, wrapped at the same width drawText uses, so the row counts
    * match.
    */
   private void initCharCounts(String str) {
      this.charCounts = new int[TextUtil.wrapText(str, textBoxWidth).length];
   }

   /**
    * The reveal advances one character per call, so its speed follows the paint rate. With rows
    * "ab" and "cd": the first call draws empty rows and leaves counts [1,0]; the second draws "a"
    * and "" and leaves [2,1], because row 1 checks row 0 after row 0's increment in the same call;
    * the third draws "ab" and "c" and leaves [2,2].
    */
   private void drawText(Graphics g, String str) {
      int textX = this.textBoxLeft + this.padding;
      int textY = this.textBoxTop + this.padding;
      String[] res = TextUtil.wrapText(str, this.textBoxWidth);
      UiRenderer.drawBackgroundBox(this.textBoxLeft, this.textBoxTop, this.textWidth, this.textBoxHeight, 0, g);

      int i;
      for(i = 0; i < res.length; ++i) {
         // charCounts needs at least as many entries as res, which holds when it was built by
         // initCharCounts from this same string.
         String visible = res[i].substring(0, charCounts[i]);
         UiRenderer.drawOutlinedText(visible, textX, textY + i * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, -1, 16777215, g);
         // a row only grows once every row above it is fully shown
         boolean canReveal = true;
         int current = i;
         if(current != 0) {
            for(int prev = 0; prev < current; ++prev) {
               if(this.charCounts[prev] != res[prev].length()) {
                  canReveal = false;
                  break;
               }
            }
         }

         if(canReveal && charCounts[i] < res[i].length()) {
            ++this.charCounts[i];
         }
      }

      // i is reused as the image x: the box's right edge less padding and the image width.
      i = this.textBoxLeft + this.textWidth - this.padding - this.imageWidth;
      // Shift binds looser than subtraction, so this is (textBoxHeight - 85) >> 1; a 125 px box
      // puts the image 20 px below its top.
      final int imageY = this.textBoxTop + (this.textBoxHeight - this.imageHeight >> 1);
      if(this.usesCachedImage()) {
         if(this.imageHolder != null) {
            g.drawImage(this.imageHolder.image, i, imageY, 0);
         }
      } else if(this.backgroundImage != null) {
         g.drawImage(this.backgroundImage, i, imageY, 0);
      }

   }

   private void handleKey(int keyCode) {
      if(this.type == 6) {
         if(this.lineIndex == 3) {
            if(keyCode == -5 || keyCode == -6) {
               return;
            }

            if(keyCode == 49) {
               this.busy = true;
               this.game.pressOne();
               ++this.lineIndex;
               this.showLine();
               return;
            }
         } else if(this.lineIndex == 4 && (keyCode == -5 || keyCode == -6)) {
            this.busy = true;
            this.game.pressSoftKeyLeft();
            this.done = true;
            this.complete = true;
            return;
         }
      }

      if(this.type == 7 && this.lineIndex == 3) {
         if(keyCode == -5 || keyCode == -6) {
            return;
         }

         if(keyCode == 49) {
            this.busy = true;
            this.game.pressOne();
            ++this.lineIndex;
            this.showLine();
            return;
         }
      }

      if(this.type == 11 && this.lineIndex == 7) {
         if(keyCode == -5 || keyCode == -6) {
            return;
         }

         if(keyCode == 49) {
            this.busy = true;
            this.game.pressOne();
            ++this.lineIndex;
            this.showLine();
            return;
         }
      }

      if(keyCode == -5 || keyCode == -6) {
         if(this.mode == 2) {
            if(this.lineIndex < this.lines.length) {
               ++this.lineIndex;
               this.showLine();
            }

            // Passing the last line finishes mode 2 without running any case.
            if(this.lineIndex == this.lines.length) {
               this.done = true;
               this.complete = true;
            } else {
               switch(this.type) {
               case 0:
                  if(this.lineIndex == 1) {
                     this.busy = true;
                     this.game.repeatKeyPress(true, 2);
                  }

                  if(this.lineIndex == 2) {
                     this.game.showLoadScreen();
                  }
                  break;
               case 1:
                  if(this.lineIndex == 1) {
                     this.waiting = true;
                     this.game.gameData.showScreen(this.game.gameData.screenId);
                  }

                  if(this.lineIndex == 2 || this.lineIndex == 3 || this.lineIndex == 4 || this.lineIndex == 5 || this.lineIndex == 6) {
                     if(this.lineIndex == 6) {
                        this.dialogEnded = true;
                        this.waiting = true;
                     }

                     this.busy = true;
                     this.game.pressSoftKeyRight();
                  }
                  break;
               case 2:
                  if(this.lineIndex == 1) {
                     this.busy = true;
                     this.game.repeatKeyPress(true, 6);
                  }

                  if(this.lineIndex == 2) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.waiting = true;
                  }

                  if(this.lineIndex == 3) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.waiting = true;
                  }

                  if(this.lineIndex == 4) {
                     // With no selected item the script shows a message and stops here instead of
                     // continuing.
                     if(this.game.hasSelectedItem()) {
                        this.busy = true;
                        this.game.pressSoftKeyRight();
                        this.waiting = true;
                     } else {
                        this.game.gameData.showMessage(LocalizedStrings.lookupString((byte)1, 2308));
                        this.done = true;
                        this.complete = true;
                     }
                  }

                  if(this.lineIndex == 5) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.waiting = true;
                  }

                  if(this.lineIndex == 6) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.waiting = true;
                  }

                  if(this.lineIndex == 7) {
                     this.dialogEnded = true;
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.waiting = true;
                  }
                  break;
               case 3:
                  if(this.lineIndex == 1) {
                     this.waiting = true;
                     this.game.gameData.showScreen(this.game.gameData.screenId);
                  }

                  if(this.lineIndex == 2) {
                     this.waiting = true;
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                  }

                  if(this.lineIndex == 3) {
                     this.dialogEnded = true;
                     this.waiting = true;
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                  }

                  if(this.lineIndex == 4) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.done = true;
                     this.complete = true;
                  }
                  break;
               case 5:
                  if(this.lineIndex == 1) {
                     this.busy = true;
                     this.game.repeatKeyPress(true, 6);
                  }

                  if(this.lineIndex == 2) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                  }

                  if(this.lineIndex == 3) {
                     this.game.showHelpDialog();
                     this.game.setPosition((byte)2, this.param);
                  }

                  if(this.lineIndex == 4) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                  }

                  if(this.lineIndex == 5) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.done = true;
                     this.complete = true;
                  }
                  break;
               case 6:
                  if(this.lineIndex == 1) {
                     this.busy = true;
                     this.game.repeatKeyPress(true, 2);
                  }

                  if(this.lineIndex == 2) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.busy = true;
                     this.game.pressBack();
                  }

                  if(this.lineIndex == 3) {
                     this.game.openPage();
                     this.waiting = true;
                  }
                  break;
               case 7:
                  if(this.lineIndex == 1) {
                     this.busy = true;
                     this.game.repeatKeyPress(true, 8);
                  }

                  if(this.lineIndex == 2) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.busy = true;
                     this.game.pressBack();
                  }

                  if(this.lineIndex == 3) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                  }
                  break;
               case 9:
                  if(this.lineIndex == 1) {
                     this.busy = true;
                     this.game.repeatKeyPress(true, 6);
                  }

                  if(this.lineIndex == 2) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                  }

                  if(this.lineIndex == 3) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.waiting = true;
                  }

                  if(this.lineIndex == 4) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.waiting = true;
                  }

                  if(this.lineIndex == 5) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.waiting = true;
                  }

                  if(this.lineIndex == 6) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                  }

                  if(this.lineIndex == 7) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.waiting = true;
                  }

                  if(this.lineIndex == 8) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                  }

                  if(this.lineIndex == 9) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.waiting = true;
                  }

                  if(this.lineIndex == 10) {
                     // Last step of type 9: confirms and sets game state 12 directly rather than
                     // pressing a key.
                     this.game.confirmSelection();
                     this.game.state = 12;
                     this.complete = true;
                     this.done = true;
                  }
                  break;
               case 11:
                  if(this.lineIndex == 1) {
                     this.game.showHelpDialog();
                     this.game.setPosition((byte)6, this.param);
                  }

                  if(this.lineIndex == 2) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                  }

                  if(this.lineIndex == 3) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                  }

                  if(this.lineIndex == 4) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                  }

                  if(this.lineIndex == 5) {
                     this.busy = true;
                     this.game.repeatKeyPress(true, 8);
                  }

                  if(this.lineIndex == 6) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.busy = true;
                     this.game.pressBack();
                  }

                  if(this.lineIndex == 7) {
                     this.busy = true;
                     this.game.pressSoftKeyRight();
                     this.busy = true;
                     this.game.pressSelect();

                     for(int step = 0; step < 2; ++step) {
                        this.busy = true;
                        this.game.pressPageUp();
                     }

                     this.busy = true;
                     this.game.pressBack();
                     GameScreen2.selectedIndex2 = 3;
                     this.game.cursor4 = 2;
                  }

                  if(this.lineIndex == 9) {
                     this.busy = true;
                     this.game.pressSoftKeyLeft();
                     this.done = true;
                     this.complete = true;
                  }
               }
            }
         } else {
            // In modes 0, 1 and 3 each select press moves one line, and only passing the last line
            // acts.
            if(this.lineIndex < this.lines.length) {
               ++this.lineIndex;
               this.showLine();
            }

            if(this.lineIndex == this.lines.length) {
               switch(this.mode) {
               case 0:
                  this.done = true;
                  this.complete = true;
                  break;
               case 1:
                  this.done = true;
                  this.complete = true;
                  // Any subMode other than 0, 1 or 2 just completes.
                  if(this.subMode == 0) {
                     this.game.showOptionsScreen();
                     this.game.placeAt(this.param);
                  }

                  if(this.subMode == 1) {
                     this.game.showLoadScreen();
                  }

                  if(this.subMode == 2) {
                     this.game.showHelpScreen2();
                  }
                  break;
               case 3:
                  this.done = true;
                  this.complete = true;
                  this.game.dispatchAction(this.actionKind, this.actionId, this.actionValue);
               }
            }
         }
      }

      // In mode 2, -7 ends the script on the first or last line and elsewhere swaps to the hint
      // text with a fresh reveal; in other modes it ends at once.
      if(keyCode == -7) {
         if(this.mode == 2) {
            if(this.lineIndex == 0 || this.lineIndex == this.lines.length - 1) {
               this.done = true;
               this.complete = true;
               return;
            }

            this.showingHint = true;
            this.initCharCounts(this.text);
         } else {
            this.done = true;
            this.complete = true;
         }
      }

      if(this.mode == 2 && this.type == 1 && this.lineIndex == 3) {
         if(this.game.getCursorPos() == 1 && keyCode == -3) {
            this.busy = true;
            this.game.pressClear();
         }

         if(this.game.getCursorPos() == 0 && keyCode == -4) {
            this.busy = true;
            this.game.pressPageUp();
         }
      }

   }

   public final boolean isBusy() {
      return this.busy;
   }

   /**
    * Called by the host once the game has reached the state a step waited for.
    */
   public final void clearWaiting() {
      this.waiting = false;
   }

   /**
    * Must be called after each simulated press is processed; until then keyPressed drops all
    * input.
    */
   public final void clearBusy() {
      this.busy = false;
   }

   /**
    * Presses back until the world at GameScreen2.selectedIndex2 is named target, so it relies on
    * pressBack moving that index.
    */
   private void skip(String target) {
      int size = this.game.gameData.worldList.size();
      String name = ((WorldData)this.game.gameData.worldList.elementAt(GameScreen2.selectedIndex2)).name;

      while(!name.equals(target) && GameScreen2.selectedIndex2 < size) {
         this.busy = true;
         this.game.pressBack();
         name = ((WorldData)this.game.gameData.worldList.elementAt(GameScreen2.selectedIndex2)).name;
      }

   }

   /**
    * Input is dropped while busy or waiting. In hint mode -5/-6 finish and -7 returns to the
    * current line with its reveal restarted; otherwise modes 0 to 3 go to handleKey and any other
    * mode ignores keys.
    */
   public final void keyPressed(int keyCode) {
      if(this.busy || this.waiting) {
         return;
      } else if(this.showingHint) {
         if(keyCode == -5 || keyCode == -6) {
            this.done = true;
            this.complete = true;
         }

         if(keyCode == -7) {
            this.showingHint = false;
            this.showLine();
         }

      } else {
         switch(this.mode) {
         case 0:
            this.handleKey(keyCode);
            break;
         case 1:
            this.handleKey(keyCode);
            break;
         case 2:
            this.handleKey(keyCode);
            break;
         case 3:
            this.handleKey(keyCode);
            break;
         }

      }
   }

   public final void updatePointer() {
      switch(this.mode) {
      case 0:
         return;
      case 1:
         return;
      case 2:
         if(this.type == 11 && this.lineIndex == 7 && !this.actionDone && TouchInput.isInRect(TouchInput.pointerX, TouchInput.pointerY, this.game.bounds)) {
            this.busy = true;
            this.game.pressOne();
            this.actionDone = true;
            ++this.lineIndex;
            this.showLine();
         }

         if(this.type == 6 && this.lineIndex == 3 && !this.actionDone && TouchInput.isInRect(TouchInput.pointerX, TouchInput.pointerY, this.game.bounds)) {
            this.busy = true;
            this.game.pressOne();
            this.actionDone = true;
            ++this.lineIndex;
            this.showLine();
         }
      default:
      }
   }

   /**
    * Before finished, the first five ready calls only count ticks and the sixth hides the loading
    * indicator. After that, mode 2 polls game fields (mode3, phase, state, itemIndex) for the
    * current type and line, clears waiting when the awaited state shows, and issues follow-up
    * presses.
    */
   public final void update() {
      if(!this.finished) {
         if(this.game.gameData.isReady()) {
            if(this.tickCount < 5) {
               ++this.tickCount;
               return;
            }

            this.game.gameData.hideLoading();
            this.finished = true;
         }

      } else {
         switch(this.mode) {
         case 0:
            return;
         case 1:
            return;
         case 2:
            // The waiting flag was set by openPage in handleKey; two page-up presses then release
            // it.
            if(this.type == 6 && this.waiting && this.lineIndex == 3) {
               for(int step = 0; step < 2; ++step) {
                  this.busy = true;
                  this.game.pressPageUp();
               }

               this.waiting = false;
            }

            if(this.type == 1) {
               if(this.waiting) {
                  if(this.lineIndex == 1 && this.game.mode3 == 17) {
                     this.waiting = false;
                     this.skip(LocalizedStrings.lookupString((byte)1, 43));
                  }
               } else if(this.lineIndex == 5 && this.game.itemIndex != 2) {
                  this.busy = true;
                  this.game.pressBack();
                  this.busy = true;
                  this.game.pressBack();
               }
            }

            if(this.type == 3 && this.waiting) {
               if(this.lineIndex == 1 && this.game.mode3 == 17) {
                  this.waiting = false;
                  this.skip(LocalizedStrings.lookupString((byte)1, 41));
               }

               if(this.lineIndex == 2 && this.game.mode3 == 30 && this.game.phase == 53) {
                  this.waiting = false;
                  this.busy = true;
                  this.game.resetCursor();
               }
            }

            if(this.type == 9 && this.waiting) {
               if(this.lineIndex == 3 && this.game.mode3 == 30 && this.game.phase == 3) {
                  this.waiting = false;
                  this.busy = true;
                  // With -1 the cursor is reset; any other value sets the position directly, and
                  // since setPosition is not a press, busy is dropped again.
                  if(this.param == -1) {
                     this.game.resetCursor();
                  } else {
                     this.game.setPosition((byte)2, this.param);
                     this.busy = false;
                  }
               }

               if(this.lineIndex == 4) {
                  for(int step = 0; step < 2; ++step) {
                     this.busy = true;
                     this.game.pressBack();
                  }

                  this.waiting = false;
               }

               if(this.lineIndex == 5 && this.game.state == 12) {
                  this.busy = true;
                  this.game.pressSoftKeyRight();
                  this.waiting = false;
               }

               if(this.lineIndex == 7) {
                  // number of back presses depends on the player's level
                  int backCount = 0;
                  // Levels 0, 1 and any above 3 press back zero times; level 2 presses twice and
                  // level 3 once.
                  if(this.game.gameData.player.level != 0 && this.game.gameData.player.level != 1) {
                     if(this.game.gameData.player.level == 2) {
                        backCount = 2;
                     } else if(this.game.gameData.player.level == 3) {
                        backCount = 1;
                     }
                  }

                  for(int step = 0; step < backCount; ++step) {
                     this.busy = true;
                     this.game.pressBack();
                  }

                  this.waiting = false;
               }

               if(this.lineIndex == 9) {
                  for(int step = 0; step < 2; ++step) {
                     this.busy = true;
                     this.game.pressBack();
                  }

                  this.waiting = false;
               }
            }

            if(this.type == 2 && this.waiting) {
               if(this.lineIndex == 2) {
                  this.game.optionMenu.selectedIndex = 0;
                  this.waiting = false;
               }

               if(this.lineIndex == 3 && this.game.mode3 == 30 && this.game.phase == 3) {
                  this.waiting = false;
                  this.busy = true;
                  this.game.resetCursor();
               }

               if(this.lineIndex == 4) {
                  this.busy = true;
                  this.game.pressBack();
                  this.waiting = false;
               }

               if(this.lineIndex == 5) {
                  this.waiting = false;
               }

               if(this.lineIndex == 6 && this.game.itemIndex != 2) {
                  this.busy = true;
                  this.game.pressBack();
                  this.busy = true;
                  this.game.pressBack();
                  this.waiting = false;
               }

               if(this.lineIndex == 7 && this.game.state == 5) {
                  this.waiting = false;
               }
            }
         default:
         }
      }
   }

   public final boolean isFinished() {
      return this.finished;
   }

   /**
    * Both flags must be set; load clears them for each new script.
    */
   public final boolean isComplete() {
      return this.complete && this.done;
   }

   /**
    * Drops only the image chosen by usesCachedImage, the same test the constructor used.
    */
   public final void releaseImage() {
      if(this.usesCachedImage()) {
         this.imageHolder = null;
      } else {
         this.backgroundImage = null;
      }

   }
}
