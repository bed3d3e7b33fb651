/*
 * A layout node that shows either centred text or an image inside a parent GameScene and keeps its
 * own selection flag. read loads its style after the base node fields, and paint draws it shifted
 * up by the scroll amount passed in. hitTest and handleKey route touch and key input back to the
 * parent, using align as this widget's index there.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// 文本/图片控件
public final class ImageWidget extends LayoutNode {

    byte contentType; // 控件类型：0=文本，1=图片

    byte imageIndex; // 图片资源索引

    String text; // 要显示的文本

    boolean hasBorder; // 选中时是否绘制边框

    boolean useAltColor; // 选中时是否使用另一种文字颜色

    boolean filled; // 选中时是否填充背景色

    byte colorIndex; // 字体颜色

    byte altColorIndex; // 选中时的字体颜色

    byte fillColorIndex; // 填充颜色

    byte borderColorIndex; // 边框颜色

    private boolean selected = false; // 控件是否被选中

    private GameScene owner; // 父容器场景

    public ImageWidget(GameScene owner) {
        super(owner);
        this.owner = owner;
        kind = 1;
    }

    public final void read(DataInputStream stream) {
        try {
            // Base fields come first, then type, image index, three style flags and four color
            // indices, in exactly this order.
            super.read(stream);

            this.contentType = stream.readByte(); // 控件类型
            this.imageIndex = stream.readByte(); // 图片索引

            this.hasBorder = stream.readBoolean();
            this.useAltColor = stream.readBoolean();
            this.filled = stream.readBoolean();

            // 颜色参数
            this.colorIndex = stream.readByte();
            this.altColorIndex = stream.readByte();
            this.fillColorIndex = stream.readByte();
            this.borderColorIndex = stream.readByte();
        } catch (IOException e) {
            // A short or broken stream is only printed; fields not yet read keep their defaults.
            e.printStackTrace();
        }
    }

    // 绘制控件，scrollY为父容器的纵向滚动量
    public final void paint(Graphics g, short scrollY) {
        if (this.contentType == 0) {
            // Colors are indices into Palette.colors, and the selected look applies only while
            // selected is true.
            if (this.selected) {
                // 选中状态
                if (this.filled) {
                    g.setColor(Palette.colors[this.fillColorIndex]); // 填充色
                    g.fillRect(this.layoutX, this.layoutY - scrollY, width, height);
                }
                // With hasBorder the text is drawn once in the base color here and again below, so
                // with useAltColor too the alternate color lands on top.
                if (this.hasBorder) {
                    g.setColor(Palette.colors[borderColorIndex]); // 边框色
                    g.drawRect(this.layoutX, this.layoutY - scrollY, width, height);
                    UiRenderer.drawCenterScrollText(g, this.text, this.layoutX, this.layoutY - scrollY, width, height, 0, -1, Palette.colors[colorIndex], true);
                }

                if (this.useAltColor) {
                    UiRenderer.drawCenterScrollText(g, this.text, this.layoutX, this.layoutY - scrollY, width, height, 0, -1, Palette.colors[altColorIndex], true);
                } else {
                    UiRenderer.drawCenterScrollText(g, this.text, this.layoutX, this.layoutY - scrollY, width, height, 0, -1, Palette.colors[colorIndex], true);
                }
            } else {
                // 未选中
                UiRenderer.drawCenterScrollText(g, this.text, this.layoutX, this.layoutY - scrollY, width, height, 0, -1, Palette.colors[colorIndex], true);
            }
        } else if (this.contentType == 1) {
            // 图片类型
            g.drawImage(Palette.images[this.imageIndex], this.layoutX, this.layoutY - scrollY, GameClientConfig.listRowCount);

            // A selected image always gets an outline in the border color, whether or not
            // hasBorder is set.
            if (this.selected) {
                g.setColor(Palette.colors[borderColorIndex]); // 边框色
                g.drawRect(this.layoutX, this.layoutY - scrollY, width, height);
            }
        }
    }

    // 交给父场景处理
    public final void handleKey(int key) {
        // align is passed as this widget's index in the parent.
        this.owner.selectWithKey(this.align, key);
    }

    // 点击命中时选中当前控件
    public final byte hitTest(int x, int y) {
        byte result = -1;
        // The rectangle is left, top, right, bottom, and a hidden widget never counts as hit.
        if (TouchInput.isInRect(x, y, new int[]{
                    this.layoutX,
                    this.layoutY - this.owner.pivotX,
                    this.layoutX + this.width,
                    this.layoutY + this.height - this.owner.pivotX // 减去父容器的滚动量
                }) && this.visible) {
            result = this.align;
            this.selected = true;
            // Fetched before select changes activeId, so this is the previously active node; a
            // menu entry of kind 0xa is marked checked when focus leaves it.
            LayoutNode previousNode = this.owner.getObject(this.owner.activeId);
            this.owner.select(this.align);

            if (previousNode.kind == 0xa) {
                ((MenuEntry) previousNode).checked = true;
            }
            this.owner.select(this.align);
            // A hit returns align and clears the pointer; a miss returns -1 and leaves selected as
            // it was.
            TouchInput.clearPointer();
        }
        return result;
    }

    // 把文本置空
    public final void measure() {
        this.text = null;
    }

    // 设置选中状态
    public final void setVisible(boolean visible) {
        // The argument becomes the selection flag that paint reads, so false removes the selected
        // look.
        this.selected = visible;
    }
}
