/*
 * Holds a coloured text with a palette prefix, wraps it into lines and lays out link segments for
 * drawing. allocate sizes the link and mark arrays, and the caller fills linkTexts and linkKinds.
 * layout then finds each link text in the markup-free text and records one segment per line it
 * covers: the segment text, its pixel offset, and a byte triple of kind, link index and line.
 * paint draws a range of wrapped lines and the underlined segments inside it. Segments build up in
 * three parallel vectors that only clearSegments empties, so calling layout twice without it keeps
 * the old segments too.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class RichText {
  byte palette;
  /**
   * -1 makes paint use the highlight colour or the palette colour instead.
   */
  int color = -1;
  public static byte style = 0;
  boolean highlight = false;
  byte mode = 0;
  String rawText = "";
  byte space = 3;
  int offset = 0;
  String displayText = null;
  String[] lines = null;
  String[] linkTexts = null;
  ItemInfo[] linkItems = null;
  byte[] linkKinds = null;
  int[] linkIds = null;
  int[] linkPositions = null;
  byte spanCount = 0;
  byte spanStart = 0;
  int[] markX = null;
  int[] markY = null;
  private Font font = GameClientConfig.smallFont;
  /**
   * Set by layout; paint uses it for segment offsets, the window shift and the underline position.
   */
  private int lineHeight;
  /**
   * Parallel to segmentTexts and segmentInfo: entry i of each describes the same segment as a
   * short[2] pixel offset, a string, and a byte[3] of kind, link index and line.
   */
  private Vector positions;
  private Vector segmentTexts;
  private Vector segmentInfo;
  private int paintCount = 0;
  byte align = 0;
  byte lineTotal = 0;

  public static long stamp = 0;


  public RichText() {
    positions = new Vector();
    segmentTexts = new Vector();
    segmentInfo = new Vector();
    paintCount = 0;
  }

  /**
   * linkTexts and linkKinds are sized for links and marks together, so layout searches mark texts
   * as well. A zero count nulls the matching arrays, and with no texts at all layout skips link
   * handling.
   */
  public final void allocate(int linkCount, int markCount) {
    if (markCount > 0) {
      markX = new int[markCount];
      markY = new int[markCount];
    } else {
      markX = null;
      markY = null;
    }
    if (linkCount > 0) {
      linkPositions = new int[linkCount];
      linkItems = new ItemInfo[linkCount];
    } else {
      linkPositions = null;
      linkItems = null;
    }
    int total = linkCount + markCount;
    if (total > 0) {
      linkTexts = new String[total];
      linkKinds = new byte[total];
    } else {
      linkKinds = null;
      linkTexts = null;
    }
  }

  public final void setText(String text){
   // Wraps at 45 px less than the screen width, in the small font.
   layout(text, GameClientConfig.screenWidth - 45, GameClientConfig.smallFont);
  }

  public final void layout(String text, int textWidth, Font font)
{
    this.font = font;
    lineHeight = font.getHeight();
    // displayText keeps the markup, while plain, used for wrapping and link search, has it
    // stripped. Both start with the palette prefix, so link offsets count the prefix too.
    displayText = new StringBuffer()
                        .append(ColorTable.prefixes[palette])
                        .append(text)
                        .toString();
    final String plain =
        new StringBuffer()
            .append(ColorTable.prefixes[palette])
            .append(TextUtil.stripMarkup(text))
            .toString();
    lines = TextUtil.reflow(TextUtil.wrapText(plain, textWidth));
    if (linkTexts != null) {
      int linkNum = linkTexts.length;
      Hashtable table = new Hashtable();
      int[][] info = new int[linkNum][2];
      for (int i = 0; i < linkNum; i++) {
        // A repeated link text is searched from the end of its previous match, so each repeat
        // finds the next occurrence rather than an earlier one again. Links that are not found
        // keep start -1 and get no segments.
        if (table.containsKey(linkTexts[i])) {
          info[i][0] =
              plain.indexOf(
                  linkTexts[i], Integer.parseInt((String) table.get(linkTexts[i])));
          info[i][1] = info[i][0] + linkTexts[i].length();
          if (info[i][0] != -1) {
            table.put(linkTexts[i], String.valueOf(info[i][1]));
          }
        } else {
          info[i][0] = plain.indexOf(linkTexts[i]);
          info[i][1] = info[i][0] + linkTexts[i].length();
          if (info[i][0] != -1) {
            table.put(linkTexts[i], String.valueOf(info[i][1]));
          }
        }
      }
      int lineNum = lines.length;
      // Start and end character offsets of each line in plain, built from line lengths: lines
      // "abc" and "de" give [0,3] and [3,5]. They line up with plain only where the wrapped lines
      // add back up to it.
      short[][] lineInfo = new short[lineNum][2];
      for (int i = 0; i < lineNum; i++) {
        if (i == 0) {
          lineInfo[i][0] = 0;
          lineInfo[i][1] = (short) lines[i].length();
        } else {
          lineInfo[i][0] = lineInfo[i - 1][1];
          lineInfo[i][1] = (short) (lineInfo[i][0] + lines[i].length());
        }
      }
      for (int i = 0; i < linkNum; i++) {
        if (info[i][0] != -1) {
          short startLine = TextUtil.findLine(lineInfo, (short) info[i][0]);
          short startPos = (short) (info[i][0] - lineInfo[startLine][0]);
          short endLine = TextUtil.findLine(lineInfo, (short) info[i][1]);
          // A link across several lines becomes one segment per line: from its start to the end of
          // the first line, then whole middle lines, then the end line up to the link's end. Only
          // the first segment can start right of x 0.
          if (startLine != endLine) {
            int lineSpan = endLine - startLine;
            for (int k = 0; k <= lineSpan; k++) {
              if (k == 0) {
                segmentTexts.addElement(
                    plain.substring(info[i][0], lineInfo[startLine][1]));
                short[] pos = new short[2];
                if (startPos == 0) {
                  pos[0] = 0;
                  pos[1] = (short) (startLine * lineHeight);
                } else {
                  // The horizontal offset is the width, in the current font, of the line's text
                  // before the link.
                  pos[0] =
                      (short)
                          font.stringWidth(
                              plain.substring(lineInfo[startLine][0], info[i][0]));
                  pos[1] = (short) (startLine * lineHeight);
                }
                positions.addElement(pos);
                byte[] segment = new byte[3];
                segment[0] = linkKinds[i];
                segment[1] = (byte) i;
                segment[2] = (byte) startLine;
                segmentInfo.addElement(segment);
              } else if (k == lineSpan) {
                segmentTexts.addElement(
                    plain.substring(lineInfo[endLine][0], info[i][1]));
            short[] pos = new short[2];
                pos[0] = 0;
                pos[1] = (short) (endLine * lineHeight);
                positions.addElement(pos);
                byte[] segment =new byte[3];
                segment[0] = linkKinds[i];
                segment[1] = (byte) i;
                segment[2] = (byte) endLine;
                segmentInfo.addElement(segment);
              } else {
                segmentTexts.addElement(
                    plain.substring(lineInfo[startLine + k][0], lineInfo[startLine + k][1]));
            short[] pos = new short[2];
                pos[0] = 0;
                pos[1] = (short) ((startLine + k) * lineHeight);
                positions.addElement(pos);
                byte[] segment = new byte[3];
                segment[0] = linkKinds[i];
                segment[1] = (byte) i;
                segment[2] = (byte) (startLine + k);
                segmentInfo.addElement(segment);
              }
            }
          } else {
            // A link that fits on one line keeps its own text as the single segment.
            segmentTexts.addElement(linkTexts[i]);
            short[] pos = new short[2];
            if (startPos == 0) {
              pos[0] = 0;
              pos[1] = (short) (startLine * lineHeight);
            } else {
              pos[0] =
                  (short)
                      font.stringWidth(
                          plain.substring(lineInfo[startLine][0], info[i][0]));
              pos[1] = (short) (startLine * lineHeight);
            }
            positions.addElement(pos);
            byte[] segment = new byte[3];
            segment[0] = linkKinds[i];
            segment[1] = (byte) i;
            segment[2] = (byte) startLine;
            segmentInfo.addElement(segment);
          }
        }
      }
    }
    // lineTotal counts the wrapped lines, whether or not there are links.
    lineTotal = (byte) lines.length;
  }

  /**
   * Draws lines startLine up to endLine and shifts segments up by startLine lines so they stay
   * over their text. The font is set back to the small font at the end.
   */
  public final void paint(int x, int y, Graphics g, int startLine, int endLine) {
    g.setFont(font);
    paintCount++;
    if (color == -1) {
      if (highlight) {
        g.setColor(16711935);
      } else {
        g.setColor(
            GameClientConfig.colorPalette[
                palette]);
      }
    } else {
      g.setColor(color);
    }
    UiRenderer.drawStringLinesFont(
        g, lines, x, y, startLine, endLine);
    // The prefix is drawn again over the first line in the palette colour, so it keeps that colour
    // whatever colour the body uses.
    if (startLine == 0) {
      UiRenderer.drawOutlinedText(
          ColorTable.prefixes[palette],
          x, y,
		  GameClientConfig.listRowCount,
		  -1,
          GameClientConfig.colorPalette[palette], g);
    }
    if (linkTexts != null) {
      for (int i = 0; i < segmentTexts.size(); i++) {
        byte[] segment = (byte[]) segmentInfo.elementAt(i);
        // Segments are filtered by their stored line, so a link crossing the window edge shows
        // only its visible parts.
        if ((segment[2] >= startLine) && (segment[2] < endLine)) {
          int drawX = ((short[]) positions.elementAt(i))[0] + x;
          int drawY = ((short[]) positions.elementAt(i))[1] + y
          - startLine * lineHeight;
          String linkText = (String) segmentTexts.elementAt(i);
          UiRenderer.drawOutlinedText(
              linkText, drawX, drawY, 20, -1,
              GameClientConfig.pageColors[segment[0]], g);
          g.setColor(16776960);
          // The underline sits 2 px above the bottom of the line and is as wide as the segment
          // text in the current font.
          g.drawLine(drawX, drawY + lineHeight - 2,
                     drawX + font.stringWidth(linkText),
                     drawY + lineHeight - 2);
        }
      }
    }
    g.setFont(GameClientConfig.smallFont);
  }

  /**
   * The copy shares the link arrays by reference and gets no lines or segments, so it needs layout
   * before paint.
   */
  public final RichText copy() {
    RichText copy = new RichText();
    copy.palette = palette;
    copy.color = color;
    copy.highlight = highlight;
    copy.rawText = rawText;
    copy.space = space;
    copy.offset = offset;
    copy.displayText = displayText;
    copy.linkTexts = linkTexts;
    copy.linkItems = linkItems;
    copy.linkKinds = linkKinds;
    copy.linkIds = linkIds;
    copy.linkPositions = linkPositions;
    return copy;
  }

  /**
   * Empties the three segment vectors; this is needed before laying out the text again.
   */
  public final void clearSegments() {
    positions.removeAllElements();
    segmentTexts.removeAllElements();
    segmentInfo.removeAllElements();
  }
}
