/*
 * Runs the client's screens before the game on one canvas thread: a splash text, a sound prompt, a
 * second two-choice prompt, a login step, a URL prompt, a server list, a loading screen that hands
 * off to the game, and a connection-state message. Key and pointer callbacks only record input
 * into fields and TouchInput. Once per frame the run loop turns touches into keys, dispatches the
 * pending key by screenId, paints that screen and sleeps. setScreen switches screens and prepares
 * each one's state, and most key handlers end by calling it. Settings live in one RMS record
 * written by saveSettings and read back in the same field order by loadSettings.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class GameScreen extends GameCanvas implements IndexListener, Runnable {
   /**
    * Owner of the MIDlet; it is set to null right after startGame has used it, so nothing may
    * reach it once the hand-off on screen -3 has run.
    */
   private Display2 engine;
   private Graphics graphics;
   // -1000 means no key is pending
   private volatile int pendingKey = -1000;
   /**
    * True after a press and false after a release; only a pending key with this set is dispatched,
    * so a release is just cleared at the end of the frame.
    */
   private volatile boolean keyHeld = false;
   /**
    * Loop condition of run; exit and the hand-off clear it, and it is tested again before painting
    * so no frame is drawn after exit.
    */
   private volatile boolean running = true;
   /**
    * Set only when hideNotify stopped the music, so showNotify restarts only music that this class
    * paused.
    */
   private boolean musicSuspended = false;
   /**
    * Rows kept parallel to the table rows: column 0 is parsed as the page step, column 2 becomes
    * the socket address, and a non-empty column 5 blocks the choice and is shown as a banner.
    */
   private String[][] serverList = null;
   /**
    * Cycles 0 to 79, one step per frame; entering screen -3 resets it to 0.
    */
   private byte frameCounter = 0;
   /**
    * Counts loading frames for the hand-off; it stops at 2 and is never reset, so the hand-off
    * happens at most once per instance.
    */
   private int idleTicks = 0;
   private String statusText = "";
   private String hintText = "";
   private String loadingText = "";
   /**
    * 0 means no lock; 1, set by reset, lets only select and soft keys pass; 2 follows the first
    * such key and lets every key through again.
    */
   private byte keyLock = 0;
   /**
    * Frames left on the sound prompt before it moves on by itself; handleMenuKey raises it to 40
    * on each key.
    */
   private byte countdown = 10;
   /**
    * Option 0 or 1 on the two-choice screens, and the chosen row on the server list, where it
    * indexes serverList.
    */
   private byte selectedOption = 0;
   private String[] splashLines = null;
   /**
    * Current screen, a negative id from -11 to -1; the touch, key and paint switches in run all
    * branch on it.
    */
   private byte screenId = -1;
   /**
    * Second argument of setScreen; a timeout stores the screen that was showing, and screen -3
    * acts on -5 (start the game) and -9 (cancel the scene).
    */
   private byte screenArg = -1;
   private Image loadingImage = null;
   private GameScene menu = null;
   private ItemList dialog = null;
   /**
    * Gets pointer coordinates on screens -8 and -3 and keys and painting on -8; setScreen and the
    * hand-off call refresh, cancel and dispose on it.
    */
   private GameScreen3 scene = null;
   /**
    * Static, so the splash fade runs once per loaded class; later splash frames go straight to
    * screen -1.
    */
   private static boolean showSplash = true;
   /**
    * Grows by 10 per splash frame and is shifted into the top byte of the panel colour.
    */
   private int fadeAlpha = 0;
   /**
    * Screen ids, not key codes: on these screens a touch on the left or right button is not turned
    * into a soft key.
    */
   private int[] navKeys = new int[]{-11, -3, -2, -1};

   /**
    * Sets up full screen and shared drawing state, writes the current settings record, shows
    * screen -8 and starts the frame thread only after every field is assigned.
    */
   public GameScreen(Display2 engine) {
      super(false);
      this.setFullScreenMode(true);
      GameClientConfig.setScreenSize(this.getWidth(), this.getHeight());
      this.graphics = this.getGraphics();
      UiPainter.getInstance().setGraphics(this.graphics);
      this.engine = engine;
      this.scene = new GameScreen3(this);
      saveSettings();
      this.setScreen((byte)-8, (byte)-9);
      if (GameClientConfig.isSystemBusy) {
         this.scene.cancel();
      }

      (new Thread(this)).start();
   }

   /**
    * Clearing running first makes run skip painting for the rest of the frame and leave the loop
    * after its sleep.
    */
   private void exit() {
      this.running = false;
      this.engine.quit();
   }

   public final void run() {
      while(this.running) {
         if (this.frameCounter == 79) {
            this.frameCounter = 0;
         } else {
            ++this.frameCounter;
         }

         long frameStart = TextUtil.now();
         // A timed-out request shows screen -4 with the current screen as argument, unless
         // scene.isPending() returns true.
         if (HttpWorker.getInstance().checkTimeout() && !this.scene.isPending()) {
            this.setScreen((byte)-4, this.screenId);
         }

         if (TouchInput.consumeSwipe()) {
            // Outside screen -8, left and right button touches become soft keys -6 and -7 except
            // on the screens in navKeys; other touches fall back to the regions, and region A wins
            // when both match because it is tested last.
            if (this.screenId != -8) {
               this.pendingKey = -1000;
               if (TouchInput.consumeLeftButton() && !this.isNavKey(this.screenId)) {
                  this.pendingKey = -6;
               } else if (TouchInput.consumeRightButton() && !this.isNavKey(this.screenId)) {
                  this.pendingKey = -7;
               } else {
                  if (TouchInput.checkRegionB()) {
                     this.pendingKey = -7;
                  }

                  if (TouchInput.checkRegionA()) {
                     this.pendingKey = -6;
                  }
               }
            }

            // A touch that produced a key is dispatched like a key press; otherwise each screen
            // tests the touch zones that the paint code of an earlier frame placed.
            if (!this.isIdle()) {
               this.keyPressed(this.pendingKey);
            } else {
               switch(this.screenId) {
               case -11:
                  if (TouchInput.isZoneHovered(1) && TouchInput.isZonePressed(1)) {
                     this.setScreen((byte)-1, (byte)-8);
                  }
                  break;
               case -8:
                  this.scene.handlePointer(TouchInput.gridX, TouchInput.gridY);
                  break;
               case -7:
                  if (TouchInput.isZoneHovered(1) && TouchInput.isZonePressed(1)) {
                     this.handlePromptKey(-6);
                  } else if (TouchInput.isZoneHovered(2) && TouchInput.isZonePressed(2)) {
                     this.handlePromptKey(-7);
                  }
                  break;
               case -6:
                  if (TouchInput.isZoneHovered(1) && TouchInput.isZonePressed(1)) {
                     this.handleLoginKey(-6);
                  } else if (TouchInput.isZoneHovered(2) && TouchInput.isZonePressed(2)) {
                     this.handleLoginKey(-7);
                  }
                  break;
               case -5:
                  // Side panels act as keys -1 and -2; any other touch is hit-tested against the
                  // list, and a focused item becomes select key -5.
                  if (TouchInput.isLeftPanelHit()) {
                     this.pendingKey = -1;
                  } else if (TouchInput.isRightPanelHit()) {
                     this.pendingKey = -2;
                  } else {
                     this.pendingKey = -1000;
                     if (this.menu != null) {
                        this.menu.hitTest(TouchInput.pointerX, TouchInput.pointerY);
                        if (GameScene.focusState != -1) {
                           this.pendingKey = -5;
                        }
                     }
                  }
                  break;
               case -4:
                  // Falls through into the empty cases, so on this screen only region A has an
                  // effect.
                  if (TouchInput.checkRegionA()) {
                     this.pendingKey = -6;
                  }
               case -10:
               case -9:
               default:
                  break;
               case -3:
                  this.scene.handlePointer(TouchInput.gridX, TouchInput.gridY);
                  break;
               case -2:
                  if (TouchInput.isZoneHovered(1) && TouchInput.isZonePressed(1)) {
                     this.handleDialogKey(-6);
                  } else if (TouchInput.isZoneHovered(2) && TouchInput.isZonePressed(2)) {
                     this.handleDialogKey(-7);
                  }
                  break;
               case -1:
                  if (TouchInput.isZoneHovered(1) && TouchInput.isZonePressed(1)) {
                     this.handleMenuKey(-6);
                  } else if (TouchInput.isZoneHovered(2) && TouchInput.isZonePressed(2)) {
                     this.handleMenuKey(-7);
                  }
               }

               // Touch handlers that only set pendingKey are dispatched through the same key path
               // below.
               if (!this.isIdle()) {
                  this.keyPressed(this.pendingKey);
               }
            }
         }

         // while locked, only the select and soft keys get through
         if (this.pendingKey != -1000 && this.keyHeld && !GameClientConfig.isConnected && (this.keyLock != 1 || this.pendingKey == -5 || this.pendingKey == -6 || this.pendingKey == -7)) {
            // The first key let through under a lock ends it, so reset blocks keys only until one
            // select or soft key is handled; while GameClientConfig.isConnected is true no key is
            // dispatched at all.
            if (this.keyLock == 1) {
               this.keyLock = 2;
            }

            switch(this.screenId) {
            case -11:
               // On the splash any key skips straight to screen -1.
               this.setScreen((byte)-1, (byte)-8);
               break;
            case -8:
               this.scene.handleKey(this.pendingKey);
               break;
            case -7:
               this.handlePromptKey(this.pendingKey);
               break;
            case -6:
               this.handleLoginKey(this.pendingKey);
               break;
            case -5: {
               int key = this.pendingKey;
               if (this.menu != null) {
                  this.menu.handleKey(key);
                  if (GameScene.focusState != -1) {
                     // The row index chosen in the table also indexes serverList, so both must
                     // keep the same order.
                     this.selectedOption = (byte)((TableList)this.menu.getFocused()).selectedRow;
                  }

                  if (key == -6 || key == -5) {
                     // A server with text in column 5 is not joined; GameClientConfig.isSoundOn is
                     // set instead, and this screen's paint then shows that text as a timed
                     // banner.
                     if (!this.serverList[this.selectedOption][5].equals("")) {
                        GameClientConfig.isSoundOn = true;
                     } else {
                        GameClientConfig.pageStep = (byte)Integer.parseInt(this.serverList[this.selectedOption][0]);
                        MessageSender.address = (new StringBuffer("socket://")).append(this.serverList[this.selectedOption][2]).toString();
                        this.setScreen((byte)-3, (byte)-5);
                        // The menu gets measure() before it is dropped, as every place in this
                        // class that discards it does.
                        if (this.menu != null) {
                           this.menu.measure();
                           this.menu = null;
                        }
                     }
                  } else if (key == -7) {
                     if (this.menu != null) {
                        this.menu.measure();
                        this.menu = null;
                     }

                     this.setScreen((byte)-8, (byte)-5);
                  }
               }
               break;
            }
            case -10:
            case -9:
            case -3:
            default:
               break;
            case -4: {
               int key = this.pendingKey;
               // Confirming on this screen retries from screen -8 and clears the flag when the
               // connection was lost; in any other state it quits.
               if (key == -6 || key == -5) {
                  if (HttpWorker.getInstance().isConnectionLost()) {
                     this.setScreen((byte)-8, (byte)-10);
                     HttpWorker.getInstance().connectionLost = false;
                  } else {
                     this.exit();
                  }
               }
               break;
            }
            case -2:
               this.handleDialogKey(this.pendingKey);
               break;
            case -1:
               this.handleMenuKey(this.pendingKey);
            }
         }

         // Every key, handled or not, lasts one frame.
         this.pendingKey = -1000;
         if (this.running) {
            this.graphics.setFont(GameClientConfig.smallFont);
            switch(this.screenId) {
            case -11:
               this.drawSplash(this.graphics);
               break;
            case -8:
               this.scene.paint(this.graphics);
               break;
            case -7: {
               Graphics g = this.graphics;
               UiPainter.getInstance().drawSpliceRect((byte)6, 0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
               int buttonY = GameClientConfig.screenCenterY + GameClientConfig.smallFontHeight;
               String leftLabel = LocalizedStrings.lookupString((byte)1, 1457);
               String rightLabel = LocalizedStrings.lookupString((byte)1, 1458);
               // Two 120x30 buttons 36 apart, centred on screenCenterX: with a centre of 320 the
               // left spans 182 to 302 and the right 338 to 458, and zones 1 and 2 are set to
               // match for the touch code of later frames.
               int buttonX = GameClientConfig.screenCenterX - 18 - 120;
               UiRenderer.drawBoxedText(leftLabel, buttonX, buttonY, 120, 30, g, false);
               UiRenderer.drawBoxedText(rightLabel, buttonX + 120 + 36, buttonY, 120, 30, g, false);
               TouchInput.setZone(1, buttonX, buttonY, 120, 30);
               TouchInput.setZone(2, buttonX + 120 + 36, buttonY, 120, 30);
               this.dialog.paint(g);
               break;
            }
            case -6: {
               Graphics g = this.graphics;
               UiPainter.getInstance().drawSpliceRect((byte)6, 0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
               // Centres one text line, 80 px down to the buttons and 30 px of button: height 400
               // and font 20 give top (400 - 130) / 2 = 135 and buttons at 215.
               int top = (GameClientConfig.screenHeight - (GameClientConfig.smallFontHeight + 80 + 30)) / 2;
               UiRenderer.drawOutlinedText(LocalizedStrings.lookupString((byte)1, 1456), GameClientConfig.screenCenterX, top, GameClientConfig.cellHeight, -1, 16777215, g);
               String leftLabel = LocalizedStrings.lookupString((byte)0, 8);
               String rightLabel = LocalizedStrings.lookupString((byte)0, 9);
               int buttonX = GameClientConfig.screenCenterX - 18 - 120;
               UiRenderer.drawBoxedText(leftLabel, buttonX, top + 80, 120, 30, g, false);
               UiRenderer.drawBoxedText(rightLabel, buttonX + 120 + 36, top + 80, 120, 30, g, false);
               TouchInput.setZone(1, buttonX, top + 80, 120, 30);
               TouchInput.setZone(2, buttonX + 120 + 36, top + 80, 120, 30);
               break;
            }
            case -5: {
               Graphics g = this.graphics;
               UiRenderer.drawCheckerBackground(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight, g);
               UiRenderer.drawFullScreenText(LocalizedStrings.lookupString((byte)1, 1473), g);
               UiRenderer.drawDialogButtons(LocalizedStrings.lookupString((byte)1, 1474), LocalizedStrings.lookupString((byte)0, 1), g);
               if (this.menu != null) {
                  this.menu.paintAll(g);
               }

               // Shows column 5 of the chosen row once a blocked server has been confirmed.
               if (GameClientConfig.isSoundOn) {
                  UiRenderer.drawTimedBanner(g, this.serverList[this.selectedOption][5]);
               }

               UiRenderer.drawCornerIcon(this.graphics);
               break;
            }
            case -4:
               UiRenderer.drawDialogByCode(this.graphics, this.loadingText, (byte)0);
               break;
            case -3: {
               Graphics g = this.graphics;
               UiRenderer.drawLoadingScreen(g);
               UiRenderer.drawOutlinedText(this.hintText, GameClientConfig.screenCenterX, GameClientConfig.screenCenterY + 10, GameClientConfig.cellHeight, -1, 16762624, g);
               // The hand-off waits for the second loading frame with argument -5, so at least one
               // loading frame is flushed first.
               if (this.screenArg == -5 && this.idleTicks < 2 && ++this.idleTicks == 2) {
                  HttpWorker.getInstance().stop();
                  // Ends the loop after this frame. The fields are dropped before startGame, and
                  // engine is cleared only after that call has used it.
                  this.running = false;
                  if (this.menu != null) {
                     this.menu.measure();
                  }

                  this.menu = null;
                  this.dialog = null;
                  this.serverList = null;
                  this.loadingImage = null;
                  this.splashLines = null;
                  this.graphics = null;
                  this.statusText = null;
                  this.hintText = null;
                  this.loadingText = null;
                  this.scene.dispose();
                  this.scene = null;
                  this.engine.startGame();
                  this.engine = null;
               }
               break;
            }
            case -2: {
               Graphics g = this.graphics;
               // Without useDevServer this screen shows message 1855 in a dialog box instead of
               // the image and two buttons.
               if (GameClientConfig.useDevServer) {
                  UiPainter.getInstance().drawSpliceRect((byte)6, 0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
                  int imageHeight = this.loadingImage.getHeight();
                  // The wrap only measures height; the block itself is drawn 380 wide, starting at
                  // screenCenterX - 190 so it is centred.
                  String[] lines = TextUtil.wrapText(this.statusText, 380);
                  int textHeight = GameClientConfig.smallFontHeight * lines.length;
                  // Shift binds looser than minus, so this halves the leftover height: screen 400,
                  // image 100 and two lines of 20 give (400 - 207) >> 1 = 96.
                  int top = GameClientConfig.screenHeight - (imageHeight + 17 + textHeight + 20 + 30) >> 1;
                  g.drawImage(this.loadingImage, GameClientConfig.screenCenterX, top, GameClientConfig.cellHeight);
                  UiRenderer.drawListTextBlock(this.statusText, GameClientConfig.screenCenterX - 190, top + imageHeight + 17, 380, GameClientConfig.listRowCount, -1, 16777215, g);
                  String leftLabel = LocalizedStrings.lookupString((byte)1, 1461);
                  String rightLabel = LocalizedStrings.lookupString((byte)1, 1462);
                  int buttonY = top + imageHeight + 17 + textHeight + 20;
                  int buttonX = GameClientConfig.screenCenterX - 18 - 120;
                  UiRenderer.drawBoxedText(leftLabel, buttonX, buttonY, 120, 30, g, false);
                  UiRenderer.drawBoxedText(rightLabel, buttonX + 120 + 36, buttonY, 120, 30, g, false);
                  TouchInput.setZone(1, buttonX, buttonY, 120, 30);
                  TouchInput.setZone(2, buttonX + 120 + 36, buttonY, 120, 30);
               } else {
                  UiRenderer.drawDialogByCode(g, LocalizedStrings.lookupString((byte)1, 1855), (byte)0);
               }
               break;
            }
            case -1: {
               Graphics g = this.graphics;
               UiPainter.getInstance().drawSpliceRect((byte)6, 0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
               int imageHeight = this.loadingImage.getHeight();
               int top = GameClientConfig.screenHeight - (imageHeight + 17 + GameClientConfig.smallFontHeight + 20 + 30) >> 1;
               g.drawImage(this.loadingImage, GameClientConfig.screenCenterX, top, GameClientConfig.cellHeight);
               int textY = top + imageHeight + 17;
               int centerX = GameClientConfig.screenCenterX;
               UiRenderer.drawOutlinedText(LocalizedStrings.lookupString((byte)1, 1459), centerX, textY, GameClientConfig.cellHeight, -1, 16777215, g);
               int buttonY = textY + (GameClientConfig.smallFontHeight + 20);
               String leftLabel = LocalizedStrings.lookupString((byte)0, 8);
               String rightLabel = LocalizedStrings.lookupString((byte)0, 9);
               int buttonX = GameClientConfig.screenCenterX - 18 - 120;
               UiRenderer.drawBoxedText(leftLabel, buttonX, buttonY, 120, 30, g, false);
               UiRenderer.drawBoxedText(rightLabel, buttonX + 120 + 36, buttonY, 120, 30, g, false);
               // Zones are enlarged by one font height above and below the buttons, so touches
               // near them still count.
               TouchInput.setZone(1, buttonX, buttonY - GameClientConfig.smallFontHeight, 120, 30 + (GameClientConfig.smallFontHeight << 1));
               TouchInput.setZone(2, buttonX + 120 + 36, buttonY - GameClientConfig.smallFontHeight, 120, 30 + (GameClientConfig.smallFontHeight << 1));
               // Starting at 10 the count reaches -1 after 11 frames and switches on the 12th, at
               // least 1.2 s; a key resets it to 40.
               if (this.countdown >= 0) {
                  --this.countdown;
               } else {
                  this.setScreen((byte)-8, (byte)-1);
               }
            }
            }

            this.flushGraphics();
         }

         long elapsed = TextUtil.now() - frameStart;

         // keep each frame at least 100 ms long
         try {
            // A late frame only yields, so slow frames are not stretched further; an interrupt
            // just ends the wait early.
            if (elapsed < 100L) {
               synchronized(this) {
                  this.wait(100L - elapsed);
               }
            } else {
               Thread.yield();
            }
         } catch (InterruptedException e) {
         }
      }

   }

   /**
    * Called on the UI thread and only records the key; run acts on it in its next frame.
    */
   public final void keyPressed(int keyCode) {
      this.pendingKey = keyCode;
      this.keyHeld = true;
   }

   public final void keyReleased(int keyCode) {
      this.pendingKey = keyCode;
      this.keyHeld = false;
   }

   /**
    * IndexListener events map onto press and release, so onChange behaves like a release and is
    * never dispatched.
    */
   public final void onSelect(int keyCode) {
      this.keyPressed(keyCode);
   }

   public final void onChange(int keyCode) {
      this.keyReleased(keyCode);
   }

   /**
    * Press coordinates go to the scene's handlePointer on screens -8 and -3; release coordinates
    * go to the zone, panel and list tests.
    */
   protected final void pointerPressed(int x, int y) {
      TouchInput.gridX = x;
      TouchInput.gridY = y;
   }

   protected final void pointerReleased(int x, int y) {
      TouchInput.swipeX = x;
      TouchInput.anchorX = x;
      TouchInput.eventX = x;
      TouchInput.pointerX = x;
      TouchInput.swipeY = y;
      TouchInput.anchorY = y;
      TouchInput.eventY = y;
      TouchInput.pointerY = y;
   }

   protected final void pointerDragged(int x, int y) {
   }

   private boolean isIdle() {
      if (this.pendingKey == -1000) {
         return true;
      } else {
         return false;
      }
   }

   private boolean isNavKey(int screen) {
      for(int index = 0; index < this.navKeys.length; ++index) {
         if (screen == this.navKeys[index]) {
            return true;
         }
      }

      return false;
   }

   /**
    * Switches screens and prepares the target's state; input and painting follow screenId from the
    * next phase of run. It can recurse: screen -5 without a menu goes on to -3 with argument -5.
    */
   public final void setScreen(byte screen, byte arg) {
      this.screenId = screen;
      this.screenArg = arg;
      UiRenderer.progressValue = 0;
      switch(screen) {
      case -11:
         // Five lines, drawn vertically centred by drawSplash.
         this.splashLines = new String[]{"健 康 游 戏 忠 告", "抵制不良游戏,拒绝盗版游戏.", "注意自我保护,谨防受骗上当", "适度游戏益脑,沉迷游戏伤身.", "合理安排时间,享受健康生活."};
         break;
      case -10:
      default:
         break;
      case -9:
      case -6:
         break;
      case -8:
         this.loadingImage = null;
         this.splashLines = null;
         // Screen -8 drops the splash and loading data, which screens -2 and -1 load again when
         // shown.
         this.scene.refresh();
         break;
      case -7:
         this.dialog = new ItemList(null, GameClientConfig.serverBaseUrl, 16777215, null, (byte)2);
         this.dialog.topY += GameClientConfig.smallFontHeight + GameClientConfig.smallFontHeight;
         break;
      case -5:
         this.selectedOption = 0;
         if (this.menu == null) {
            this.setScreen((byte)-3, (byte)-5);
         }
         break;
      case -4:
         // The message follows the connection state: lost first, then online, else a third text.
         if (HttpWorker.getInstance().isConnectionLost()) {
            this.loadingText = LocalizedStrings.lookupString((byte)1, 435);
         } else if (HttpWorker.getInstance().isOnline()) {
            this.loadingText = LocalizedStrings.lookupString((byte)1, 436);
         } else {
            this.loadingText = LocalizedStrings.lookupString((byte)1, 1477);
         }
         break;
      case -3:
         this.frameCounter = 0;
         // Only argument -9 sets a hint; any other argument keeps the last hintText.
         if (this.screenArg == -9) {
            this.hintText = LocalizedStrings.lookupString((byte)1, 1450);
            this.scene.cancel();
         }
         break;
      case -2:
         this.selectedOption = 0;
         this.statusText = LocalizedStrings.lookupString((byte)1, 1460);
         // Screen -8 may have dropped it; with the flag on this screen draws it as -1 does.
         if (this.loadingImage == null) {
            this.loadingImage = TextUtil.loadImage("/loading1.png");
         }
         break;
      case -1:
         this.selectedOption = 0;
         if (this.loadingImage == null) {
            this.loadingImage = TextUtil.loadImage("/loading1.png");
         }
      }

   }

   /**
    * Keys -1 to -4 flip between the two options; -6 and -7 pick option 0 or 1 and confirm through
    * -5, which turns sound on for 0 and off for 1, saves and moves to screen -8.
    */
   private void handleMenuKey(int key) {
      this.countdown = 40;
      if (key != -3 && key != -1 && key != -4 && key != -2) {
         if (key == -6) {
            this.selectedOption = 0;
            this.handleMenuKey(-5);
         } else if (key == -7) {
            this.selectedOption = 1;
            this.handleMenuKey(-5);
         } else if (key == -5) {
            if (this.selectedOption == 0) {
               SoundPlayer.soundEnabled = true;
            } else {
               SoundPlayer.soundEnabled = false;
            }

            saveSettings();
            this.setScreen((byte)-8, (byte)-1);
         }
      } else {
         this.selectedOption = (byte)(this.selectedOption == 0 ? 1 : 0);
      }

   }

   /**
    * With useDevServer off only -5 leaves this screen; with it on, the same two-option pattern as
    * handleMenuKey sets screenMode to 0 or 1, saves and moves to screen -8.
    */
   private void handleDialogKey(int key) {
      if (!GameClientConfig.useDevServer) {
         if (key == -5) {
            this.setScreen((byte)-8, (byte)-1);
         }
      } else if (key == -6) {
         this.selectedOption = 0;
         this.handleDialogKey(-5);
      } else if (key == -7) {
         this.selectedOption = 1;
         this.handleDialogKey(-5);
      } else if (key != -3 && key != -1 && key != -4 && key != -2) {
         if (key == -5) {
            GameClientConfig.screenMode = (byte)(this.selectedOption == 0 ? 0 : 1);
            saveSettings();
            this.setScreen((byte)-8, (byte)-2);
         }
      } else {
         this.selectedOption = (byte)(this.selectedOption == 0 ? 1 : 0);
      }

   }

   /**
    * fadeAlpha runs 0, 10 up to 250, so 26 frames of at least 100 ms, about 2.6 s, pass before
    * showSplash clears and the next frame shows screen -1; the whole screen is zone 1, so a tap
    * skips ahead.
    */
   private void drawSplash(Graphics g) {
      if (showSplash) {
         UiPainter.getInstance().drawSpliceRect((byte)6, 0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
         int top = (GameClientConfig.screenHeight - this.splashLines.length * GameClientConfig.smallFontHeight) / 2;

         for(int line = 0; line < this.splashLines.length; ++line) {
            UiRenderer.drawOutlinedText(this.splashLines[line], GameClientConfig.screenWidth / 2, top + line * GameClientConfig.smallFontHeight, GameClientConfig.cellHeight, 0, 16763966, g);
         }

         if (this.fadeAlpha >= 0) {
            UiRenderer.drawPanelBox(this.fadeAlpha << 24, 0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight, g);
         }

         if (this.fadeAlpha < 245) {
            this.fadeAlpha += 10;
         } else {
            showSplash = false;
         }

         TouchInput.setZone(1, 0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
      } else {
         this.setScreen((byte)-1, (byte)-8);
      }

   }

   /**
    * Builds the server table from a resource layout and does nothing when rows is null. rows holds
    * the visible text, one entry per table column in each row, and servers the data used on
    * confirm, so row i of both must describe the same server.
    */
   public final void loadServerList(String[][] servers, String[][] rows) {
      if (rows != null) {
         this.serverList = servers;
         if (this.menu != null) {
            this.menu.measure();
         }

         this.menu = null;
         this.menu = new GameScene();
         this.menu.loadFromResource("/data/ui/server_List.bin");
         TableList table = (TableList)this.menu.getObject((byte)0);
         table.setHeaders(new String[]{LocalizedStrings.lookupString((byte)1, 1484), LocalizedStrings.lookupString((byte)1, 1485), LocalizedStrings.lookupString((byte)1, 1486)}, 2762026, 16762624);
         table.highlightColor = 9266715;

         for(int row = 0; row < rows.length; ++row) {
            Cell[] cells = new Cell[table.getColumnCount()];

            for(int column = 0; column < table.getColumnCount(); ++column) {
               cells[column] = new Cell();
               // Every column except the first passes true as the last argument.
               cells[column].setContent(null, new int[]{GameClientConfig.colorDarkGreen}, new String[]{rows[row][column]}, null, null, -1, null, column != 0);
            }

            table.addRow(cells);
         }

         // Selects the table by its align id, the same id that item hit tests pass to select.
         this.menu.select(table.align);
         this.menu.pairType = 2;
         this.menu.relayout();
      }

   }

   /**
    * Confirming moves to the URL prompt -7, -7 goes back to screen -8, and other keys do nothing.
    */
   private void handleLoginKey(int key) {
      if (key != -6 && key != -5) {
         if (key == -7) {
            this.setScreen((byte)-8, (byte)-6);
         }
      } else {
         this.setScreen((byte)-7, (byte)-6);
      }

   }

   /**
    * Confirming opens serverUrl and quits, -7 exits, and any other key goes to dialog.handleKey.
    */
   private void handlePromptKey(int key) {
      if (key != -6 && key != -5) {
         if (key == -7) {
            this.exit();
         } else {
            this.dialog.handleKey(key);
         }
      } else {
         TextUtil.openUrl(this.engine.application, GameClientConfig.serverUrl);
         this.engine.quit();
      }

   }

   public final void show() {
      Display.getDisplay(this.engine.application).setCurrent(this);
   }

   /**
    * Music is paused only on screen -8 with sound on; musicSuspended lets showNotify restart it
    * only after such a pause.
    */
   protected final void hideNotify() {
      if (SoundPlayer.soundEnabled && this.screenId == -8) {
         GameClientConfig.music.stop();
         this.musicSuspended = true;
      }

   }

   protected final void showNotify() {
      if (SoundPlayer.soundEnabled && this.screenId == -8 && this.musicSuspended) {
         GameClientConfig.music.play("/mid/0.mid");
         this.musicSuspended = false;
      }

   }

   /**
    * The login scene's owner calls: a server list (or, with flag, the exit prompt). With no list the
    * server was already chosen by the reply, and screen -5 goes straight to the game.
    */
   public final void connect(String[][] servers, String[][] rows, boolean flag) {
      if (flag) {
         this.setScreen((byte)-6, (byte)-8);
      } else {
         this.loadServerList(servers, rows);
         this.setScreen((byte)-5, (byte)-8);
      }
   }

   /**
    * Picks the first server of the list without showing it, as confirming row 0 of screen -5 does.
    */
   public final void connect(String[][] servers) {
      // servers[0][0] must parse as an integer.
      GameClientConfig.pageStep = (byte)Integer.parseInt(servers[0][0]);
      MessageSender.address = (new StringBuffer("socket://")).append(servers[0][2]).toString();
      this.setScreen((byte)-3, (byte)-5);
   }

   /**
    * Locks the keys to select and the soft keys while a login thread runs.
    */
   public final void reset() {
      this.keyLock = 1;
   }

   /**
    * Shows this canvas again after a native form.
    */
   public final void clear() {
      this.show();
   }

   /**
    * Replaces the current display with an AuthForm; clear() shows this canvas again afterwards.
    */
   public static void showPrompt(AccountManager manager, LoginView view, byte mode, String title) {
      Display.getDisplay(GameMIDlet.getInstance()).setCurrent(new AuthForm(manager, view, mode, title));
   }

   private static final String SETTINGS = "settings";

   /**
    * Saves the account, the password, the remember-password tick, sound and network mode.
    */
   public static void saveSettings() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         // Record layout, read back by loadSettings in this order: three UTF strings from
         // menuLabels, two booleans, three bytes, then chatInput and userName. A null string makes
         // writeUTF throw, which is caught and printed, and no record is written.
         for (int i = 0; i < 3; i++) {
            // The password is kept only while remember-password is ticked.
            out.writeUTF(i == 1 && !GameClientConfig.isTouchEnabled ? "" : GameClientConfig.menuLabels[i]);
         }
         out.writeBoolean(GameClientConfig.isTouchEnabled);
         out.writeBoolean(SoundPlayer.soundEnabled);
         out.writeByte(GameClientConfig.screenMode);
         out.writeByte(GameClientConfig.connectionType);
         out.writeByte(GameClientConfig.currentPage);
         out.writeUTF(GameClientConfig.chatInput);
         out.writeUTF(GameClientConfig.userName);
         byte[] data = bytes.toByteArray();
         RecordStore store = RecordStore.openRecordStore(SETTINGS, true);
         // The first save adds the record, which gets id 1 in a new store; later saves overwrite
         // id 1.
         if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads back what saveSettings wrote; with no record the defaults stay.
    */
   public static void loadSettings() {
      try {
         // Creating on open gives an empty store on first run, so the defaults stay. A record
         // shorter than the layout throws after the earlier fields were already assigned, and the
         // exception is only printed.
         RecordStore store = RecordStore.openRecordStore(SETTINGS, true);
         if (store.getNumRecords() > 0) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            for (int i = 0; i < 3; i++) {
               GameClientConfig.menuLabels[i] = in.readUTF();
            }
            GameClientConfig.isTouchEnabled = in.readBoolean();
            SoundPlayer.soundEnabled = in.readBoolean();
            GameClientConfig.screenMode = in.readByte();
            GameClientConfig.connectionType = in.readByte();
            GameClientConfig.currentPage = in.readByte();
            GameClientConfig.chatInput = in.readUTF();
            GameClientConfig.userName = in.readUTF();
         }
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
