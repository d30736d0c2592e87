/*
 * Checks BitmapFont against fonts built in memory. font() writes a three-byte header and one
 * packed long per glyph into a stream for load, and the tests read results back through charWidth,
 * drawChar's return value, the clip and the drawn pixels of an Image. The emulator has to be
 * running before any Image or Graphics is made, so startDevice starts it once for the class.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest {
    @BeforeClass
    public static void startDevice() throws InterruptedException {
        // Launching the MIDlet headless brings up the emulator that the lcdui calls below rely on.
        TerrainMIDletTest.start();
    }

    private static long glyph(int code, int srcX, int srcY, int width, int height, int spacing, int yOffset) {
        // Width, height, spacing and yOffset are each cut to one byte, so -1 is stored as 0xFF;
        // srcX and srcY are shifted in unmasked.
        return (long) code << 48 | (long) srcX << 40 | (long) srcY << 32 | (long) (width & 0xFF) << 24
                | (height & 0xFF) << 16 | (spacing & 0xFF) << 8 | (yOffset & 0xFF);
    }

    private static BitmapFont font(int baseline, long... glyphs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A zero byte comes first, then the baseline and the glyph count, each as a single byte.
        out.writeByte(0);
        out.writeByte(baseline);
        out.writeByte(glyphs.length);
        for (long glyph : glyphs) {
            out.writeLong(glyph);
        }
        BitmapFont font = new BitmapFont();
        font.load(new ByteArrayInputStream(bytes.toByteArray()));
        return font;
    }

    @Test
    public void charWidthIsWidthPlusSpacingOrZeroForALackingCharacter() throws IOException {
        BitmapFont font = font(0, glyph('A', 0, 0, 5, 7, 1, 0), glyph('C', 0, 0, 4, 7, -1, 0),
                glyph(161, 0, 0, 2, 7, 1, 0), glyph(190, 0, 0, 6, 7, 2, 0));
        assertEquals(6, font.charWidth('A'));
        // C stores spacing -1 as 0xFF, yet its width is 4 - 1 = 3, so the spacing is read back as
        // a signed byte.
        assertEquals(3, font.charWidth('C'));
        assertEquals(0, font.charWidth('@'));
        assertEquals(0, font.charWidth('B'));
        assertEquals(0, font.charWidth('\u00ff'));
        // ñ shares the glyph at 161, and 222 the one at 190.
        assertEquals(3, font.charWidth('\u00f1'));
        assertEquals(8, font.charWidth('\u00de'));
    }

    @Test
    public void drawCharDrawsOnlyTheGlyphsCellAndKeepsTheCallersClip() throws IOException {
        // The atlas is blue but for a red 3x5 cell at (4, 2).
        Image atlas = Image.createImage(12, 12);
        Graphics a = atlas.getGraphics();
        a.setColor(0x0000FF);
        a.fillRect(0, 0, 12, 12);
        a.setColor(0xFF0000);
        a.fillRect(4, 2, 3, 5);
        BitmapFont font = font(3, glyph('A', 4, 2, 3, 5, 2, -1));

        Image target = Image.createImage(20, 20);
        Graphics g = target.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 20, 20);
        g.setClip(1, 1, 18, 18);
        // The lacking 'B' draws nothing and advances 0; 'A' advances its width 3 plus spacing 2.
        assertEquals(0, font.drawChar(g, atlas, 'B', 5, 6));
        assertEquals(5, font.drawChar(g, atlas, 'A', 5, 6));
        assertEquals(1, g.getClipX());
        assertEquals(1, g.getClipY());
        assertEquals(18, g.getClipWidth());
        assertEquals(18, g.getClipHeight());

        // The cell lands at (5, 6 - 5 - 1 + 3) = (5, 3), and all else stays black.
        int[] pixels = new int[400];
        target.getRGB(pixels, 0, 20, 0, 0, 20, 20);
        for (int i = 0; i < 400; i++) {
            int x = i % 20;
            int y = i / 20;
            boolean cell = x >= 5 && x < 8 && y >= 3 && y < 8;
            // Any blue pixel would mean that atlas pixels outside the glyph's cell were drawn.
            assertEquals("at " + x + "," + y, cell ? 0xFFFF0000 : 0xFF000000, pixels[i]);
        }
    }
}
