import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

/**
 * MenuEntry - A selectable labeled entry with an embedded scene panel.
 *
 * Renders a label row and, when active, the embedded panel. Touch
 * interactions manage focus and highlight state across sibling entries.
 */
public final class MenuEntry extends LayoutNode {
	/** Label text */
	String text;

	/** Embedded panel */
	GameScene panel;

	/** Whether the entry is drawn in its active style */
	boolean editing = false;

	/** Whether the entry is highlighted and its panel shown */
	boolean checked = false;

	/** Whether this entry holds focus */
	boolean focused;

	/** Reference to the parent scene */
	private GameScene owner;

	public MenuEntry(GameScene owner, GameScene panel) {
		super(owner);
		this.owner = owner;
		this.panel = panel;
		// Kind 10 marks a MenuEntry, and hitTest casts every sibling of kind 10 to this class.
		this.kind = 10;
	}

	/**
	 * Reads the entry layout and the embedded panel data from stream.
	 * Forces a fixed height of 24px.
	 */
	public final void read(DataInputStream stream) {
		try {
			super.read(stream);
			// This replaces the height the superclass read. The panel data follows the entry data
			// in the stream, so the order of these reads matters.
			this.height = 24;
			this.panel.read(stream);
			this.panel.relayout();
		} catch (IOException e) {
			// Read errors are printed and swallowed, which can leave the entry partly read.
			e.printStackTrace();
		}
	}

	/**
	 * Paints the entry label and embedded panel.
	 *
	 * @param graphics the drawing surface
	 * @param scrollOffset vertical scroll offset
	 */
	public final void paint(Graphics graphics, short scrollOffset) {
		short drawY = (short) (layoutY - scrollOffset);
		if (editing) {
			UiPainter.getInstance().drawSpliceRect((byte) 19, layoutX, drawY + 2, width, height);
			UiRenderer.drawFittedText(graphics, text, layoutX, drawY + 2, width, height, 2, -1, 16762624, true);
			if (focused) {
				graphics.setColor(16776960);
				// The corner marks switch position every two ticks of LayoutNode.count, giving a
				// blink.
				if (LayoutNode.count % 4 < 2) {
					UiRenderer.drawCornerMarks(layoutX + 1, drawY, width - 2, height, graphics);
				} else {
					UiRenderer.drawCornerMarks(layoutX + 2, drawY + 1, width - 4, height - 2, graphics);
				}
			}
			panel.paintAll(graphics);
		} else {
			UiPainter.getInstance().drawSpliceRect((byte) 18, layoutX, drawY + 2, width, height);
			UiRenderer.drawFittedText(graphics, text, layoutX, drawY + 2, width, height, 2, -1, 16777215, true);
			if (checked) {
				// This draws the label again in the active colour, over the white one.
				UiRenderer.drawFittedText(graphics, text, layoutX, drawY + 2, width, height, 2, -1, 16762624, true);
				panel.paintAll(graphics);
			}
		}
	}

	/**
	 * Handles a key on this entry.
	 *  - Focused: key -2 drops focus, other keys go to the parent scene
	 *  - Not focused: the key goes to the embedded panel; if the panel
	 *    handled it, -1 takes focus and -2 goes to the parent scene
	 */
	public final void handleKey(int key) {
		if (focused) {
			if (key == -2) {
				focused = false;
				panel.select((byte) 0);
			} else {
				owner.selectWithKey(this.align, key);
			}
		} else {
			panel.handleKey(key);
			// lastKey is reset to -1000 after every key, so any other value means the panel
			// handled this key.
			if (panel.lastKey != -1000) {
				if (key == -1) {
					focused = true;
					panel.releaseSelection();
				} else if (key == -2) {
					owner.selectWithKey(this.align, key);
				}
			}
		}
		panel.lastKey = -1000;
	}

	/**
	 * Handles touch input on the entry.
	 * Touching the label area activates and highlights this entry and
	 * clears the highlight of the other entries.
	 * Touching the panel area of a highlighted entry passes the touch to the panel.
	 *
	 * @param x touch x coordinate
	 * @param y touch y coordinate
	 * @return item index or -1
	 */
	public final byte hitTest(int x, int y) {
		// Touches in the bottom 36 pixels are ignored.
		if (y >= (GameClientConfig.screenHeight - 36)) {
			return -1;
		}
		byte result = -1;
		int[] labelRect = new int[]{layoutX, layoutY, layoutX + width, layoutY + height};
		int[] editorRect = new int[]{
			panel.layoutX,
			panel.layoutY,
			panel.layoutX + panel.width,
			panel.layoutY + panel.height
		};
		if (TouchInput.isInRect(x, y, labelRect)) {
			// Touched the label area
			if (!focused) {
				// Only a tap that gives focus returns the index; a tap while already focused
				// returns -1.
				result = align;
			}
			editing = true;
			focused = true;
			checked = true;
			owner.select(align);
			Enumeration elements = owner.objects.elements();
			while (elements.hasMoreElements()) {
				LayoutNode node = (LayoutNode) elements.nextElement();
				if (node.kind == 10 && node.align != align) {
					((MenuEntry) node).checked = false;
				}
			}
			// Clearing the pointer keeps the same press from being handled again.
			TouchInput.clearPointer();
		} else if (TouchInput.isInRect(x, y, editorRect)) {
			// Touched the panel area
			if (checked) {
				if (focused) {
					editing = true;
					if (owner.activeId != align) {
						owner.select(align);
					}
					result = panel.hitTest(x, y);
				} else {
					editing = true;
					if (owner.activeId != align) {
						owner.select(align);
					}
					byte hitResult = panel.hitTest(x, y);
					if (hitResult >= 0) {
						result = hitResult;
					} else {
						result = -1;
					}
				}
			}
			// Any touch on the panel area drops focus, even when the entry is not highlighted.
			focused = false;
		}
		return result;
	}

	@Override
	public final void measure() {
		// This releases the text and the panel. paint, hitTest and setVisible dereference panel,
		// so they must not run afterwards.
		text = null;
		panel.measure();
		panel = null;
	}

	/**
	 * Sets the active style. When set, highlight and focus are also enabled.
	 * The panel's first child is always made invisible.
	 *
	 * @param visible true to activate
	 */
	public final void setVisible(boolean visible) {
		// Turning the style off leaves checked and focused as they are.
		editing = visible;
		if (editing) {
			checked = true;
			focused = true;
		}
		if (panel.getObject((byte) 0) != null) {
			panel.getObject((byte) 0).setVisible(false);
		}
	}

	/**
	 * Returns the first child of the embedded panel as a GridPanel.
	 *
	 * @param index ignored
	 * @return the embedded grid panel, or null
	 */
	public final GridPanel getEditor(int index) {
		// Throws ClassCastException if the first child is not a GridPanel.
		return (GridPanel) panel.getObject((byte) 0);
	}
}
