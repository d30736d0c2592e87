/*
 * Checks TerrainColors through its static state: mode, seed, the selected gradient and the tint.
 * render drives renderRows over three partial rows, and fill drives fillRows over one full row.
 * restore puts back the mode and seed read when the instance was built, and a zero tint, after
 * every test, so no test's changes reach the next.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class TerrainColorsTest {
    // Three rows of stride 8: columns 2..5, 1..7 and 4..6.
    private static final int[] ROWS = {1, 0, 3, 5, 7, 6};
    /**
     * Every height is prefilled with this value, so any cell the renderer skips still holds it.
     */
    private static final int UNTOUCHED = -7;

    /**
     * JUnit builds a new instance for each test, so these fields hold the values from before that
     * test changed anything.
     */
    private final int mode = TerrainColors.mode;
    private final int seed = TerrainColors.getSeed();

    @After
    public void restore() {
        TerrainColors.mode = mode;
        TerrainColors.setSeed(seed);
        TerrainColors.tintPalettes(0, 0, 0);
    }

    private static int[] render() {
        int[] heights = new int[24];
        Arrays.fill(heights, UNTOUCHED);
        TerrainColors.renderRows(ROWS, heights, 8);
        return heights;
    }

    // One row over columns 0..n-1.
    private static int[] fill(int... heights) {
        int[] colours = new int[heights.length];
        // The start -1 is exclusive and the end n - 1 inclusive, so the span covers columns 0
        // through n - 1, with stride n.
        TerrainColors.fillRows(new int[] {-1, heights.length - 1}, heights, colours, heights.length);
        return colours;
    }

    @Test
    public void bothModesWriteOnlyTheRowSpansWithinTheirRange() {
        for (int m = 0; m <= 1; m++) {
            TerrainColors.mode = m;
            int[] heights = render();
            for (int i = 0; i < heights.length; i++) {
                int row = i / 8;
                int column = i % 8;
                // ROWS[row] is the exclusive start and ROWS[row + 3] the inclusive end, since the
                // three ends follow the three starts; row 0 thus leaves columns 0, 1, 6 and 7
                // alone.
                if (column <= ROWS[row] || column > ROWS[row + 3]) {
                    assertEquals("mode " + m + " at " + i, UNTOUCHED, heights[i]);
                } else if (m == 0) {
                    // In 16.16, mode 0 stays within 0 to 1.0, and mode 1 within 0.0625 of 0.5.
                    assertTrue(heights[i] + " at " + i, heights[i] >= 0 && heights[i] <= 65536);
                } else {
                    assertTrue(heights[i] + " at " + i, Math.abs(heights[i] - 32768) <= 4096);
                }
            }
        }
    }

    @Test
    public void theSeedChangesTheHeightsAndTheSameSeedGivesThemAgain() {
        for (int m = 0; m <= 1; m++) {
            TerrainColors.mode = m;
            TerrainColors.setSeed(1);
            int[] first = render();
            TerrainColors.setSeed(2);
            assertFalse("mode " + m, Arrays.equals(first, render()));
            TerrainColors.setSeed(1);
            assertArrayEquals("mode " + m, first, render());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void anOtherModeThrows() {
        TerrainColors.mode = 2;
        render();
    }

    @Test
    public void heightsMapToTheSelectedGradientAndAnUnknownNameKeepsIt() {
        TerrainColors.selectGradient("grass/dirt2");
        // The names are matched case for case, so this call leaves grass/dirt2 selected.
        TerrainColors.selectGradient("Grass/dirt2");
        // The first stop is 0xFF335B00 at 0, the second 0xFF437018 at 0x4000 and the sixth
        // 0xFF73B42A at 0x10000.
        int[] expected = {0xFF335B00, 0xFF335B00, 0xFF3B650C, 0xFF73B42A, 0xFF73B42A};
        // -5 and 70000 give the end stops. 0x2000 lies halfway to the second stop: red (0x33 +
        // 0x43) / 2 = 0x3B, green (0x5B + 0x70) / 2 = 101.5, truncated to 0x65, and blue 0x18 / 2
        // = 0x0C.
        assertArrayEquals(expected, fill(-5, 0, 0x2000, 65536, 70000));
    }

    @Test
    public void tintClampsEachChannelAndShowsInTheSelectedGradientAtOnce() {
        TerrainColors.selectGradient("grass/dirt2");
        TerrainColors.tintPalettes(300, -300, 5);
        // Red 0x33 + 300 and 0x73 + 300 cap at 0xFF, both greens minus 300 floor at 0, and blue
        // gains 5: 0x00 becomes 0x05 and 0x2A becomes 0x2F.
        assertArrayEquals(new int[] {0xFFFF0005, 0xFFFF002F}, fill(0, 65536));
        TerrainColors.tintPalettes(0, 0, 0);
        // A zero tint brings back the plain stop colours, so each tint applies to the base stops
        // and not on top of the previous tint.
        assertArrayEquals(new int[] {0xFF335B00, 0xFF73B42A}, fill(0, 65536));
    }
}
