/*
 * Draws text from a font atlas image: load reads a discarded first byte, a signed baseline byte,
 * an unsigned glyph count and then one packed 64-bit record per glyph, which the static accessors
 * at the end unpack. drawChar finds a glyph by binary search in indexOf, clips drawing to the
 * glyph's rectangle, draws the whole atlas shifted so that glyph lands at (x, y), and returns the
 * horizontal advance that charWidth also reports. load must run before any other call, because
 * glyphs stays null until then.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    private int baseline;
    /**
     * Records must be sorted by ascending code, because indexOf bisects them.
     */
    private long[] glyphs;

    public final void load(InputStream is) {
        try {
            DataInputStream in = new DataInputStream(is);
            in.readByte();
            baseline = in.readByte(); // baseline
            int count = in.readUnsignedByte();
            glyphs = new long[count];
            for (int i = 0; i < count; i++) {
                glyphs[i] = in.readLong();
            }
            in.close();
        } catch (IOException e) {
        }
    }

    public final int charWidth(char c) {
        int index = indexOf(c);
        if (index == -1) return 0;
        else return glyphWidth(glyphs[index]) + glyphSpacing(glyphs[index]);
    }

    private int glyphAdvance(int index) {
        if (index == -1) return 0;
        else return glyphWidth(glyphs[index]) + glyphSpacing(glyphs[index]);
    }

    private int indexOf(char c) {
        int a = 0;
        int b = glyphs.length - 1;
        if (c == 241) c = 161; // ñ uses the glyph stored at ¡
        if (c >= 208 && c <= 239) c -= '\u0020'; // these use the glyph stored 32 code points lower
        // The midpoint below rounds down, so it can never reach b on its own. The last entry is
        // checked here instead: with codes 65, 66, 67 and c = 67, index 2 is returned at once.
        if (c < glyphCode(glyphs[a]) || c > glyphCode(glyphs[b]))
            return -1;
        else if (glyphCode(glyphs[b]) == c)
            return b;

        int m = b / 2;
        while (glyphCode(glyphs[m]) != c) {
            if (glyphCode(glyphs[m]) > c) b = m;
            else a = m;
            // Once a and b are adjacent and neither matches, no entry lies between them.
            if (b - a <= 1 && glyphCode(glyphs[b]) != c && glyphCode(glyphs[a]) != c)
                return -1;
            m = (a + b) / 2; // binary search
        }
        return m;
    }

    public final int drawChar(Graphics g, Image image, char c, int x, int y) {
        int index = indexOf(c);
        if (index == -1) return 0;
        long glyph = glyphs[index];
        // clip image only
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.setClip(0, 0, 128, 160);
        // The clip top is y - height + yoffset + baseline, so y = 20, height 8, yoffset 0 and
        // baseline 7 give a top of 19.
        g.clipRect(x, y - glyphHeight(glyph) + glyphYOffset(glyph) + baseline, glyphWidth(glyph), glyphHeight(glyph));
        // The atlas is offset by the glyph's source position, so its cell lands on the clip
        // rectangle and the rest of the atlas is clipped away.
        g.drawImage(image, x - glyphSrcX(glyph), y - glyphHeight(glyph) + glyphYOffset(glyph) - glyphSrcY(glyph) + baseline, Graphics.LEFT | Graphics.TOP);
        // restore the previous clip
        g.setClip(cx, cy, cw, ch);
        return glyphAdvance(index);
    }

    // glyph attributes
    // char (16 bits) srcx (8 bits) srcy (8 bits) width (8 bits) height (8 bits) spacing (8 bits) yoffset (8 bits)
    private static int glyphCode(long glyph) {
        return (char) (glyph >> 48);
    }

    private static int glyphSrcX(long glyph) {
        return (int) ((glyph >> 40) & 0xFF);
    }

    private static int glyphSrcY(long glyph) {
        return (int) ((glyph >> 32) & 0xFF);
    }

    private static int glyphWidth(long glyph) {
        // Width, height, spacing and yoffset are cast to byte and read as signed -128..127, while
        // glyphCode is unsigned.
        return (byte) ((glyph >> 24) & 0xFF);
    }

    private static int glyphHeight(long glyph) {
        return (byte) ((glyph >> 16) & 0xFF);
    }

    private static int glyphSpacing(long glyph) {
        return (byte) ((glyph >> 8) & 0xFF);
    }

    private static int glyphYOffset(long glyph) {
        return (byte) (glyph & 0xFF);
    }
}
