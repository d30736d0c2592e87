import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedMathTest {
    @Test
    public void integerPartAndFloorRoundTowardMinusInfinity() {
        // -1.25: the corner below is -2, and the blend weight from it is 0.75.
        int n = -81920;
        assertEquals(-2, FixedMath.integerPart(n));
        assertEquals(FixedMath.toFixed(-2), FixedMath.floorFixed(n));
        assertEquals(49152, n - FixedMath.floorFixed(n));
    }

    @Test
    public void multiplyAndDivideDoNotOverflowMidway() {
        // 100 * 300 and 30000 / 100, whose products pass 2^31 on the way.
        assertEquals(FixedMath.toFixed(30000), FixedMath.multiply(FixedMath.toFixed(100), FixedMath.toFixed(300)));
        assertEquals(FixedMath.toFixed(300), FixedMath.divide(FixedMath.toFixed(30000), FixedMath.toFixed(100)));
        assertEquals(-32768, FixedMath.multiply(-65536, 32768));
    }
}
