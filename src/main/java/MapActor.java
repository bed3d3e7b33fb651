/*
 * A map entity of type 7 that reads two extra flags after its base data and draws itself through
 * an optional renderer. When highlighted it adds a blinking yellow outline. For a short time after
 * setHighlighted(true) it also shows an item icon beside itself, and actions are forwarded to the
 * owning screen with the entity id.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class MapActor extends Entity {
    Equipment attachedItem = null;
    boolean highlighted = false;
    private boolean useAttached = false;
    DeviceInfo renderer = null;
    /**
     * Counts draws since the last highlight and is capped at 42, so the byte never overflows.
     * After a reset to 0 the first draw makes it 1, so the icon shows on draws 1 to 40 and then
     * stays hidden.
     */
    private byte flashTimer = 0;

    public MapActor(ServerListScreen owner) {
        super(owner);
        this.type = 7;
    }

    public final void load(DataInputStream input) {
        try {
            // The read order must match the stream: base fields, then highlighted, then
            // useAttached, then one byte that is read and discarded.
            super.load(input);
            this.highlighted = input.readBoolean();
            this.useAttached = input.readBoolean();
            input.readByte();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public final void draw(Graphics graphics, short offsetY) {
        if (this.flashTimer < 42) {
            ++this.flashTimer;
        }

        // With useAttached set, an attached item selects drawWith shifted 2 pixels right; without
        // an item, draw is used. Without useAttached, drawPlain is used, and nothing is drawn when
        // renderer is null.
        if (this.useAttached) {
            if (this.attachedItem != null) {
                if (this.renderer != null) {
                    this.renderer.drawWith(this.x + 2, this.y - offsetY, graphics, this.attachedItem);
                }
            } else if (this.renderer != null) {
                this.renderer.draw(this.x, this.y - offsetY, graphics);
            }
        } else if (this.renderer != null) {
            this.renderer.drawPlain(this.x, this.y - offsetY, graphics);
        }

        if (this.highlighted) {
            short left = this.x;
            int top = this.y - offsetY;
            short right = this.width;
            short bottom = this.height;
            graphics.setColor(255, 255, 0);
            // blinking double outline
            if (this.owner.tick % 6 < 3) {
                GraphicsHelper.drawRectOutline(left, top, right - 1, bottom - 1, graphics);
                GraphicsHelper.drawRectOutline(left - 1, top - 1, right + 1, bottom + 1, graphics);
            } else {
                GraphicsHelper.drawRectOutline(left + 2, top + 2, right - 5, bottom - 5, graphics);
                GraphicsHelper.drawRectOutline(left + 1, top + 1, right - 3, bottom - 3, graphics);
            }

            boolean flashing = this.flashTimer >= 1 && this.flashTimer <= 40;
            if (flashing && this.renderer != null) {
                this.renderer.drawItem(this.attachedItem, this.x + 20, this.y - offsetY,
                        graphics);
            }
        }

    }

    public final void applyEffect(int type) {
        this.owner.onAction(this.id, type);
    }

    public final void clearAttached() {
        this.attachedItem = null;
    }

    public final void setHighlighted(boolean highlight) {
        this.highlighted = highlight;
        if (this.highlighted) {
            this.flashTimer = 0;
        }

    }
}
