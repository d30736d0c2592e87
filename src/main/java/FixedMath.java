/**
 * 16.16 fixed point: 65536 stands for 1.0. integerPart and floorFixed round toward minus
 * infinity, negative values included.
 */
public final class FixedMath {
    public static int toFixed(final int n) {
        return n << 16;
    }
    public static int integerPart(final int n) {
        return n >> 16;
    }
    public static int floorFixed(final int n) {
        return n & 0xFFFF0000;
    }
    // multiply and divide go through long so that the product does not overflow midway.
    public static int multiply(final int n, final int n2) {
        return (int) (((long) n * n2) >> 16);
    }
    public static int divide(final int n, final int n2) {
        return (int) (((long) n << 16) / n2);
    }
}
