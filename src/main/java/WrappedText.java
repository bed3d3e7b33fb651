/*
 * Parses text with inline "<#...$>...</#>" markup into coloured, wrapped, positioned pieces and
 * draws a vertical window of them with optional underlines. The constructor runs parse once: each
 * "/r/n"-separated paragraph is split into plain and tagged segments, joined into one string,
 * wrapped to wrapWidth, and layoutLines turns each segment into draw entries placed by absolute
 * line number. Tagged segments with an "|a=" value also form highlight groups of draw-entry
 * indices. Afterwards drawLines reads lineStrings, lineItems and lineHighlights.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WrappedText {
    private int defaultColor;
    private String text = "";
    private String[] lines = null;
    /**
     * Per paragraph, one [segment index, colour] pair for each segment in the same order as lines,
     * so layoutLines reads the colour of segment s at lineStyles[s][1].
     */
    private int[][] lineStyles = null;
    /**
     * [segment index, "|a=" value] for each linked segment of the current paragraph; spanList
     * keeps these across all paragraphs.
     */
    private short[][] segmentBounds = null;
    Vector spanList = new Vector();

    Vector linkTargets = new Vector();
    /**
     * [first, last] character index of each segment inside the joined text; an empty segment gets
     * last = first - 1.
     */
    private short[][] markupRanges = null;

    private short wrapWidth = 0;
    /**
     * Lines counted over the paragraphs already done; layoutLines adds it to local line numbers so
     * each paragraph continues below the previous one.
     */
    private int lineCount = 0;
    /**
     * cursor is where the next tag search starts, and -1 ends the scan; segmentStart is the first
     * character not yet put in a segment; tagPos is the current "<#".
     */
    private int cursor = 0;
    private int segmentStart = 0;
    private int tagPos = 0;
    private Vector segmentTexts = new Vector();
    private Vector styleRanges = new Vector();
    private Vector spans = new Vector();
    /**
     * One int[4] per lineStrings entry at the same index: x offset in pixels, y in pixels from the
     * first line, colour, absolute line number.
     */
    Vector lineStrings = new Vector();
    Vector lineItems = new Vector();
    /**
     * Each Vector holds Integer indices into lineItems for one linked segment.
     */
    Vector[] lineHighlights;
    private Vector highlightGroups = new Vector();

    public WrappedText(String text, int color, short width) {
        // Example: width 200 gives a wrap width of 186.
        this.wrapWidth = (short) (width - 14);
        this.defaultColor = color;
        this.parse(text);
        GameState.lastIndex = 0;
    }

    private void parse(String text) {
        String[] paragraphs = TextUtil.split(TextUtil.normalize(text), "/r/n");
        int i = paragraphs == null ? 0 : paragraphs.length;
        for (byte j = 0; j < i; j = (byte) (j + 1)) {
            // Per-paragraph state is reset here; segmentTexts, styleRanges and spans were emptied
            // at the end of the previous markup paragraph.
            this.text = "";
            this.lines = null;
            this.lineStyles = null;
            this.segmentBounds = null;
            this.markupRanges = null;
            this.cursor = 0;
            this.segmentStart = 0;
            this.tagPos = 0;
            String line = paragraphs[j];
            if (line.indexOf("<#") != -1) {
                while (this.cursor != -1) {
                    // Each pass handles one tag: plain text before it becomes a default-colour
                    // segment, then parseTag consumes the tag and moves cursor and segmentStart
                    // past "</#>". When no "<#" remains, cursor becomes -1 and the loop ends.
                    this.tagPos = line.indexOf("<#", this.cursor);
                    if (this.tagPos != -1) {
                        if (this.tagPos > this.segmentStart) {
                            this.addStyleRange(this.defaultColor);
                            this.segmentTexts.addElement(line.substring(this.segmentStart, this.tagPos));
                            this.parseTag(line);
                            continue;
                        }
                        this.parseTag(line);
                        continue;
                    }
                    this.cursor = this.tagPos;
                }
                // Text after the last closing tag is kept, down to a single character.
                if (this.segmentStart < line.length()) {
                    this.addStyleRange(this.defaultColor);
                    this.segmentTexts.addElement(line.substring(this.segmentStart, line.length()));
                }
                this.lines = new String[this.segmentTexts.size()];
                this.markupRanges = new short[this.segmentTexts.size()][2];
                for (int idx = 0; idx < this.segmentTexts.size(); ++idx) {
                    this.lines[idx] = (String) this.segmentTexts.elementAt(idx);
                    // Example: segments "ab" and "cde" give text "abcde" and ranges [0,1] and
                    // [2,4].
                    this.text = new StringBuffer(String.valueOf(this.text)).append(this.lines[idx]).toString();
                    this.markupRanges[idx][0] = (short) (this.text.length() - this.lines[idx].length());
                    this.markupRanges[idx][1] = (short) (this.text.length() - 1);
                }
                this.lineStyles = new int[this.styleRanges.size()][];
                for (int idx = 0; idx < this.styleRanges.size(); ++idx) {
                    this.lineStyles[idx] = (int[]) this.styleRanges.elementAt(idx);
                }
                this.segmentBounds = new short[this.spans.size()][];
                for (int idx = 0; idx < this.spans.size(); ++idx) {
                    this.segmentBounds[idx] = (short[]) this.spans.elementAt(idx);
                    this.spanList.addElement(this.segmentBounds[idx]);
                }
                this.segmentTexts.removeAllElements();
                this.styleRanges.removeAllElements();
                this.spans.removeAllElements();
            } else {
                this.text = line;
            }
            // layoutLines must run before lineCount grows, since it uses lineCount as this
            // paragraph's first line.
            this.layoutLines();
            // The count uses wrapText followed by reflow on the joined text.
            String[] wrapped = TextUtil.reflow(TextUtil.wrapText(this.text, this.wrapWidth));
            this.lineCount += wrapped.length;
        }
        // Highlight groups are turned into an array once, after every paragraph is laid out.
        this.lineHighlights = new Vector[this.highlightGroups.size()];
        for (int idx = 0; idx < this.lineHighlights.length; ++idx) {
            this.lineHighlights[idx] = (Vector) this.highlightGroups.elementAt(idx);
        }
        this.highlightGroups.removeAllElements();
        // Only drawing data survives; the per-paragraph arrays are dropped.
        this.lines = null;
        this.lineStyles = null;
        this.segmentBounds = null;
        this.markupRanges = null;
    }

    /**
     * Total lines over all paragraphs.
     */
    public final int getLineCount() {
        return this.lineCount;
    }

    /**
     * Reads one tag starting at tagPos and moves cursor and segmentStart past its "</#>", which is
     * 4 characters. A missing closing tag is appended to the local copy only. When there is no
     * "$>" before the closing tag, the tag's content yields no segment.
     */
    private void parseTag(String line) {
        int end;
        if ((end = line.indexOf("</#>", this.cursor)) < 0) {
            line = new StringBuffer(String.valueOf(line)).append("</#>").toString();
            end = line.indexOf("</#>", this.cursor);
        }
        if (end > 0) {
            int attrEnd;
            // "$>" must lie before the closing tag; the attributes run from after "<#" up to it.
            // Example: "<#|c=ff0000|$>red</#>" gives attributes "|c=ff0000|" and segment "red" in
            // colour 0xff0000.
            if ((attrEnd = line.indexOf("$>", this.cursor)) > 0 && attrEnd < end) {
                int[] attrs = this.parseMarkupAttributes(line.substring(this.tagPos + 2, attrEnd));
                if (attrs != null) {
                    if (attrs[0] != -1) {
                        this.addStyleRange(attrs[0]);
                    } else {
                        this.addStyleRange(this.defaultColor);
                    }
                    if (attrs[1] != -1) {
                        short[] bounds = new short[2];
                        // The span names the index the segment is about to take.
                        bounds[0] = (short) this.segmentTexts.size();
                        bounds[1] = (short) attrs[1];
                        this.spans.addElement(bounds);
                    }
                } else {
                    this.addStyleRange(this.defaultColor);
                }
                this.segmentTexts.addElement(line.substring(attrEnd + 2, end));
            }
            // 4 is the length of "</#>".
            this.segmentStart = this.cursor = end + 4;
        }
    }

    /**
     * Returns null when neither "|c=" nor "|a=" occurs; otherwise [colour, link value], with -1
     * for a missing key or a key with no closing "|". Colour is read as hex and the link value as
     * decimal; a non-number throws NumberFormatException, which is not caught here.
     */
    private int[] parseMarkupAttributes(String attrString) {
        int[] result = null;
        int colorIdx = attrString.indexOf("|c=");
        int alignIdx = attrString.indexOf("|a=");
        if (colorIdx != -1 || alignIdx != -1) {
            int endIdx;
            result = new int[2];
            if (colorIdx == -1) {
                result[0] = -1;
            } else if ((endIdx = attrString.indexOf("|", colorIdx + 3)) == -1) {
                result[0] = -1;
            } else {
                result[0] = Integer.parseInt(attrString.substring(colorIdx + 3, endIdx), 16);
            }
            if (alignIdx == -1) {
                result[1] = -1;
            } else if ((endIdx = attrString.indexOf("|", alignIdx + 3)) == -1) {
                result[1] = -1;
            } else {
                // The "|a=" value is split on "@": "|a=2@x@y|" gives result[1] = 2 and adds
                // {"x","y"} to linkTargets, and "|a=2|" adds null. Each "|a=" with a closing "|"
                // adds one linkTargets entry.
                String[] linkParts = TextUtil.split(attrString.substring(alignIdx + 3, endIdx), "@");
                if (linkParts == null) {
                    result[1] = 0;
                    this.linkTargets.addElement(null);
                } else {
                    if (linkParts.length > 1) {
                        String[] linkInfo = new String[2];
                        linkInfo[0] = linkParts[1];
                        linkInfo[1] = linkParts.length > 2 ? linkParts[2] : null;
                        this.linkTargets.addElement(linkInfo);
                    } else {
                        this.linkTargets.addElement(null);
                    }
                    result[1] = Integer.parseInt(linkParts[0]);
                }
            }
        }
        return result;
    }

    /**
     * Records [index the next segment will take, colour]; each caller adds that segment right
     * after, keeping the two lists aligned.
     */
    private void addStyleRange(int color) {
        int[] style = new int[2];
        style[0] = this.segmentTexts.size();
        style[1] = color;
        this.styleRanges.addElement(style);
    }

    private void layoutLines() {
        if (this.markupRanges == null) {
            String[] wrapped = TextUtil.reflow(TextUtil.wrapText(this.text, this.wrapWidth));
            for (byte j = 0; j < wrapped.length; j = (byte) (j + 1)) {
                this.lineStrings.addElement(wrapped[j]);
                int[] drawInfo = new int[4];
                drawInfo[0] = 0;
                drawInfo[1] = (j + this.lineCount) * GameClientConfig.smallFontHeight;
                drawInfo[2] = this.defaultColor;
                drawInfo[3] = j + this.lineCount;
                this.lineItems.addElement(drawInfo);
            }
            return;
        }
        int n = this.markupRanges.length;
        // newRanges below assumes these lines laid end to end reproduce text character for
        // character.
        String[] wrapped = TextUtil.wrapText(this.text, this.wrapWidth);
        int m = wrapped.length;
        short[][] newRanges = new short[m][2];
        // Example: lines "abc" and "de" give ranges [0,2] and [3,4].
        for (int i = 0; i < m; ++i) {
            if (i == 0) {
                newRanges[i][0] = 0;
                newRanges[i][1] = (short) (wrapped[i].length() - 1);
                continue;
            }
            newRanges[i][0] = (short) (newRanges[i - 1][1] + 1);
            newRanges[i][1] = (short) (newRanges[i][0] + wrapped[i].length() - 1);
        }
        for (int segmentIdx = 0; segmentIdx < n; ++segmentIdx) {
            int idx;
            boolean startsStyled = false;
            // A segment starts a highlight group when a link span names its index.
            for (idx = 0; idx < this.segmentBounds.length; ++idx) {
                if (segmentIdx == this.segmentBounds[idx][0]) {
                    startsStyled = true;
                    break;
                }
            }
            Vector groupIndices = null;
            if (startsStyled) {
                groupIndices = new Vector();
            }
            if (this.markupRanges[segmentIdx][0] != -1) {
                // findSegment's result is used as an index into newRanges for the segment's first
                // and last characters.
                short startLine = TextUtil.findSegment(newRanges, this.markupRanges[segmentIdx][0]);
                short segOffset = (short) (this.markupRanges[segmentIdx][0] - newRanges[startLine][0]);
                short endLine = TextUtil.findSegment(newRanges, this.markupRanges[segmentIdx][1]);
                // Multi-line segment: the first piece runs from the segment start to the end of
                // its line, offset by the width of earlier text; middle lines are whole at x 0;
                // the last piece runs from its line's start to the segment end. Example: "abcde"
                // wrapped as "abc"/"de" with segment [2,4] gives "c" after the width of "ab", then
                // "de" at x 0.
                if (startLine != endLine) {
                    String[] chunks = new String[endLine - startLine + 1];
                    for (idx = 0; idx <= endLine - startLine; ++idx) {
                        if (idx == 0) {
                            chunks[idx] = this.text.substring(this.markupRanges[segmentIdx][0], newRanges[startLine][1] + 1);
                            int[] drawInfo = new int[4];
                            if (segOffset == 0) {
                                drawInfo[0] = 0;
                                drawInfo[1] = (startLine + this.lineCount) * GameClientConfig.smallFontHeight;
                                drawInfo[2] = this.lineStyles[segmentIdx][1];
                            } else {
                                drawInfo[0] = TextUtil.stringWidth(this.text.substring(newRanges[startLine][0], this.markupRanges[segmentIdx][0]));
                                drawInfo[1] = (startLine + this.lineCount) * GameClientConfig.smallFontHeight;
                                drawInfo[2] = this.lineStyles[segmentIdx][1];
                            }
                            drawInfo[3] = startLine + this.lineCount;
                            if (startsStyled) {
                                // The index recorded is the position this entry is about to take
                                // in lineItems.
                                groupIndices.addElement(new Integer(this.lineItems.size()));
                            }
                            this.lineItems.addElement(drawInfo);
                            continue;
                        }
                        if (idx == endLine - startLine) {
                            chunks[idx] = this.text.substring(newRanges[endLine][0], this.markupRanges[segmentIdx][1] + 1);
                            int[] drawInfo = new int[4];
                            drawInfo[0] = 0;
                            drawInfo[1] = (endLine + this.lineCount) * GameClientConfig.smallFontHeight;
                            drawInfo[2] = this.lineStyles[segmentIdx][1];
                            drawInfo[3] = endLine + this.lineCount;
                            if (startsStyled) {
                                groupIndices.addElement(new Integer(this.lineItems.size()));
                            }
                            this.lineItems.addElement(drawInfo);
                            continue;
                        }
                        chunks[idx] = this.text.substring(newRanges[startLine + idx][0], newRanges[startLine + idx][1] + 1);
                        int[] drawInfo = new int[4];
                        drawInfo[0] = 0;
                        drawInfo[1] = (startLine + idx + this.lineCount) * GameClientConfig.smallFontHeight;
                        drawInfo[2] = this.lineStyles[segmentIdx][1];
                        drawInfo[3] = startLine + idx + this.lineCount;
                        if (startsStyled) {
                            groupIndices.addElement(new Integer(this.lineItems.size()));
                        }
                        this.lineItems.addElement(drawInfo);
                    }
                    // drawLines pairs lineStrings[i] with lineItems[i], so both lists must grow in
                    // step.
                    String[] rejoined = TextUtil.reflow(chunks);
                    for (byte k = 0; k < rejoined.length; k = (byte) (k + 1)) {
                        this.lineStrings.addElement(rejoined[k]);
                    }
                    continue;
                }
                // A single-line segment is drawn whole, after the width of the text before it on
                // its line.
                this.lineStrings.addElement(this.lines[segmentIdx]);
                int[] drawInfo = new int[4];
                if (segOffset == 0) {
                    drawInfo[0] = 0;
                    drawInfo[1] = (startLine + this.lineCount) * GameClientConfig.smallFontHeight;
                    drawInfo[2] = this.lineStyles[segmentIdx][1];
                } else {
                    drawInfo[0] = TextUtil.stringWidth(this.text.substring(newRanges[startLine][0], this.markupRanges[segmentIdx][0]));
                    drawInfo[1] = (startLine + this.lineCount) * GameClientConfig.smallFontHeight;
                    drawInfo[2] = this.lineStyles[segmentIdx][1];
                }
                drawInfo[3] = startLine + this.lineCount;
                if (startsStyled) {
                    groupIndices.addElement(new Integer(this.lineItems.size()));
                }
                this.lineItems.addElement(drawInfo);
            }
            // Groups are appended only for linked segments, in segment order.
            if (!startsStyled) continue;
            this.highlightGroups.addElement(groupIndices);
        }
    }

    /**
     * Draws entries whose line lies in [firstLine, lastLine], shifted up by firstLine lines so
     * firstLine lands at y. highlightGroup picks one group to underline, or -1 for all. Example:
     * font 12, firstLine 2 and entry y 36 draw at y + 12.
     */
    public final void drawLines(int x, int y, int firstLine, int lastLine, Graphics g, int highlightGroup) {
        for (int idx = 0; idx < this.lineStrings.size(); ++idx) {
            int[] lineInfo = (int[]) this.lineItems.elementAt(idx);
            if (lineInfo[3] > lastLine || lineInfo[3] < firstLine) continue;
            // A negative colour falls back to defaultColor.
            if (lineInfo[2] < 0) {
                g.setColor(this.defaultColor);
            } else {
                g.setColor(lineInfo[2]);
            }
            UiRenderer.drawMarkupText(g, (String) this.lineStrings.elementAt(idx), x + lineInfo[0], y + lineInfo[1] - GameClientConfig.smallFontHeight * firstLine);
            boolean shouldHighlight = false;
            if (highlightGroup == -1) {
                // -1 checks every highlight group
                for (int group = 0; group < this.lineHighlights.length; ++group) {
                    if (this.isHighlighted(idx, group)) {
                        shouldHighlight = true;
                        break;
                    }
                }
            } else if (this.isHighlighted(idx, highlightGroup)) {
                shouldHighlight = true;
            }
            if (!shouldHighlight) continue;
            // The underline sits one font height below the entry's top and is as wide as its
            // string in smallFont.
            g.setColor(Palette.colors[0]);
            g.drawLine(x + lineInfo[0], y + GameClientConfig.smallFontHeight + lineInfo[1] - GameClientConfig.smallFontHeight * firstLine, x + lineInfo[0] + GameClientConfig.smallFont.stringWidth((String) this.lineStrings.elementAt(idx)), y + GameClientConfig.smallFontHeight + lineInfo[1] - GameClientConfig.smallFontHeight * firstLine);
        }
    }

    /**
     * True when lineIndex lies between the group's first and last lineItems index, inclusive, so
     * entries between them count too; false when there are no groups. Example: group {4,5,6} gives
     * true for 5 and false for 7.
     */
    private boolean isHighlighted(int lineIndex, int groupIndex) {
        if (this.lineHighlights != null && this.lineHighlights.length > 0) {
            if (lineIndex >= ((Integer) this.lineHighlights[groupIndex].elementAt(0)).intValue() && lineIndex <= ((Integer) this.lineHighlights[groupIndex].lastElement()).intValue()) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }
}
