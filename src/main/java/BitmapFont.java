/**
 * Draws and measures text with a bitmap font whose glyphs sit side by side in one strip image or,
 * when tileMode is set, in consecutive images starting at firstTile. The constructor builds a
 * lookup from character code to glyph index and each glyph's x offset in the strip from the
 * running sum of advances. Drawing, measuring and wrapping all step by advance minus spacing, so
 * setSpacing affects them alike. Characters outside the set are not drawn and count as zero
 * advance.
 */
public final class BitmapFont {

    private byte[] advances;
    private short[] offsets;
    private byte lineHeight;
    private short firstTile;
    private int spacing;
    /**
     * Only codes 0 to 254 can map to glyphs; any higher char is treated as absent.
     */
    private int[] charIndex = new int[255];
    private boolean tileMode;

    public BitmapFont(short firstTile, byte[] advances, byte lineHeight, char[] charSet) {
        this.firstTile = firstTile;
        this.advances = advances;
        this.lineHeight = lineHeight;
        offsets = new short[advances.length];
        // Each offset is the sum of all earlier advances. For example, advances {8, 8, 5} give
        // offsets {0, 8, 16}.
        for (int i = 1; i < advances.length; i++) {
            offsets[i] += (offsets[i - 1] + advances[i - 1]);
        }
        // If charSet holds a character twice, the break keeps the first position.
        for (int i = 0; i < charIndex.length; i++) {
            charIndex[i] = -1;
            for (int j = 0; j < charSet.length; j++) {
                if (i == charSet[j]) {
                    charIndex[i] = j;
                    break;
                }
            }
        }
    }

    public final void drawString(Renderer renderer, int x, int y, String text) {
        drawChars(renderer, x, y, text.toCharArray(), 0, text.length());
    }

    public final void drawChars(Renderer renderer, int x, int y, char[] text, int offset, int end) {
        // The clip is reset before and after because drawImageRegion leaves it set to the last
        // glyph's cell.
        renderer.resetClip();
        for (int i = offset; i < end; i++) {
            if (text[i] < charIndex.length && charIndex[text[i]] != -1) {
                if (tileMode) {
                    renderer.drawImage(firstTile + charIndex[text[i]], x, y);
                } else {
                    // The clip is narrowed to the glyph's cell and the strip is shifted left by
                    // the glyph's offset, so only that glyph shows.
                    renderer.drawImageRegion(firstTile, x, y, advances[charIndex[text[i]]], lineHeight, -offsets[charIndex[text[i]]], 0);
                }
                // For example, an advance of 8 with spacing 1 moves the pen 7 pixels.
                x += advances[charIndex[text[i]]] - spacing;
            }
        }
        renderer.resetClip();
    }

    public final void drawAligned(Renderer renderer, int x, int y, String text, byte alignment) {
        drawAlignedChars(renderer, x, y, text.toCharArray(), 0, text.length(), alignment);
    }

    public final void drawAlignedChars(Renderer renderer, int x, int y, char[] text, int start, int end, byte alignment) {
        switch (alignment) {
        case 1: // center
            // For example, a 60-pixel string centred at x 88 starts at 58.
            x -= measureWidth(text, start, end - start) / 2;
            break;
        case 2: // right
            x -= measureWidth(text, start, end - start);
            break;
        }
        drawChars(renderer, x, y, text, start, end);
    }

    public final int charAdvance(char letter) {
        if (letter < charIndex.length && charIndex[letter] != -1) {
            return advances[charIndex[letter]];
        }
        return 0;
    }

    public final int measureWidth(char[] text, int offset, int length) {
        int width = 0;
        for (int i = offset; i < offset + length; i++) {
            final int advance = charAdvance(text[i]);
            if (advance != -1) {
                width += advance;
            }
        }
        // Spacing is removed once per gap between characters. For example, advances 8 and 7 with
        // spacing 1 measure 14.
        if (length > 0) {
            width -= (length - 1) * spacing;
        }
        return width;
    }

    public final int getLineHeight() {
        return lineHeight;
    }

    /**
     * Splits text into lines no wider than width and returns them as strings that keep their break
     * characters. Every '\n' in the array is replaced with a space. A newline always ends its
     * line. Otherwise a line breaks just after its last space, or at the character that overflowed
     * when there is no usable space. For example, with width 20, "ab cd" of 8-pixel glyphs and
     * spacing 0 yields "ab " and "cd".
     */
    public final String[] wrapText(char[] text, int width) {
        int[] lineEndings = new int[text.length];
        int endingCounter = 0;
        int i = 0;
        while (i < text.length) {
            int lineWidth = 0;
            int lastSpace = 0;
            int j;
            for (j = i; j < text.length;) {
                if (text[j] == '\n') {
                    text[j] = ' ';
                    lineEndings[endingCounter++] = j + 1;
                    i = j + 1;
                    break;
                }
                // The width counts the current character before deciding whether it still fits.
                lineWidth += charAdvance(text[j]) - spacing;
                if (lineWidth <= width) {
                    if (text[j] == ' ') {
                        lastSpace = j;
                    }
                    j++;
                } else {
                    // A space at the line's own first index is not used as a break point.
                    if (lastSpace > i) {
                        lineEndings[endingCounter++] = lastSpace + 1;
                        i = lastSpace + 1;
                    } else {
                        lineEndings[endingCounter++] = j;
                        i = j;
                    }
                    break;
                }
            }
            // The scan reached the end without a break, so the rest is added as the final line
            // below.
            if (j == text.length) {
                break;
            }
        }
        // Empty input adds no ending and returns an empty array.
        if (i != text.length) {
            lineEndings[endingCounter++] = text.length;
        }
        String[] lines = new String[endingCounter];
        int lineStart = 0;
        for (int k = 0; k < endingCounter; k++) {
            int end = lineEndings[k];
            lines[k] = new String(text, lineStart, end - lineStart);
            lineStart = end;
        }
        return lines;
    }

    public final void setSpacing(int pixels) {
        spacing = pixels;
    }
}
