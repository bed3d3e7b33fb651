/*
 * Draws one row of a mail list: an optional selection bar, a read or unread status icon, a flag
 * icon, the title cut to seven characters and the time, in a colour chosen by colorState. The four
 * icons are cut once, in the static block, from one shared sheet, and paint stores the chosen ones
 * in the instance on each call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MailListItem
{
    int offset;
    int colorState;
    String title;
    String time;
    boolean visible;
    boolean unread;
    private Image icon;
    private Image currentIcon;
    static Image iconFlagged;
    private static Image iconUnread;
    private static Image iconRead;
    static Image iconStarred;
    private int textColor;
    private static int colorHighlight;
    private static int colorNone;
    private static int colorWhite;

    MailListItem() {
        this.offset = 0;
        this.colorState = -1;
        this.title = LocalizedStrings.lookupString((byte)1, 1301);
        this.time = "00/00";
        this.visible = true;
        this.unread = false;
        this.textColor = 0;
    }

    static {
        // Each icon is an 8 by 9 cell of the sheet, taken left to right at x 0, 8, 16 and 24.
        final Image sheet = TextUtil.loadImage("/ui/email_icon.png");
        MailListItem.iconUnread = Image.createImage(sheet, 0, 0, 8, 9, 0);
        MailListItem.iconRead = Image.createImage(sheet, 8, 0, 8, 9, 0);
        MailListItem.iconFlagged = Image.createImage(sheet, 16, 0, 8, 9, 0);
        MailListItem.iconStarred = Image.createImage(sheet, 24, 0, 8, 9, 0);
        MailListItem.colorHighlight = 16776960;
        MailListItem.colorNone = -1;
        MailListItem.colorWhite = 16777215;
    }

    final void paint(final Graphics graphics, final int x, final int y, final boolean selected) {
        if (selected) {
            // The bar is UiPainter style 9, drawn through that painter's own Graphics rather than
            // the graphics argument, so UiPainter.setGraphics must have been called first.
            UiPainter.getInstance().drawSpliceRect((byte)9, x + 45, y + 0, 380, GameClientConfig.smallFontHeight);
        }
        final int rowY = y;
        final int rowX = x;
        final Graphics graphics2 = graphics;
        final MailListItem mailListItem = this;
        Image statusIcon;
        if (mailListItem.unread) {
            statusIcon = MailListItem.iconUnread;
        }
        else {
            statusIcon = MailListItem.iconRead;
        }
        mailListItem.currentIcon = statusIcon;
        graphics2.drawImage(mailListItem.currentIcon, GameClientConfig.leftPanelX + 460 - 35, rowY, 16 | 4);
        if (mailListItem.visible) {
            mailListItem.icon = MailListItem.iconFlagged;
            graphics2.drawImage(mailListItem.icon, rowX + 460 - 3 * GameClientConfig.smallFontHeight + 11, rowY + 5, GameClientConfig.listRowCount);
        }
        // colorState 4 picks 0xFFFF00, 5 picks -1, and any other value, including the default -1,
        // picks 0xFFFFFF.
        if (mailListItem.colorState == 4) {
            mailListItem.textColor = MailListItem.colorHighlight;
        }
        else if (mailListItem.colorState == 5) {
            mailListItem.textColor = MailListItem.colorNone;
        }
        else {
            mailListItem.textColor = MailListItem.colorWhite;
        }
        // The title is clipped to a 180 by 30 box, and the clip is reset to the full screen
        // afterwards so the time and later drawing are not cut.
        graphics2.setClip(rowX, rowY + 0, 180, 30);
        // Titles over seven characters become their first seven plus "..", shifted 3 pixels right;
        // "Inbox messages" becomes "Inbox m..".
        if (mailListItem.title.length() > 7) {
            UiRenderer.drawOutlinedText(new StringBuffer().append(mailListItem.title.substring(0, 7)).append("..").toString(), rowX + 50 + 3, rowY + 0, 0, -1, mailListItem.textColor, graphics2);
        }
        else {
            UiRenderer.drawOutlinedText(mailListItem.title, rowX + 50, rowY + 0, 0, -1, mailListItem.textColor, graphics2);
        }
        graphics2.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
        UiRenderer.drawOutlinedText(mailListItem.time, GameClientConfig.leftPanelX + 460 - (GameClientConfig.smallFontHeight << 2) - 30, rowY + 0 - 0, GameClientConfig.listRowCount, -1, mailListItem.textColor, graphics2);
    }
}
