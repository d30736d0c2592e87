import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The start: paints a terrain texture over the whole screen and writes the gradient's name over
 * it in the bitmap font.
 */
public final class TerrainMIDlet extends MIDlet {
    private static final String GRADIENT = "grass/dirt2";

    protected void startApp() throws MIDletStateChangeException {
        final BitmapFont font = new BitmapFont();
        font.load(getClass().getResourceAsStream("/font.fnt"));
        final Image atlas;
        try {
            atlas = Image.createImage("/font.png");
        } catch (IOException e) {
            throw new MIDletStateChangeException(e.getMessage());
        }
        TerrainColors.setSeed(2026);
        Display.getDisplay(this).setCurrent(new Canvas() {
            // The terrain, rendered again only when the canvas changes size.
            private int[] pixels;
            private int width;

            protected void paint(Graphics g) {
                int w = getWidth();
                int h = getHeight();
                if (pixels == null || width != w || pixels.length != w * h) {
                    // Every row covers columns 0 through w - 1.
                    int[] bounds = new int[2 * h];
                    for (int i = 0; i < h; i++) {
                        bounds[i] = -1;
                        bounds[h + i] = w - 1;
                    }
                    int[] heights = new int[w * h];
                    int[] terrain = new int[w * h];
                    TerrainColors.renderRows(bounds, heights, w);
                    TerrainColors.selectGradient(GRADIENT);
                    TerrainColors.fillRows(bounds, heights, terrain, w);
                    // Kept only once filled, so a paint on another thread never draws it half done.
                    width = w;
                    pixels = terrain;
                }
                g.drawRGB(pixels, 0, w, 0, 0, w, h, false);
                int x = 2;
                for (int i = 0; i < GRADIENT.length(); i++) {
                    x += font.drawChar(g, atlas, GRADIENT.charAt(i), x, 2);
                }
            }
        });
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
