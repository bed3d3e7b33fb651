/*
 * A map-placed sprite node. read loads a particle sprite by id, a cell position and two mirror
 * bits, and turns the cell into a pixel point. refreshBounds derives the sprite's pixel rectangle
 * once the sprite is ready. prepare registers or unregisters the node with its owner as that
 * rectangle meets or leaves the owner's bounds. paintFrame draws the sprite offset by the owner's
 * scroll, and execute releases the sprite resource.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class MapObject extends Node {
    private ParticleTarget sprite;

    public MapObject() {
        this.alignment = 1;
        this.state = 0;
        this.kind = 1;
        this.layer = 1;
    }

    public final void execute() {
        super.execute();

        if (sprite != null) {
            ResourceCache.release(ResourceCache.particles, sprite.id);
            sprite = null;
        }
    }

    public final void read(InputStream in) throws IOException {
        // The short id is turned into its decimal text to serve as the particle cache key; a
        // sprite already held is kept.
        short soft = (short) ImageDraw.readShort(in);
        String id = String.valueOf(soft);
        if (sprite == null) {
            sprite = (ParticleTarget) ResourceCache.get(ResourceCache.particles, id, false);
        }

        this.alignment = (byte) in.read();
        this.posY = (short) in.read();
        this.posX = (short) in.read();

        // width and height hold the pixel center of the cell, e.g. posX 3 with cellWidth 16 and
        // halfCellWidth 8 gives 56.
        this.width = (short) ((this.posX * this.owner.cellWidth) + this.owner.halfCellWidth);
        this.height = (short) ((this.posY * this.owner.cellHeight) + this.owner.halfCellHeight);

        // bit 1 mirrors horizontally, bit 0 vertically
        byte flags = (byte) in.read();
        this.visible = (flags & 2) > 0;
        this.enabled = (flags & 1) > 0;

        refreshBounds();
    }

    private void refreshBounds() {
        // stateFlags 0 means the bounds are not yet computed. Once they are, stateFlags is set to
        // STATE_DISABLED and later calls return at once.
        if (this.stateFlags != 0) {
            return;
        }

        if (sprite == null || !sprite.isReady()) {
            return;
        }

        short spriteW = sprite.width;
        short spriteH = sprite.height;

        // Mirroring flips the rectangle around the point. With spriteW 20, offsetX 4 and width 56,
        // the unmirrored left is 60, while the mirrored left is 32 and the right 52.
        short left = this.visible
                ? (short) (-spriteW - this.sprite.offsetX)
                : (short) this.sprite.offsetX;
        short top = this.enabled
                ? (short) (-spriteH - this.sprite.offsetY)
                : (short) this.sprite.offsetY;

        this.marginLeft = (short) (left + this.width);
        this.marginTop = (short) (top + this.height);
        this.marginRight = (short) (this.marginLeft + spriteW);
        this.marginBottom = (short) (this.marginTop + spriteH);

        this.stateFlags = Node.STATE_DISABLED;
    }

    public final byte prepare() {
        super.prepare();
        refreshBounds();

        // Until the sprite is ready and the bounds exist, prepare returns 0 and registration is
        // left unchanged.
        if (this.stateFlags != Node.STATE_DISABLED) {
            return 0;
        }

        if (this.marginRight < this.owner.focusRow
                || this.marginLeft >= this.owner.cursorX
                || this.marginBottom < this.owner.focusColumn
                || this.marginTop >= this.owner.cursorY) {
            if (pressed) {
                this.owner.unregister(this);
            }
        } else if (!pressed) {
            this.owner.register((Node) this, true);
        }

        return 1;
    }

    public final void paintOverlay(Graphics g) {
    }

    public final void paintContent(Graphics g) {
    }

    public final void paintFrame(Graphics g) {
        if (!this.sprite.isReady()) {
            return;
        }

        int x = this.width;
        int y = this.height;

        // Sprites of type 0 are drawn from the cell's corner rather than its center.
        if (this.sprite.type == 0) {
            x -= this.owner.halfCellWidth;
            y -= this.owner.halfCellHeight;
        }

        x -= this.owner.scrollX;
        y -= this.owner.scrollY;

        this.sprite.attach(this.owner);
        this.sprite.draw(g, 0, x, y, this.visible, this.enabled, null, (byte) 0);
        this.sprite.finish();
    }
}
