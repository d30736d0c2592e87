/**
 * Generates terrain heights and colours them through a gradient. renderRows fills a heights array
 * for each row's span, using either octave value noise (mode 0) or a per-pixel hash (mode 1), each
 * tone-mapped into 16.16 values from 0 to 65536. fillRows then maps those heights to opaque ARGB
 * through the gradient chosen by selectGradient. The static initialiser sets up the noise factors
 * and untinted palettes, tintPalettes recolours every palette, and setSeed changes every hash.
 * selectGradient must succeed before fillRows, since stopColors is null until then.
 */
public final class TerrainColors {
    /**
     * After loading, only octaves is read again, by noiseAt. The other four affect the noise only
     * through the octave tables built in loadParams.
     */
    public static int frequency, amplitude, lacunarity, persistence, octaves;
    /**
     * 0 selects renderSmooth and 1 selects renderDetailed; any other value makes renderRows throw.
     */
    public static int mode = 0;
    /**
     * loadParams reads these in order as frequency, amplitude, lacunarity, persistence and octaves.
     * It ignores the trailing entries. octaves must not exceed 10, the length of octaveFrequencies
     * and octaveAmplitudes.
     */
    private static int[] noiseParams = new int[] {4915, 16384, 393216, 65536, 6, 0, 0};
    /**
     * Names are parallel by index to basePalettes, tintedPalettes and stopPositionTable.
     */
    private static String[] gradientNames = new String[] {"grass2", "grass3", "grass4", "grass5", "dirt", "grass/dirt2"};
    private static int[][] basePalettes = new int[][] {{0xFF295115, 0xFF2F6618, 0xFF408418, 0xFF5FA016}, {0xFF30511A, 0xFF376B1D, 0xFF458B1D, 0xFF64A51B}, {0xFF335B00, 0xFF437018, 0xFF4A982C, 0xFF73B42A}, {0xFF385B09, 0xFF497621, 0xFF529E31, 0xFF78B431}, {0xFF4D331F, 0xFF4E2922, 0xFF7D5C4A, 0xFFA26965}, {0xFF335B00, 0xFF437018, 0xFF663300, 0xFF468120, 0xFF4A982C, 0xFF73B42A}};
    private static int[][] tintedPalettes = new int[basePalettes.length][];
    /**
     * Each row holds 16.16 positions from 0 to 0x10000 (1.0), one per colour in the matching
     * palette. This keeps stopPositions[i + 1] valid whenever height is below 65536 in
     * gradientColor.
     */
    private static int[][] stopPositionTable = new int[][] {{0x0000, 0x4000, 0x9999, 0x10000}, {0x0000, 0x4000, 0x9999, 0x10000}, {0x0000, 0x4000, 0x9999, 0x10000}, {0x0000, 0x4000, 0x9999, 0x10000}, {0x0000, 0x4000, 0x9999, 0x10000}, {0x0000, 0x4000, 0x4EC4, 0x74F5, 0x9999, 0x10000}};
    private static int[] stopPositions;
    private static int[] stopColors;
    private static int stopCount;
    private static int[] octaveFrequencies = new int[10];
    private static int[] octaveAmplitudes = new int[10];
    private static int seed;
    public static void setSeed(int seedValue) { seed = seedValue; }
    public static int getSeed() { return seed; }
    private static void loadParams(int[] params) {
        frequency = params[0];
        amplitude = params[1];
        lacunarity = params[2];
        persistence = params[3];
        octaves = params[4];
        // Octave 0 uses the base frequency and amplitude unscaled.
        octaveFrequencies[0] = frequency;
        octaveAmplitudes[0] = amplitude;
        // Each octave's factors are the previous ones multiplied by lacunarity and persistence, so
        // octaveFrequencies[i] is frequency times lacunarity to the power i.
        for (int i = 1; i < octaves; i++) {
            octaveFrequencies[i] = FixedMath.multiply(octaveFrequencies[i - 1], lacunarity);
            octaveAmplitudes[i] = FixedMath.multiply(octaveAmplitudes[i - 1], persistence);
        }
    }
    static {
        loadParams(noiseParams);
        // The tinted arrays get the same lengths as the base palettes before tintPalettes writes
        // into them. A zero tint copies the base colours.
        for (int i = tintedPalettes.length - 1; i >= 0; --i) {
            tintedPalettes[i] = new int[basePalettes[i].length];
        }
        tintPalettes(0, 0, 0);
    }
    public static void selectGradient(final String name) {
        // An unknown name leaves the previous gradient in place, and a null name throws
        // NullPointerException.
        for (int i = gradientNames.length - 1; i >= 0; --i) {
            if (name.compareTo(gradientNames[i]) == 0) {
                // The gradient refers to the tinted array itself, so a later tintPalettes call
                // recolours the selected gradient without selecting it again.
                setGradient(stopPositionTable[i], tintedPalettes[i], tintedPalettes[i].length);
                break;
            }
        }
    }
    private static void setGradient(final int[] positions, final int[] colors, final int count) {
        stopPositions = positions;
        stopColors = colors;
        stopCount = count;
    }
    public static void tintPalettes(int redOffset, int greenOffset, int blueOffset) {
        for (int palette = 0; palette < basePalettes.length; ++palette) {
            for (int stop = 0; stop < basePalettes[palette].length; ++stop) {
                // Each channel is offset and then clamped to 0..255. For example, red 0x29 (41)
                // with redOffset -50 gives -9, which becomes 0.
                final int tintedRed = (basePalettes[palette][stop] >> 16 & 0xFF) + redOffset;
                final int tintedGreen = (basePalettes[palette][stop] >> 8 & 0xFF) + greenOffset;
                final int tintedBlue = (basePalettes[palette][stop] & 0xFF) + blueOffset;
                int red;
                int green;
                int blue;
                if (tintedRed < 0) {
                    red = 0;
                }
                else if (tintedRed > 255) {
                    red = 255;
                }
                else {
                    red = tintedRed;
                }
                if (tintedGreen < 0) {
                    green = 0;
                }
                else if (tintedGreen > 255) {
                    green = 255;
                }
                else {
                    green = tintedGreen;
                }
                if (tintedBlue < 0) {
                    blue = 0;
                }
                else if (tintedBlue > 255) {
                    blue = 255;
                }
                else {
                    blue = tintedBlue;
                }
                // Alpha is always 0xFF, whatever the base colour's alpha.
                tintedPalettes[palette][stop] = (0xFF << 24 | (red << 16) | (green << 8) | blue);
            }
        }
    }
    public static void renderRows(final int[] bounds, final int[] heights, final int stride) {
        switch (mode) {
            case 0: {
                renderSmooth(bounds, heights, stride);
                return;
            }
            case 1: {
                renderDetailed(bounds, heights, stride);
                return;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
    /**
     * The first half of bounds holds left bounds and the second half right bounds, one pair per
     * row. Row i covers columns left+1 through right, and stride is the row stride. Colours go to
     * the same indices in pixels as the values read from heights.
     */
    public static void fillRows(final int[] bounds, final int[] heights, final int[] pixels, final int stride) {
        // Rows are counted as half the length of bounds, rounded down.
        final int rows = bounds.length / 2;
        int row = 0;
        int rowStart = 0;
        while (row < rows) {
            final int left = bounds[row] + 1;
            final int right = bounds[row + rows];
            // For example, stride 128, row 2 and left bound 9 start at x = 10, index 266.
            for (int x = left, index = rowStart + left; x <= right; ++x, ++index) {
                pixels[index] = gradientColor(heights[index]);
            }
            ++row;
            rowStart += stride;
        }
    }
    private static int lerp(final int a, final int b, final int weight) {
        return mix(a, b, weight);
    }
    private static int toneMap(final int value) {
        return clampScale(value);
    }
    // clamps to [-1, 1] in 16.16 fixed point and maps the result to [0, 1]
    private static int clampScale(int value) {
        if (value < -65536) {
            value = -65536;
        }
        if (value > 65536) {
            value = 65536;
        }
        // 32768 is 0.5 here, so the result is value/2 + 0.5: -1 gives 0, 0 gives 32768 and 1 gives
        // 65536.
        return FixedMath.multiply(value, 32768) + 32768;
    }
    private static void renderSmooth(final int[] bounds, final int[] heights, final int stride) {
        final int rows = bounds.length / 2;
        int row = 0;
        int rowStart = 0;
        while (row < rows) {
            final int left = bounds[row] + 1;
            final int right = bounds[row + rows];
            for (int x = left, index = rowStart + left; x <= right; ++x, ++index) {
                // Noise is sampled at the column and row numbers, not at the array index, and the
                // sum is halved before tone mapping.
                heights[index] = toneMap(noiseAt(x, row) >> 1);
            }
            ++row;
            rowStart += stride;
        }
    }
    private static void renderDetailed(final int[] bounds, final int[] heights, final int stride) {
        final int rows = bounds.length / 2;
        int row = 0;
        int rowStart = 0;
        while (row < rows) {
            final int left = bounds[row] + 1;
            final int right = bounds[row + rows];
            for (int x = left, index = rowStart + left; x <= right; ++x, ++index) {
                // Each pixel takes an independent hash of its column and row, scaled down by 8
                // before clamping.
                heights[index] = toneMap(hash2(x, row) >> 3);
            }
            ++row;
            rowStart += stride;
        }
    }
    private static int hash(int n) {
        // The seed is added before mixing, so the same coordinates give different values under
        // different seeds.
        n += seed;
        return 0x3FFFFFFF - ((n << 13 ^ n) * 15731 + 789221 & 0x7FFFFFFF) >> 14;
    }
    private static int hash2(final int x, final int y) {
        // Both coordinates are folded into one integer before hashing.
        return hash(x + y * 8997587);
    }
    private static int mix(final int a, final int b, final int weight) {
        // A weight of 0 returns a, and a weight of 65536 returns b.
        return FixedMath.multiply(a, 65536 - weight) + FixedMath.multiply(b, weight);
    }
    private static int noiseAt(final int x, final int y) {
        final int fixedX = FixedMath.toFixed(x);
        final int fixedY = FixedMath.toFixed(y);
        int sum = 0;
        // Each octave samples smoothNoise at coordinates scaled by its frequency and weights the
        // result by its amplitude, and the octaves are summed.
        for (int i = 0; i < octaves; ++i) {
            sum += FixedMath.multiply(smoothNoise(FixedMath.multiply(fixedX, octaveFrequencies[i]), FixedMath.multiply(fixedY, octaveFrequencies[i])), octaveAmplitudes[i]);
        }
        return sum;
    }
    private static int smoothNoise(final int x, final int y) {
        final int cellX = FixedMath.integerPart(x);
        final int cellY = FixedMath.integerPart(y);
        // The fraction is the distance past the cell's lower edge and serves as the interpolation
        // weight.
        final int fractionX = x - FixedMath.floorFixed(x);
        final int fractionY = y - FixedMath.floorFixed(y);
        // Bilinear interpolation: the four corner hashes are first blended along x on rows cellY
        // and cellY + 1, then those two results along y.
        return lerp(lerp(hash2(cellX, cellY), hash2(cellX + 1, cellY), fractionX), lerp(hash2(cellX, cellY + 1), hash2(cellX + 1, cellY + 1), fractionX), fractionY);
    }
    private static int gradientColor(int height) {
        // Out-of-range heights take the end colours and skip the search.
        if (height <= 0) {
            return stopColors[0];
        }
        if (height >= 65536) {
            return stopColors[stopCount - 1];
        }
        for (int i = 0; i < stopCount; ++i) {
            if (height >= stopPositions[i] && height < stopPositions[i + 1]) {
                // The weight runs 0..255 as the fraction of the way from stop i to stop i + 1,
                // times 256. For stops at 0 and 0x4000, a height of 0x2000 gives 128.
                final int weight = FixedMath.integerPart(FixedMath.divide(height - stopPositions[i], stopPositions[i + 1] - stopPositions[i]) << 8);
                // Red and blue are blended together under mask 0xFF00FF and green alone under
                // 0xFF00, each as start + weight * (end - start) / 256, and alpha is forced to
                // 0xFF.
                return (0xFF << 24) | (((stopColors[i] & 0xFF00FF) + (weight * ((stopColors[i + 1] & 0xFF00FF) - (stopColors[i] & 0xFF00FF)) >> 8) & 0xFF00FF) | ((weight * ((stopColors[i + 1] & 0xFF00) - (stopColors[i] & 0xFF00)) >> 8) + (stopColors[i] & 0xFF00) & 0xFF00));
            }
        }
        // Reached only when no stop interval contains the height; the result is opaque black.
        return 0xFF000000;
    }
}
