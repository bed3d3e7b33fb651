/*
 * Single-line text field painted over a frame and tied to the shared Display2.textInput editor.
 * setVisible(true) activates the editor with the field's text and sets focus; setVisible(false)
 * clears and deactivates it. paint draws the text in the focus or normal colour, masks it when
 * inputMode is 2, and blinks a caret while focused. handleKey passes navigation keys on to the
 * scene by the field's align index.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class TextField2
extends LayoutNode {
    private GameScene menu;
    private byte mode = 0;
    byte inputMode = 1;
    private byte maxLength;
    String text = "";
    private byte normalColor;
    private byte focusColor;
    private byte caretDelay = 40;
    private String maskChars = "******************";
    private boolean focused = false;

    public TextField2(GameScene scene) {
        super(scene);
        this.menu = scene;
        this.kind = (byte)2;
    }

    /**
     * Stream order: base fields, mode, inputMode, maxLength, two bytes read and discarded, normal
     * colour index, focus colour index.
     */
    public final void read(DataInputStream dis) {
        try {
            super.read(dis);
            this.mode = dis.readByte();
            this.inputMode = dis.readByte();
            this.maxLength = dis.readByte();
            dis.readByte();
            dis.readByte();
            this.normalColor = dis.readByte();
            this.focusColor = dis.readByte();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g, short scrollY) {
        // While caretDelay is under 40 each paint raises it by one, and a masked field then shows
        // its last character unmasked.
        if (this.caretDelay < 40) {
            ++this.caretDelay;
        }
        UiPainter.getInstance().drawSpliceRect((byte)20, this.layoutX, this.layoutY - scrollY, this.width, this.height);
        // The caret shows on three of every six values of count; its x is the width of the text up
        // to the editor's length plus 4, then 3 more pixels.
        if (this.focused && count % 6 < 3) {
            int w = g.getFont().stringWidth(this.text.substring(0, Display2.textInput.getTextLength())) + 4;
            g.setColor(16777215);
            g.fillRect(this.layoutX + w + 3, this.layoutY - scrollY + 4, 2, GameClientConfig.smallFontHeight - 8);
        }
        byte colorIdx = this.focused ? this.focusColor : this.normalColor;
        if (this.inputMode == 2) {
            if (this.caretDelay < 40) {
                // Masks all but the last character: "abc" is drawn as "**c". maskChars holds 18
                // asterisks, so longer text makes substring throw StringIndexOutOfBoundsException.
                String str = String.valueOf(this.maskChars.substring(0, this.text.length() > 0 ? this.text.length() - 1 : 0)) + (this.text.length() >= 1 ? this.text.substring(this.text.length() - 1) : "");
                UiRenderer.drawOutlinedText(str, this.layoutX + 4, this.layoutY - scrollY, GameClientConfig.listRowCount, -1, Palette.colors[colorIdx], g);
            } else {
                UiRenderer.drawOutlinedText(this.maskChars.substring(0, this.text.length()), this.layoutX + 4, this.layoutY - scrollY, GameClientConfig.listRowCount, -1, Palette.colors[colorIdx], g);
            }
        } else {
            UiRenderer.drawOutlinedText(this.text, this.layoutX + 4, this.layoutY - scrollY, GameClientConfig.listRowCount, -1, Palette.colors[colorIdx], g);
        }
    }

    public final void handleKey(int direction) {
        // In mode 0 keys pass only while the editor is enabled, and then only -1 and -2; any other
        // mode passes every key.
        if (this.mode == 0) {
            if (!Display2.textInput.enabled) return;
            if (direction != -1 && direction != -2) {
                return;
            }
        }
        this.menu.selectWithKey(this.align, direction);
    }

    public final byte hitTest(int x, int y) {
        byte idx = -1;
        int[] bounds = new int[]{this.layoutX, this.layoutY - this.menu.pivotX, this.layoutX + this.width, this.layoutY + this.height - this.menu.pivotX};
        if (TouchInput.isInRect(x, y, bounds)) {
            // A hit returns the align index even when not visible, but only selects it when
            // visible.
            if (this.visible) {
                this.menu.select(this.align);
            }
            idx = this.align;
        }
        return idx;
    }

    public final void measure() {
    }

    public final void setVisible(boolean v) {
        if (v) {
            Display2.textInput.active = true;
            Display2.textInput.setText(this.text);
        } else {
            TextField2.closeInput();
        }
        this.focused = v;
    }

    public static void closeInput() {
        Display2.textInput.clear();
        Display2.textInput.active = false;
    }

    /**
     * inputVisible also pushes the text into the shared editor.
     */
    public final void setText(String text, boolean inputVisible) {
        this.text = text;
        if (inputVisible) {
            Display2.textInput.setText(text);
        }
    }
}
