/*
 * Converts raw Canvas key codes into one shared set of negative codes, returning Integer.MIN_VALUE
 * for keys it cannot map. Each call to detectSoftKeys probes key names and sets at most one of
 * three static flags. mapKeyCode picks its translation table from whichever flag is set.
 * normalizeKey builds on mapKeyCode by folding some digits onto those codes. If detectSoftKeys has
 * not run, all flags stay false and only the default range passes through.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyMapper {
    /**
     * When true, mapKeyCode uses this table and skips the later checks.
     */
    public static boolean softKey1Named = false;
    private static boolean softNumericNamed = false;
    public static boolean softAltNamed = false;

    /**
     * Translates vendor-specific key codes to the common negative codes.
     * Integer.MIN_VALUE marks a key that could not be mapped.
     */
    public static int mapKeyCode(int keyCode) {
        // Digit, star and pound codes are returned unchanged before any flag is checked.
        switch (keyCode) {
            case Canvas.KEY_STAR:
            case Canvas.KEY_POUND:
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
                return keyCode;
        }

        if (softKey1Named) {
            // The range -62 to -59 shifts up by 58, so -60 becomes -2.
            if (keyCode >= -62 && keyCode <= -59) {
                return keyCode + 58;
            }
            switch (keyCode) {
                case -26:
                    return -5;
                case -4:
                    return -7;
                case -1:
                    return -6;
            }
            return Integer.MIN_VALUE;
        }

        if (softNumericNamed) {
            // Each code is accepted with either sign, so both 21 and -21 map to -6.
            switch (keyCode) {
                case -23:
                case 23:
                    return -10;
                case -22:
                case 22:
                    return -7;
                case -21:
                case 21:
                    return -6;
                case -20:
                case 20:
                    return -5;
                case -6:
                case 6:
                    return -2;
                case -5:
                case 5:
                    return -4;
                case -2:
                case 2:
                    return -3;
                case -1:
                case 1:
                    return -1;
            }
            return Integer.MIN_VALUE;
        }

        if (softAltNamed) {
            // Codes -10 to -1 already follow the common scheme and pass through unchanged.
            if ((keyCode < 0) && (keyCode >= -10)) {
                return keyCode;
            }
            switch (keyCode) {
                case -203:
                    return -7;
                case -202:
                    return -6;
                case -204:
                    return -8;
            }
            return Integer.MIN_VALUE;
        }

        // With no flag set, only -10 to -1 is accepted; any other non-digit code yields
        // Integer.MIN_VALUE.
        if ((keyCode < 0) && (keyCode >= -10)) {
            return keyCode;
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Like mapKeyCode, but the digit keys 2, 4, 5, 6 and 8 double as the
     * directional and fire keys.
     */
    public static int normalizeKey(int keyCode) {
        int mapped = mapKeyCode(keyCode);
        // For example, KEY_NUM8 (56) becomes -2, the same as a passed-through -2.
        // Integer.MIN_VALUE falls to the default branch and is returned as is.
        switch (mapped) {
            case -5:
            case Canvas.KEY_NUM5:
                return -5;
            case -4:
            case Canvas.KEY_NUM6:
                return -4;
            case -3:
            case Canvas.KEY_NUM4:
                return -3;
            case -2:
            case Canvas.KEY_NUM8:
                return -2;
            case -1:
            case Canvas.KEY_NUM2:
                return -1;
            default:
                return mapped;
        }
    }

    public static void detectSoftKeys(Canvas display) {
        // getKeyName throws IllegalArgumentException for codes the device lacks. The catch ends
        // probing and leaves the remaining flags unchanged.
        try {
            // The first matching name wins, so the later tables are not chosen once an earlier
            // probe matches.
            if (display.getKeyName(-1).equals("Softkey 1")) {
                softKey1Named = true;
            } else if ((display.getKeyName(-21).equals("SOFT1")) || (display.getKeyName(21).equals("SOFT1"))) {
                softNumericNamed = true;
            } else if (display.getKeyName(-202).equals("Soft1")) {
                softAltNamed = true;
            }
        } catch (Exception ignored) {
        }
    }
}
