import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class TerrainMIDletTest {
    /** Starts TerrainMIDlet in MicroEmulator with no window, and returns what it made current. */
    static Displayable start() throws InterruptedException {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "TerrainMIDlet"});
        Displayable current = null;
        for (int i = 0; i < 200 && current == null; i++) {
            Thread.sleep(50);
            current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        return current;
    }

    @Test
    public void paintsTerrainOverTheScreenAndTheGradientNameInTheFont() throws Exception {
        Canvas canvas = (Canvas) start();
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        Image image = Image.createImage(w, h);
        Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(canvas, image.getGraphics());
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);

        // The same terrain straight from TerrainColors, as the MIDlet asks for it.
        int[] bounds = new int[2 * h];
        Arrays.fill(bounds, 0, h, -1);
        Arrays.fill(bounds, h, 2 * h, w - 1);
        int[] heights = new int[w * h];
        int[] terrain = new int[w * h];
        TerrainColors.renderRows(bounds, heights, w);
        TerrainColors.selectGradient("grass/dirt2");
        TerrainColors.fillRows(bounds, heights, terrain, w);
        // The text lies in rows 2..10; below it all is terrain.
        assertArrayEquals(Arrays.copyOfRange(terrain, 11 * w, w * h), Arrays.copyOfRange(pixels, 11 * w, w * h));
        // 'g' is a 5x7 box at (2, 4) of the white atlas, followed by a column of spacing.
        assertEquals(0xFFFFFFFF, pixels[4 * w + 2]);
        assertEquals(0xFFFFFFFF, pixels[10 * w + 6]);
        assertEquals(terrain[4 * w + 7], pixels[4 * w + 7]);
        assertEquals(terrain[3 * w + 2], pixels[3 * w + 2]);
    }
}
