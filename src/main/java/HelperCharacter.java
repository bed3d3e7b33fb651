/*
 * Drives a non-player character that can stand still or patrol among five points, reacts once when
 * the player steps within 60 units on both axes, and draws a head icon and a speech bubble. update
 * first consumes pending step codes while actState is 1, then lets the base class update, and only
 * continues with patrol and proximity work when nodeState equals Node.STATE_DISABLED and the
 * character is walking. paint reads wasActive, which update keeps in step with walking, to decide
 * whether the icon and bubble appear. setRawData feeds both the icon ids that paint uses and the
 * suffixes that getDisplayName appends.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 陪伴角色
// 说明：可在出生点附近随机巡逻，玩家靠近时播放动作并喊话
public final class HelperCharacter extends GameCanvas2 {

    public static Image icon = null; // 头顶图标图集，每个图标12x13

    public byte state = 0; // 巡逻状态：0=不动、1=巡逻、2=等待后恢复巡逻

    private int timer = 0; // 状态2下的计时器

    /**
     * Five x,y pairs in ten shorts, built lazily by wander and kept until the waiting state clears
     * them.
     */
    private short[] waypoints = null; // 巡逻点坐标，共5个点

    private byte idleTicks = 0; // 巡逻时的空闲帧数

    public byte[] displayIds = null; // 需要显示的图标索引

    public byte mode = 0; // 为1时玩家靠近会触发动作与喊话

    public byte linkedIndex = -1; // 玩家靠近时播放的动作，-1表示不播放

    public short targetX = -1, targetY = -1;

    public String label = ""; // 喊话内容

    private boolean inRange; // 玩家是否在附近

    public byte[] rawData = null; // 原始图标数据

    /**
     * Copy of walking from the last pass that got past the nodeState check; paint draws icon and
     * bubble only while it is true.
     */
    private boolean wasActive = true; // 上一帧是否处于活动状态

    public HelperCharacter() {
        this.kind = 2;
        this.priority = 2;
        this.rawData = null;
    }

    // 设置原始数据
    public final void setRawData(byte[] newData) {
        this.rawData = newData;
        this.displayIds = null;
        if (this.rawData != null) {
            // A first id of 4 or less means a single head icon, e.g. {2} gives displayIds {2};
            // otherwise the same array is shared, e.g. {7, 9}, which paint skips because it needs
            // exactly one id of 4 or less.
            if (this.rawData[0] <= 4) {
                this.displayIds = new byte[]{this.rawData[0]}; // 只取第0个
            } else {
                this.displayIds = this.rawData; // 全部使用
            }
        }
        // hasText mirrors whether any ids exist, and the speech shown when the player approaches
        // requires it.
        if (this.displayIds != null) {
            this.hasText = true;
        } else {
            this.hasText = false;
        }
    }

    // 每帧更新：巡逻、归位以及玩家靠近时的处理
    public final byte update() {
        if (this.actState == 1) {
            this.refreshState(); // 刷新状态
            // 重置方向与动画
            if (!this.pendingReset) {
                // While pendingReset is set this reset of direction and animation is skipped; the
                // flag is cleared only at the end of a full update pass.
                this.setDirection((byte) 0);
                this.setAnimation((byte) 0, this.defaultSpeed);
            }

            if (this.step == 6) {
                this.step = 0;
                // E.g. frameCounter 41 leaves remainder 1, so waitTimer becomes 50 and the bubble
                // is hidden; at 40 neither happens.
                if (this.frameCounter % 20 > 0) { // 帧数不能被20整除时
                    this.waitTimer = 50;
                    this.hideBubble();
                }
            }

            // Step code 4 opens the dialog named by dialogId and code 5 is simply cleared, so each
            // code acts only once.
            if (this.step == 4) {
                // 打开对话
                this.openDialog(this.dialogId, true, false);
                this.step = 0;
            } else if (this.step == 5) {
                this.step = 0;
            }
        }

        super.update();

        // Any other nodeState returns 0 before patrol or proximity checks run.
        if (this.nodeState != Node.STATE_DISABLED) {
            return 0;
        }

        if (this.walking) {
            if (!this.wasActive) {
                this.wasActive = true;
            }
        } else if (this.wasActive) {
            this.wasActive = false;
        }

        if (!this.walking) {
            return 0;
        }

        // 巡逻与归位
        if (this.state == 1) { // 巡逻
            // Idle frames count only while no action plays; after 30 the next waypoint is chosen
            // unless blocked[0] is set, and wander resets the count.
            if (actState == 0) {
                this.idleTicks++;
                if (this.idleTicks >= 30 && !this.blocked[0]) { // 空闲30帧后走向下一个巡逻点
                    this.wander();
                }
            }
        } else if (this.state == 2) { // 等待计时结束后恢复巡逻
            // Waits 100 frames after activate, then drops the old waypoints so wander rebuilds
            // them around the current position and returns the state to 1.
            if (this.timer < 100) {
                this.timer++;
            } else if (!this.blocked[0]) { // 如果没被阻挡
                this.waypoints = null;
                this.wander();
            }
        }

        Node playerObj = game.player;
        // An inclusive box of 60 each way on both axes, not a distance; e.g. a player 50 right and
        // 60 below is inside.
        if (playerObj.posX >= this.posX - 60 && playerObj.posY >= this.posY - 60 && playerObj.posX <= this.posX + 60 && playerObj.posY <= this.posY + 60) {
            // inRange makes the reaction fire only on the frame the player enters, not on every
            // frame spent inside.
            if (!this.inRange) { // 玩家刚进入范围
                if (this.mode == 0x1) {
                    if (this.linkedIndex != -1 && this.actState == 0) {
                        this.setAnimation(this.linkedIndex, this.defaultSpeed);
                    }
                    // 有喊话内容时显示
                    if (!this.label.equals("") && this.hasText) {
                        String text = this.label;
                        // The length check needs text after the five-character prefix; a label of
                        // exactly that prefix is shown whole as a pop-up.
                        if (this.label.length() > 5 && this.label.substring(0, 5).equals("<pp/>")) {
                            // 由指定的角色以气泡形式喊话
                            GameCanvas2 speaker = game.findActor(Integer.parseInt(this.targetIdText), (byte) 2);
                            text = this.label.substring(5);
                            // The bubble goes to the kind-2 actor whose id is targetIdText parsed
                            // as an integer; with no such actor nothing is shown at all.
                            if (speaker != null) {
                                speaker.bubbleMode = 1;
                                speaker.bubbleStart = TextUtil.now();
                                speaker.bubbleText = text;
                            }
                        }
                        // After the prefix is stripped, text differs from label, so a prefixed
                        // label never also opens the pop-up.
                        if (text.equals(this.label)) { // 没有前缀时弹出提示文本
                            // The pop-up uses palette 7, carries nameText as its raw text, and is
                            // handed to screenManager with that same palette value.
                            RichText richText = new RichText();
                            richText.palette = 7;
                            richText.rawText = this.nameText;
                            richText.allocate(0, 0);
                            richText.setText(text);
                            game.screenManager.show(richText.palette, richText);
                        }
                    }
                }
                this.inRange = true;
            }
        } else if (this.inRange) {
            // Leaving the box restores animation 0 only if the linked action is still current, so
            // an action started meanwhile is kept.
            if (this.mode == 0x1 && this.linkedIndex != -1 && this.actState == this.linkedIndex) {
                this.setAnimation((byte) 0, this.defaultSpeed);
            }
            this.inRange = false;
        }

        if (this.pendingReset) {
            this.pendingReset = false;
        }
        return 1;
    }

    // 巡逻中的角色进入等待状态并重置计时
    public final void activate() {
        // A standing character in state 0 ignores this, while a patrolling or already waiting one
        // restarts the 100-frame wait.
        if (this.state > 0) {
            this.state = 2;
            this.timer = 0;
        }
    }

    public final void paintOverlay(Graphics g) {
        super.paintOverlay(g);
        if (this.nodeState != Node.STATE_DISABLED) {
            return;
        }
    }

    // 获取显示名，附加图标对应的名称
    public final String getDisplayName() {
        String name = this.nameText;

        // With no raw data nameText comes back unchanged; e.g. {7, 9} returns nameText followed by
        // two bracketed position names, while ids 0 to 5 add nothing.
        if (this.rawData != null) {
            for (byte i = 0; i < this.rawData.length; i++) {
                // Only ids above 5 add a "[name]" suffix, and each such id must be a valid index
                // into ColorTable.positionNames.
                if (this.rawData[i] > 5) {
                    name = new StringBuffer(String.valueOf(name)).append("[").append(ColorTable.positionNames[this.rawData[i]]).append("]").toString();
                }
            }
            return name;
        } else {
            return name;
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        // Screen position relative to the camera.
        int iX = this.posX - game.cameraX;
        int iY = this.posY - game.cameraY;

        if (this.wasActive) {
            // 只有一个图标且索引不大于4时绘制头顶图标
            if (this.displayIds != null && this.displayIds.length == 1 && this.displayIds[0] <= 4) {
                // This is the single-id case setRawData creates for a first id of 4 or less; the
                // shift centres the 12-pixel icon and lifts it by its height above rowOffset.
                iX -= 6; // 图标大小12*13
                iY += this.rowOffset - 13;
                boolean raised = false;
                // When ScrollShop.activeTab is below 2 the icon sits one small-font line higher.
                if (ScrollShop.activeTab < 2) {
                    raised = true;
                }
                iY -= raised ? ScreenConfig.smallFontHeight : 0;
                int textWidth = 0;
                if (game.screenIndex < 5) {
                    if (this.displayIds[0] == 2) {
                        // textWidth is a quarter of the mission font image width, and the blinking
                        // box is three such widths plus 10 wide.
                        textWidth = ScreenConfig.imgMissionFont.getWidth() >> 2;
                        // blinkCounter % 8 is 5, 6 or 7 in three frames of every eight, which
                        // makes the box blink.
                        if (GameState.blinkCounter % 8 > 4) { // 闪烁显示
                            UiRenderer.drawBackgroundBox(iX, iY, (textWidth * 3) + 10, ScreenConfig.imgMissionFont.getHeight() + 4, g);
                            UiRenderer.drawMissionIcon(iX + 5, iY + 2, this.displayIds[0], g);
                        }
                    } else if (this.displayIds[0] == 0) {
                        textWidth = ScreenConfig.imgMissionFont.getWidth() >> 2;
                        if (GameState.blinkCounter % 8 > 4) {
                            UiRenderer.drawBackgroundBox(iX, iY, (textWidth * 3) + 10, ScreenConfig.imgMissionFont.getHeight() + 4, g);
                            UiRenderer.drawMissionIcon(iX + 5, iY + 2, this.displayIds[0], g);
                        }
                    }
                    // Ids other than 0 and 2 leave textWidth at 0, so only ids 0 and 2 push the
                    // icon further left; the source x in the strip is id times 12, e.g. id 3 reads
                    // from x 36.
                    UiRenderer.drawImageClipped(icon, (iX - textWidth) - 6, iY, this.displayIds[0] * 12, 0, 12, 13, g);
                } else {
                    // From screenIndex 5 upward the icon is drawn at the centred position with no
                    // box.
                    UiRenderer.drawImageClipped(icon, iX, iY, this.displayIds[0] * 12, 0, 12, 13, g);
                }
            }
            this.drawBubbleText(g, this.bubbleText);
        }
    }

    public final void release() {
        super.release();
        // Runs after the base release and puts the listed fields back to their initializer values.
        this.waypoints = null;
        this.displayIds = null;
        this.rawData = null;
        this.state = 0;
        this.mode = 0;
        this.linkedIndex = -1;
        this.targetX = -1;
        this.targetY = -1;
        this.label = "";
        this.inRange = false;
    }

    // 巡逻：随机走向当前位置周围的一个巡逻点
    private void wander() {
        // Point order is the current spot, 10 left, 10 right, 10 down, then 10 up in y.
        if (this.waypoints == null) { // 以当前位置及上下左右各10生成巡逻点
            this.waypoints = new short[10];
            this.waypoints[0] = this.posX;
            this.waypoints[1] = this.posY;
            this.waypoints[2] = (short) (this.posX - 10);
            this.waypoints[3] = this.posY;
            this.waypoints[4] = (short) (this.posX + 10);
            this.waypoints[5] = this.posY;
            this.waypoints[6] = this.posX;
            this.waypoints[7] = (short) (this.posY + 10);
            this.waypoints[8] = this.posX;
            this.waypoints[9] = (short) (this.posY - 10);
        }
        // Every wander puts the character back in patrol state 1 with a fresh idle count.
        this.idleTicks = 0;
        this.state = 1;
        int waypoint = TextUtil.toIndex(TextUtil.randomInt(5));
        // Pair k is stored at k*2 (x) and k*2+1 (y), so waypoint must be 0 to 4.
        this.moveTo((int) this.waypoints[waypoint << 1], (int) this.waypoints[(waypoint << 1) + 1], (byte) 3);
    }
}
