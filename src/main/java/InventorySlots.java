/*
 * Keeps six inventory slots and a six-entry queue for a GameState owner. It also moves item images
 * between the owner's cachedImages and a local cache, keyed by each item's maxCount as text. put
 * pulls an item's image into the local cache, and remove hands it back to the owner. flush reports
 * the occupied slots through owner.gameData, and reset empties every slot and both caches at once.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class InventorySlots {
    public ItemInfo[] items = new ItemInfo[6];
    public ItemInfo[] queuedItems = new ItemInfo[6];
    /**
     * Parallel to items: slotKeys[i] is the key given to put for items[i], and flush sends it out.
     */
    private byte[] slotKeys = new byte[6];
    public long lastTick;
    private Hashtable imageCache = new Hashtable();
    private Hashtable shapeCache = new Hashtable();
    private GameState owner;

    public InventorySlots(GameState owner) {
        this.owner = owner;
        for (byte i = 0; i < 6; i++) {
            this.items[i] = null;
            queuedItems[i] = null;
        }
    }

    /**
     * Fills only the first null slot, scanning from 0, and returns false with nothing stored when
     * all six are taken. A null item leaves the slot empty but still records its key and returns
     * true.
     */
    public final boolean put(ItemInfo item, byte slotKey) {
        boolean ok = false;
        byte slot = 0;

        while (slot < 6) {
            if (this.items[slot] != null) {
                slot++;
                continue;
            }

            this.items[slot] = item;
            slotKeys[slot] = slotKey;

            if (this.items[slot] == null) {
                return true;
            }

            ok = true;

            String key = String.valueOf(this.items[slot].maxCount);
            Image cached;

            // The image is copied only when the owner holds one under this key; otherwise the
            // local cache gets no entry.
            if ((cached = (Image) this.owner.cachedImages.get(key)) != null) {
                this.imageCache.put(key, cached);
            }

            break;
        }

        return ok;
    }

    /**
     * Takes the first free queue position; when all six are filled the item is not queued, but its
     * shape is still loaded below.
     */
    public final void queue(ItemInfo item) {
        for (byte i = 0; i < queuedItems.length; i++) {
            if (queuedItems[i] == null) {
                queuedItems[i] = item;
                break;
            }
        }

        InventorySlots self = this;
        ItemInfo target;

        if ((target = item) != null) {
            // The image table is chosen by the color name for the item's type, and the table's
            // result replaces shapeCache.
            ImageTable art = (ImageTable) ResourceCache.get(ResourceCache.images,
                    String.valueOf(
                            ColorTable.colorNames[target.type]),
                    false);

            self.shapeCache = art.getShape(TextUtil.create(new short[] { target.maxCount }), self.shapeCache);
        }
    }

    public final void remove(byte slot) {
        if (this.items[slot] != null) {
            byte i;

            this.items[slot].visible = true;

            String key = String.valueOf(this.items[slot].maxCount);

            // An existing owner entry is kept; the local image is handed back only when the owner
            // lacks this key.
            if (!this.owner.cachedImages.containsKey(key)) {
                this.owner.cachedImages.put(key, this.imageCache.get(key));
            }

            // keep the cached image while another slot still shows the same item
            short maxCount = this.items[slot].maxCount;
            boolean unused = true;
            for (i = 0; i < 6; i++) {
                if (i != slot && this.items[i] != null && this.items[i].maxCount == maxCount) {
                    unused = false;
                    break;
                }
            }

            if (unused && this.imageCache.containsKey(key)) {
                this.imageCache.remove(String.valueOf(this.items[slot].maxCount));
            }

            this.items[slot] = null;
        }
    }

    public final void removeAll() {
        for (byte b = 0; b < 6; b++) {
            remove(b);
        }
    }

    public final void flush() {
        for (byte b = 0; b < 6; b++) {
            if (this.items[b] != null) {
                // Reports slots in index order 0 to 5, skipping empty ones.
                this.owner.gameData.updateSlot(this.items[b].type, this.slotKeys[b]);
            }
        }
    }

    public final void reset() {
        for (byte b = 0; b < 6; b++) {
            this.items[b] = null;
            queuedItems[b] = null;
        }
        // reset clears slotKeys as well as the items and both caches.
        this.slotKeys = new byte[6];
        this.imageCache.clear();
        this.shapeCache.clear();
    }
}
