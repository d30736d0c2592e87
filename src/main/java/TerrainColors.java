/**
 * Shared static state: the noise parameters, the selected gradient, and tinted copies of each
 * palette. fillRows needs selectGradient to have matched a name first, since stopColors starts
 * null.
 */
public final class TerrainColors {
    public static int seedX, seedY, scaleX, scaleY, octaves;
    public static int mode = 0;
    /**
     * loadParams reads these in order as seedX, seedY, scaleX, scaleY and octaves. It ignores the
     * trailing entries. octaves must not exceed 10, the length of seedsX and seedsY.
     */
    private static int[] noiseParams = new int[] {4915, 16384, 393216, 65536, 6, 0, 0};
    private static String[] gradientNames = new String[] {"grass2", "grass3", "grass4", "grass5", "dirt", "grass/dirt2"};
    private static int[][] basePalettes = new int[][] {{-14069483, -13670888, -12549096, -10510314}, {-13610726, -13145315, -12219619, -10181349}, {-13411584, -12357608, -11888596, -9194454}, {-13083895, -11962847, -11362767, -8866767}, {-11717857, -11654878, -8561590, -6133403}, {-13411584, -12357608, -10079488, -12156640, -11888596, -9194454}};
    private static int[][] tintedPalettes = new int[basePalettes.length][];
    /**
     * Each row goes with the palette at the same index in basePalettes and must have the same
     * length. Positions rise from 0 to 0x10000.
     */
    private static int[][] stopPositionTable = new int[][] {{0x0000, 0x4000, 0x9999, 0x10000}, {0x0000, 0x4000, 0x9999, 0x10000}, {0x0000, 0x4000, 0x9999, 0x10000}, {0x0000, 0x4000, 0x9999, 0x10000}, {0x0000, 0x4000, 0x9999, 0x10000}, {0x0000, 0x4000, 0x4EC4, 0x74F5, 0x9999, 0x10000}};
    private static int[] stopPositions;
    private static int[] stopColors;
    private static int stopCount;
    private static int[] seedsX = new int[10];
    private static int[] seedsY = new int[10];
    private static int seed;
    public static void setSeed(int seedValue) { seed = seedValue; }
    public static int getSeed() { return seed; }
    private static void loadParams(int[] params) {
        seedX = params[0];
        seedY = params[1];
        scaleX = params[2];
        scaleY = params[3];
        octaves = params[4];
        int i = 0;
        seedsX[0] = seedX;
        seedsY[0] = seedY;
        // Each octave's factors are the previous ones multiplied by the scale, so seedsX[i] is
        // seedX times scaleX to the power i.
        for (i = 1; i < octaves; i++) {
            seedsX[i] = FixedMath.multiply(seedsX[i - 1], scaleX);
            seedsY[i] = FixedMath.multiply(seedsY[i - 1], scaleY);
        }
    }
    static {
        int i;
        TerrainColors.loadParams(noiseParams);
        // tintPalettes writes into these arrays without allocating, so they must be sized first.
        for (i = TerrainColors.tintedPalettes.length - 1; i >= 0; --i) {
            TerrainColors.tintedPalettes[i] = new int[TerrainColors.basePalettes[i].length];
        }
        // Zero offsets fill tintedPalettes with the base colours and alpha forced to 0xFF.
        TerrainColors.tintPalettes(0, 0, 0);
    }
    public static void selectGradient(final String s) {
        // The match is exact and case-sensitive. An unknown name leaves the current gradient in
        // place.
        for (int i = TerrainColors.gradientNames.length - 1; i >= 0; --i) {
            if (s.compareTo(TerrainColors.gradientNames[i]) == 0) {
                TerrainColors.setGradient(TerrainColors.stopPositionTable[i], TerrainColors.tintedPalettes[i], TerrainColors.tintedPalettes[i].length);
                break;
            }
        }
    }
    private static void setGradient(final int[] stopPositions, final int[] array, final int i) {
        TerrainColors.stopPositions = stopPositions;
        stopColors = array;
        TerrainColors.stopCount = i;
    }
    /**
     * Adds the offsets per channel and clamps to 0..255, so a channel of 250 plus 10 gives 255. A
     * gradient already selected holds a reference to these arrays, so it sees the new colours at
     * once.
     */
    public static void tintPalettes(int i, int j, int k) {
        for (int l = 0; l < basePalettes.length; ++l) {
            for (int i1 = 0; i1 < basePalettes[l].length; ++i1) {
                final int j2 = (basePalettes[l][i1] >> 16 & 0xFF) + i;
                final int l2 = (basePalettes[l][i1] >> 8 & 0xFF) + j;
                final int n = (basePalettes[l][i1] >> 0 & 0xFF) + k;
                int red;
                int green;
                int blue;
                if (j2 < 0) {
                    red = 0;
                }
                else if (j2 > 255) {
                    red = 255;
                }
                else {
                    red = j2;
                }
                if (l2 < 0) {
                    green = 0;
                }
                else if (l2 > 255) {
                    green = 255;
                }
                else {
                    green = l2;
                }
                if (n < 0) {
                    blue = 0;
                }
                else if (n > 255) {
                    blue = 255;
                }
                else {
                    blue = n;
                }
                tintedPalettes[l][i1] = (0xFF << 24 | (red << 16) | (green << 8) | (blue << 0));
            }
        }
    }
    /**
     * Any mode other than 0 or 1 throws IllegalArgumentException.
     */
    public static void renderRows(final int[] array, final int[] array2, final int n) {
        switch (mode) {
            case 0: {
                renderSmooth(array, array2, n);
                return;
            }
            case 1: {
                renderDetailed(array, array2, n);
                return;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
    /**
     * The first half of array holds left bounds and the second half right bounds, one pair per
     * row. Row i covers columns left+1 through right, and n is the row stride. Colours go to the
     * same indices in array3 as the values read from array2.
     */
    public static void fillRows(final int[] array, final int[] array2, final int[] array3, final int n) {
        final int n2 = array.length / 2;
        int i = 0;
        int n3 = 0;
        while (i < n2) {
            final int n4 = array[i] + 1;
            final int n5 = array[i + n2];
            for (int n6 = n4, n7 = n3 + n4; n6 <= n5; ++n6, ++n7) {
                array3[n7] = gradientColor(array2[n7]);
            }
            ++i;
            n3 += n;
        }
    }
    private static int lerp(final int n, final int n2, final int n3) {
        return mix(n, n2, n3);
    }
    private static int toneMap(final int i) {
        return clampScale(i);
    }
    // clamps to [-1, 1] in 16.16 fixed point and maps the result to [0, 1]
    private static int clampScale(int i) {
        if (i < -65536) {
            i = -65536;
        }
        if (i > 65536) {
            i = 65536;
        }
        // For example, -65536 gives 0, 0 gives 32768, and 65536 gives 65536.
        return FixedMath.multiply(i, 32768) + 32768;
    }
    private static void renderSmooth(final int[] array, final int[] array2, final int n) {
        final int n2 = array.length / 2;
        int i = 0;
        int n3 = 0;
        while (i < n2) {
            final int n4 = array[i] + 1;
            final int n5 = array[i + n2];
            for (int n6 = n4, n7 = n3 + n4; n6 <= n5; ++n6, ++n7) {
                array2[n7] = toneMap(noiseAt(n6, i) >> 1);
            }
            ++i;
            n3 += n;
        }
    }
    private static void renderDetailed(final int[] array, final int[] array2, final int n) {
        final int n2 = array.length / 2;
        int i = 0;
        int n3 = 0;
        while (i < n2) {
            final int n4 = array[i] + 1;
            final int n5 = array[i + n2];
            for (int n6 = n4, n7 = n3 + n4; n6 <= n5; ++n6, ++n7) {
                // The shift by 3 keeps the raw hash in a narrow band around the middle of the
                // gradient.
                array2[n7] = toneMap(hash2(n6, i) >> 3);
            }
            ++i;
            n3 += n;
        }
    }
    private static int hash(int n) {
        n += seed;
        // Subtraction binds tighter than the shift, so the result spans -65536 to 65535.
        return 0x3FFFFFFF - ((n << 13 ^ n) * 15731 + 789221 & 0x7FFFFFFF) >> 14;
    }
    private static int hash2(final int n, final int n2) {
        // The row is scaled by a large constant so that different (x, y) pairs feed different hash
        // inputs. int overflow wraps.
        return hash(n + n2 * 8997587);
    }
    private static int mix(final int n, final int n2, final int n3) {
        // A weight of 0 returns n, and a weight of 65536 returns n2.
        return FixedMath.multiply(n, 65536 - n3) + FixedMath.multiply(n2, n3);
    }
    private static int noiseAt(final int n, final int n2) {
        final int fixed = FixedMath.toFixed(n);
        final int fixed2 = FixedMath.toFixed(n2);
        int n3 = 0;
        for (int i = 0; i < octaves; ++i) {
            n3 += FixedMath.multiply(TerrainColors.smoothNoise(FixedMath.multiply(fixed, seedsX[i]), FixedMath.multiply(fixed2, seedsX[i])), seedsY[i]);
        }
        return n3;
    }
    private static int smoothNoise(final int n, final int n2) {
        final int n3 = FixedMath.integerPart(n);
        final int n4 = FixedMath.integerPart(n2);
        // The fractional parts are the blend weights between the four corner hashes.
        final int n5 = n - FixedMath.floorFixed(n);
        final int n6 = n2 - FixedMath.floorFixed(n2);
        return lerp(lerp(hash2(n3, n4), hash2(n3 + 1, n4), n5), lerp(hash2(n3, n4 + 1), hash2(n3 + 1, n4 + 1), n5), n6);
    }
    private static int gradientColor(int n) {
        // Out-of-range values return the end stops without searching.
        if (n <= 0) {
            return stopColors[0];
        }
        if (n >= 65536) {
            return stopColors[stopCount - 1];
        }
        for (int i = 0; i < stopCount; ++i) {
            if (n >= stopPositions[i] && n < stopPositions[i + 1]) {
                // The position within the segment is scaled to 0..256, so halfway gives 128.
                n = FixedMath.integerPart(FixedMath.divide(n - stopPositions[i], stopPositions[i + 1] - stopPositions[i]) << 8);
                // Red and blue are blended in one multiply under 0xFF00FF, and green under 0xFF00.
                // The masks drop bits that spill into a neighbouring channel.
                return (0xFF << 24) | (((stopColors[i] & 0xFF00FF) + (n * ((stopColors[i + 1] & 0xFF00FF) - (stopColors[i] & 0xFF00FF)) >> 8) & 0xFF00FF) | ((n * ((stopColors[i + 1] & 0xFF00) - (stopColors[i] & 0xFF00)) >> 8) + (stopColors[i] & 0xFF00) & 0xFF00));
            }
        }
        return 0xFF000000;
    }
}
