/*
 * A layout node of kind 4 that, after the base fields, reads a style byte, a variant byte and an
 * int value from the layout stream. It paints them as a frame of the first palette image at its
 * box, shifted up by the given scroll offset. It starts hidden, is hidden again by read, and its
 * only input handling is a touch test on its box.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class IconLabel extends LayoutNode {
	private GameScene owner;
	private byte style;
	private byte variant;
	private int value;
	
	public IconLabel(GameScene owner) {
		super(owner);
		this.owner = owner;
		this.kind = 4;
		this.visible = false;
	}

	public void read(DataInputStream dis) {
		try {
			super.read(dis);
			visible = false;
			style = dis.readByte();
			variant = dis.readByte();
			value = dis.readInt();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void paint(Graphics g, short scrollOffset) {
		TextUtil.drawImageFrame(g, Palette.images[0], style, variant, width, height, value, layoutX, layoutY - scrollOffset, GameClientConfig.listRowCount);
	}

	public void handleKey(int key) {

	}

	public byte hitTest(int pX, int pY) {
		// The box is moved up by the owner's pivotX before testing. On a hit, the owner selects
		// this node by its align value, that value is returned, and the pointer is cleared.
		int[] rect = { layoutX, layoutY - owner.pivotX, layoutX + width, layoutY + height - owner.pivotX };
		byte ret = -1;
		if (TouchInput.isInRect(pX, pY, rect)) {
			owner.select(this.align);
			ret = this.align;
			TouchInput.clearPointer();
		}
		return ret;
	}

	public void measure() {

	}

	public void setVisible(boolean visible) {

	}
}
