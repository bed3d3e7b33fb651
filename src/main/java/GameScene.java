/*
 * Holds one screen of layout objects read from a binary stream, keyed in objects by their align id
 * as a string, and tracks which one is active. loadFromResource or read fills the bounds, header
 * and objects, then calls select to show the active object and set the scroll. selectWithKey moves
 * the active id along the current object's four anchor ids. handleKey and hitTest write the static
 * focusState that all scenes share. paint draws every child not hidden by flags, shifted by
 * pivotX, then a slider and an optional tooltip or text box. loadFromResource publishes the scene
 * in instance, and hitTest uses that to narrow its accepted area.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class GameScene extends LayoutNode {
	/**
	 * Set to the scene last loaded by loadFromResource; hitTest trims its top and bottom bands
	 * only for this scene.
	 */
	public static GameScene instance;
	/**
	 * Align id of the active object; -1 means none is active.
	 */
	public byte activeId;
	private LayoutNode focused;
	/**
	 * Content height read from the stream; paint draws the slider only when it exceeds the scene
	 * height.
	 */
	short scrollLimit;
	/**
	 * -1 until a MapItem is read; 0 or 1 from its variant, and 2 once both variants are present.
	 * handleKey uses it to map keys to focusState.
	 */
	byte pairType;
	/**
	 * Shared by every scene: -1 means no choice. handleKey sets 0 or 1 by pairType, and hitTest
	 * sets 0 on a repeated hit.
	 */
	static byte focusState = -1;
	/**
	 * -1000 means no blocked key; selectWithKey stores the key here when a move lands on fromId.
	 */
	int lastKey;
	Hashtable objects;
	/**
	 * Byte align ids whose objects are skipped by both paint and hitTest.
	 */
	private Hashtable flags;
	private short scrollOffset;
	private short scrollBase;
	GroupPanel rootGroup;
	/**
	 * Result of the previous accepted hit; hitTest compares it with the next one to detect a
	 * confirming second tap.
	 */
	byte lastHit;
	private GameScreen2 textBox;
	private ItemInfo labelDrawable;
	private String labelText;
	private int labelX;
	private int labelY;
	private int labelAlign;
	private boolean showLabel;
	/**
	 * 0 means no label timing; 1 to 40 means the label is up; 41 means it has expired.
	 */
	private byte blinkCounter;

	/**
	 * Root scene with no parent.
	 */
	public GameScene() {
		super(null);
		pairType = -1;
		lastKey = -1000;
		objects = new Hashtable();
		focused = null;
		flags = new Hashtable();
		rootGroup = null;
		lastHit = 0;
		blinkCounter = 0;
	}

	/**
	 * Nested scene placed under the shared GroupPanel for each MenuEntry; its align of -1 sets it
	 * apart from the stream ids.
	 */
	private GameScene(final LayoutNode parent) {
		super(parent);
		pairType = -1;
		lastKey = -1000;
		objects = new Hashtable();
		focused = null;
		flags = new Hashtable();
		rootGroup = null;
		lastHit = 0;
		blinkCounter = 0;
		super.align = -1;
	}

	/**
	 * Keys -1, -2, -3 and -4 follow the active object's anchorX, anchorY, anchorW and anchorH. An
	 * anchor of -1 leaves the active id where it is. getObject must find the active id, or the
	 * anchor reads fail.
	 */
	public final void selectWithKey(final byte fromId, final int key) {
		this.lastKey = -1000;
		final LayoutNode object = this.getObject(this.activeId);
		if (key == -1) {
			if (object.anchorX != -1) {
				this.activeId = object.anchorX;
			}
		} else if (key == -2) {
			if (object.anchorY != -1) {
				this.activeId = object.anchorY;
			}
		} else if (key == -3) {
			if (object.anchorW != -1) {
				this.activeId = object.anchorW;
			}
		} else if (key == -4 && object.anchorH != -1) {
			this.activeId = object.anchorH;
		}
		// When the move lands on fromId, the key is kept in lastKey and visibility is left unchanged.
		if (this.activeId == fromId) {
			this.lastKey = key;
			return;
		}
		final LayoutNode next = this.getObject(this.activeId);
		// When moving between two kind 10 objects (MenuEntry), the one being left is unchecked.
		if (object.kind == 10 && next.kind == 10) {
			((MenuEntry) object).checked = false;
		}
		object.setVisible(false);
		next.setVisible(true);
		// Scrolls so that the bottom edge of the newly active object is in view.
		this.updateScroll((short) (next.layoutY + next.height));
	}

	public final void select(final byte activeId) {
		// With no active object this does nothing, so select cannot start a selection from -1.
		if (this.activeId == -1) {
			return;
		}
		this.lastKey = -1000;
		final LayoutNode object;
		if ((object = this.getObject(this.activeId)) == null) {
			return;
		}
		object.setVisible(false);
		// Changing to a different object drops the touch selection and sets lastHit to -1, so the
		// next tap on the new object is not taken as a confirmation.
		if (this.activeId != activeId) {
			TouchInput.clearSelection();
			this.lastHit = -1;
		}
		final LayoutNode next;
		(next = this.getObject(this.activeId = activeId)).setVisible(true);
		this.updateScroll((short) ((this.focused = next).layoutY + next.height));
	}

	/**
	 * bottom is the selected object's bottom edge. Example: layoutY 20, height 100 and bottom 150 give
	 * pivotX 30 (the overflow past the bottom) and pivotY 130.
	 */
	private void updateScroll(final short bottom) {
		if (bottom - (this.layoutY + super.height) > 0) {
			this.pivotX = (short) (bottom - (this.layoutY + super.height));
		} else {
			this.pivotX = 0;
		}
		this.pivotY = (short) (bottom - this.layoutY);
	}

	public final LayoutNode getFocused() {
		return this.focused;
	}

	public final void clearFocus() {
		GameScene.focusState = -1;
		this.focused = null;
	}

	/**
	 * The key goes to the active object first, then -5 to -7 set the shared focusState by
	 * pairType. focused takes the active object, or null, whenever focusState is not -1, even a
	 * value left from before.
	 */
	public final void handleKey(final int key) {
		LayoutNode object = null;
		if (this.activeId != -1) {
			if ((object = this.getObject(this.activeId)) == null) {
				return;
			}
			// The active object sees the key before focusState is updated.
			object.handleKey(key);
		}
		if (this.pairType == 0) {
			if (key == -5 || key == -6) {
				GameScene.focusState = 0;
			}
		} else if (this.pairType == 1) {
			if (key == -5 || key == -7) {
				GameScene.focusState = 1;
			}
		} else if (this.pairType == 2) {
			if (key == -5 || key == -6) {
				GameScene.focusState = 0;
			} else if (key == -7) {
				GameScene.focusState = 1;
			}
		}
		if (GameScene.focusState != -1) {
			this.focused = object;
		}
	}

	public final void putFlag(final Byte key, final Object value) {
		// flags may be null here, so it is created on first use.
		if (this.flags == null) {
			this.flags = new Hashtable();
		}
		this.flags.put(key, value);
	}

	public final void removeFlag(final Byte key) {
		if (this.flags == null) {
			return;
		}
		if (this.flags.containsKey(key)) {
			this.flags.remove(key);
		}
	}

	public final void clearFlags() {
		if (this.flags == null) {
			return;
		}
		this.flags.clear();
	}

	@Override
	public final void paint(final Graphics graphics, final short offset) {
		super.paint(graphics, offset);
		// Content is shifted up by pivotX, so drawing is clipped to the scene's own rectangle to
		// keep it from spilling out.
		if (this.pivotX > 0) {
			graphics.setClip(this.layoutX, offset, super.width, super.height);
		}
		if (super.children != null) {
			final Enumeration elements = super.children.elements();
			while (elements.hasMoreElements()) {
				final LayoutNode layoutNode = (LayoutNode) elements.nextElement();
				if ((this.flags == null || !this.flags.containsKey(new Byte(layoutNode.align)))
						&& (layoutNode.kind != 7 || !((BoxElement) layoutNode).hidden)) {
					// pivotX is passed as the child's offset, so every child moves by the same
					// scroll amount.
					layoutNode.paint(graphics, this.pivotX);
				}
			}
			// a hidden box element is still drawn, on top, while it is the active one
			LayoutNode object;
			if (this.activeId != -1 && (object = this.getObject(this.activeId)) != null && object.kind == 7 && ((BoxElement) object).hidden) {
				object.paint(graphics, this.pivotX);
			}
			// The slider sits 17 pixels in from the right edge and 5 below the top, and is 10
			// shorter than the scene.
			// Drawn only when content is taller than the scene. Sizes are in small-font rows:
			// scrollLimit 300, height 150 and row height 15 give 20 rows with 10 visible.
			if (this.scrollLimit > super.height) {
				UiRenderer.drawSlider(this.scrollLimit / GameClientConfig.smallFontHeight, super.height / GameClientConfig.smallFontHeight, this.pivotY / GameClientConfig.smallFontHeight, this.layoutX + super.width - 14 - 3, offset + 5, super.height - 10, graphics);
			}
		}
		// Restores the full-screen clip only when it was narrowed above.
		if (this.pivotX > 0) {
			graphics.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
		}
		if (this.textBox != null) {
			boolean show;
			// A finished textBox keeps the label shown for as long as it stays set. Otherwise the
			// counter runs from 1 to 40: setLabel puts it at 1, each paint shows and adds one, and
			// at 41 the label stops, giving 40 frames.
			if (!(show = this.textBox.isFinished())) {
				// keep the label up for a limited number of frames
				show = (this.blinkCounter >= 1 && this.blinkCounter <= 40);
				if (show && this.blinkCounter >= 1 && this.blinkCounter < 41) {
					++this.blinkCounter;
				}
			}
			if (show) {
				this.textBox.drawItemTooltip(this.labelDrawable, this.labelX, this.labelY, graphics);
				// The plain text box is drawn only when there is no item to show and showLabel is
				// set.
				if (this.labelDrawable == null && this.showLabel) {
					GameScreen2.drawTextBox(this.labelText, this.labelX, this.labelY, graphics, this.labelAlign);
				}
			}
		}
	}

	public final void loadFromResource(final String path) {
		this.scrollOffset = 0;
		this.scrollBase = 0;
		DataInputStream dataInputStream = null;
		try {
			// Stream layout: x, y, width and height shorts; active id byte; one byte that is
			// skipped; scrollLimit and pivotY shorts; then the objects and links.
			dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(path));
			super.layoutX = dataInputStream.readShort();
			super.layoutY = dataInputStream.readShort();
			super.width = dataInputStream.readShort();
			super.height = dataInputStream.readShort();
			// Centers the scene horizontally. Example: screen width 240 and width 200 give offsetX
			// 20.
			super.offsetX = (short) (GameClientConfig.screenWidth - super.width >> 1);
			if (super.height < GameClientConfig.screenHeight) {
				super.offsetY = 4;
			}
			this.activeId = dataInputStream.readByte();
			dataInputStream.readByte();
			this.scrollLimit = dataInputStream.readShort();
			this.pivotY = dataInputStream.readShort();
			this.readObjects(dataInputStream);
			if (this.activeId != -1) {
				this.select(this.activeId);
				// Presets lastHit to the active id, so hitTest treats a first hit that returns
				// this id as a repeat.
				this.lastHit = this.activeId;
			}
		} catch (Exception ex) {
			// A read failure is only printed, so the scene keeps whatever was read before it.
			ex.printStackTrace();
		} finally {
			try {
				dataInputStream.close();
			} catch (Exception ex) {
			}
		}
		// Set even when loading failed.
		GameScene.instance = this;
	}

	/**
	 * Same layout as loadFromResource, but without the centering offsets, the lastHit preset or
	 * the instance update. The caller keeps and closes the stream.
	 */
	public final void read(final DataInputStream dataInputStream) {
		this.scrollOffset = 0;
		this.scrollBase = 0;
		try {
			super.layoutX = dataInputStream.readShort();
			super.layoutY = dataInputStream.readShort();
			super.width = dataInputStream.readShort();
			super.height = dataInputStream.readShort();
			this.activeId = dataInputStream.readByte();
			dataInputStream.readByte();
			this.scrollLimit = dataInputStream.readShort();
			this.pivotY = dataInputStream.readShort();
			this.readObjects(dataInputStream);
			if (this.activeId == -1) {
				return;
			}
			this.select(this.activeId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void readObjects(final DataInputStream dataInputStream) throws IOException {
		// A count byte is followed by that many objects, each a type byte and then its own data.
		// Each object is stored under its align id, so a repeated id replaces the earlier map
		// entry but stays a child.
		for (byte count = dataInputStream.readByte(), i = 0; i < count; ++i) {
			final byte type;
			if ((type = dataInputStream.readByte()) == 1) {
				final ImageWidget imageWidget;
				(imageWidget = new ImageWidget(this)).read(dataInputStream);
				this.objects.put(String.valueOf(imageWidget.align), imageWidget);
				this.addChild(imageWidget);
			} else if (type == 9) {
				final SelectList selectList;
				(selectList = new SelectList(this)).read(dataInputStream);
				this.objects.put(String.valueOf(selectList.align), selectList);
				this.addChild(selectList);
			} else if (type == 11) {
				final MapItem mapItem;
				(mapItem = new MapItem(this)).read(dataInputStream);
				this.objects.put(String.valueOf(mapItem.align), mapItem);
				// Variant 0 then variant 1 (or the reverse) gives pairType 2. A repeat of the same
				// variant keeps its value.
				if (mapItem.variant == 0) {
					if (this.pairType == -1) {
						this.pairType = 0;
					} else if (this.pairType == 1) {
						this.pairType = 2;
					}
				} else if (mapItem.variant == 1) {
					if (this.pairType == -1) {
						this.pairType = 1;
					} else if (this.pairType == 0) {
						this.pairType = 2;
					}
				}
				this.addChild(mapItem);
			} else if (type == 7) {
				final BoxElement boxElement;
				(boxElement = new BoxElement(this)).read(dataInputStream);
				this.objects.put(String.valueOf(boxElement.align), boxElement);
				this.addChild(boxElement);
			} else if (type == 4) {
				final IconLabel iconLabel;
				(iconLabel = new IconLabel(this)).read(dataInputStream);
				this.objects.put(String.valueOf(iconLabel.align), iconLabel);
				this.addChild(iconLabel);
			} else if (type == 2) {
				final TextField2 textField2;
				(textField2 = new TextField2(this)).read(dataInputStream);
				this.objects.put(String.valueOf(textField2.align), textField2);
				this.addChild(textField2);
			} else if (type == 8) {
				final TableList tableList;
				(tableList = new TableList(this)).read(dataInputStream);
				this.objects.put(String.valueOf(tableList.align), tableList);
				this.addChild(tableList);
			} else if (type == 6) {
				final DateItem dateItem;
				(dateItem = new DateItem(this)).read(dataInputStream);
				this.objects.put(String.valueOf(dateItem.align), dateItem);
				this.addChild(dateItem);
			} else if (type == 10) {
				// All MenuEntries share one GroupPanel, which is created on the first one. Each
				// entry gets its own nested scene under that panel.
				if (this.rootGroup == null) {
					this.addChild(this.rootGroup = new GroupPanel(this));
				}
				final MenuEntry menuEntry;
				(menuEntry = new MenuEntry(this, new GameScene(this.rootGroup))).read(dataInputStream);
				this.objects.put(String.valueOf(menuEntry.align), menuEntry);
				this.rootGroup.addChild(menuEntry);
			} else if (type == 3) {
				final ScrollList scrollList;
				(scrollList = new ScrollList(this)).read(dataInputStream);
				this.objects.put(String.valueOf(scrollList.align), scrollList);
				this.addChild(scrollList);
			} else if (type == 5) {
				final LabelItem labelItem;
				(labelItem = new LabelItem(this)).read(dataInputStream);
				this.objects.put(String.valueOf(labelItem.align), labelItem);
				this.addChild(labelItem);
			} else if (type == 12) {
				final GridPanel gridPanel;
				(gridPanel = new GridPanel(this)).read(dataInputStream);
				this.objects.put(String.valueOf(gridPanel.align), gridPanel);
				this.addChild(gridPanel);
			}
		}
		// links: an anchor id (-1 this scene, -2 the group panel) and the objects placed by it
		final byte linkCount;
		// Each link is a kind, an anchor id, an object count, that many object ids, then a
		// spacing short. Ids not found become null entries.
		if ((linkCount = dataInputStream.readByte()) > 0) {
			for (byte link = 0; link < linkCount; ++link) {
				final byte linkKind = dataInputStream.readByte();
				final byte anchorId = dataInputStream.readByte();
				LayoutNode anchor;
				if(anchorId == -1) {
					anchor = this;
				}else if(anchorId == -2) {
					anchor = this.rootGroup;
				}else {
					anchor = this.getObject(anchorId);
				}
				final byte memberCount = dataInputStream.readByte();
				final LayoutNode[] members = new LayoutNode[memberCount];
				for (int i = 0; i < memberCount; ++i) {
					members[i] = this.getObject(dataInputStream.readByte());
				}
				// The trailing short is read after the member ids and passed as the link spacing.
				this.addLink(linkKind, anchor, members, dataInputStream.readShort());
			}
		}
	}

	public final byte hitTest(final int x, final int y) {
		if (GameScene.instance == this) {
			// For the published scene, a 28-pixel band at the top and a 32-pixel band at the
			// bottom are excluded. Example: layoutY 0 and height 320 accept y from 28 to 288.
			// Outside the area it returns 0 and clears focusState.
			if (x < this.layoutX || y < this.layoutY + 28 || x > this.layoutX + super.width || y > this.layoutY + super.height - 32) {
				GameScene.focusState = -1;
				return 0;
			}
		} else if (x < this.layoutX || y < this.layoutY || x > this.layoutX + super.width || y > this.layoutY + super.height) {
			GameScene.focusState = -1;
			return 0;
		}
		// Any tap inside the area cancels a pending focusState of 0.
		if (GameScene.focusState == 0) {
			GameScene.focusState = -1;
		}
		byte result = -1;
		// Hashtable enumeration order is not defined, so when objects overlap, which one wins
		// depends on the table. The loop stops at the first object that reports a hit.
		final Enumeration elements = this.objects.elements();
		while (elements.hasMoreElements()) {
			final LayoutNode layoutNode = (LayoutNode) elements.nextElement();
			if (this.flags == null || !this.flags.containsKey(new Byte(layoutNode.align))) {
				byte hit = -1;
				// Invisible objects count as misses, and each miss before the first hit resets
				// focusState to -1.
				if (layoutNode.visible) {
					hit = layoutNode.hitTest(x, y);
				}
				if (hit >= 0) {
					result = hit;
				}
				if (hit < 0) {
					GameScene.focusState = -1;
				} else {
					// a second hit on the same object confirms it
					if (this.lastHit == result) {
						GameScene.focusState = 0;
					} else {
						this.lastHit = result;
						this.focused = layoutNode;
						GameScene.focusState = -1;
					}
					break;
				}
			}
		}
		// -1 when nothing inside the area was hit.
		return result;
	}

	public final void releaseSelection() {
		final LayoutNode object;
		if ((object = this.getObject(this.activeId)) != null) {
			object.setVisible(false);
		}
		// The active id becomes 0, not -1, so select keeps working afterwards.
		this.activeId = 0;
	}

	/**
	 * Calls measure on every object, then empties objects, so after this getObject finds only
	 * rootGroup under id -2.
	 */
	public final void measure() {
		final Enumeration elements = this.objects.elements();
		while (elements.hasMoreElements()) {
			((LayoutNode) elements.nextElement()).measure();
		}
		this.objects.clear();
		GameScene.focusState = -1;
	}

	public final LayoutNode getObject(final byte id) {
		// -2 names the group panel that holds the menu entries. Any other missing id gives null.
		if (id == -2) {
			return this.rootGroup;
		}
		return (LayoutNode) this.objects.get(String.valueOf(id));
	}

	@Override
	public final void setVisible(final boolean visible) {
	}

	public final void paintAll(final Graphics graphics) {
		this.paint(graphics, (short) 0);
	}

	public final void setLabel(final GameScreen2 textBox, final ItemInfo drawable, final String labelText, final int labelX, final int labelY, final int labelAlign, final boolean showLabel) {
		this.textBox = textBox;
		this.labelDrawable = drawable;
		this.labelText = labelText;
		this.labelX = labelX;
		this.labelY = labelY;
		this.labelAlign = labelAlign;
		this.showLabel = showLabel;
		// The counter restarts only from 0. Once it has reached 41, later calls do not show the
		// label again until clearLabel resets it.
		if (this.blinkCounter < 1) {
			this.blinkCounter = 1;
		}
	}

	public final void clearLabel() {
		this.textBox = null;
		this.labelDrawable = null;
		this.labelText = null;
		this.showLabel = false;
		this.blinkCounter = 0;
	}
}
