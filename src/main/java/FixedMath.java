/**
 * 16.16 fixed point: 65536 stands for 1.0. integerPart and floorFixed round toward minus
 * infinity, negative values included.
 */
public final class FixedMath {
    public static int toFixed(final int value) {
        return value << 16;
    }
    public static int integerPart(final int value) {
        return value >> 16;
    }
    public static int floorFixed(final int value) {
        return value & 0xFFFF0000;
    }
    // multiply and divide go through long so that the product does not overflow midway.
    public static int multiply(final int a, final int b) {
        return (int) (((long) a * b) >> 16);
    }
    public static int divide(final int a, final int b) {
        return (int) (((long) a << 16) / b);
    }
}
