/*
 * Holds packed 0xRRGGBB color constants, computed once in the static initializer.
 */
package unnamed;

public final class Colors {

    /**
     * Marks the color white, rgb = 255,255,255.
     */
    public static final int WHITE;

    /**
     * Marks the color black, rgb = 0,0,0.
     */
    public static final int BLACK;

    public static final int BLUE;

    private Colors() {
    }

    /**
     * Masks each channel to 8 bits before shifting, so rgb(0, 0, 255) gives 0x0000FF and an
     * out-of-range 256 wraps to 0.
     */
    private static int rgb(int red, int green, int blue) {
        return ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
    }

    static {
        WHITE = rgb(255, 255, 255);
        BLACK = rgb(0, 0, 0);
        BLUE = rgb(0, 0, 255);
    }
}
