/*
 * Drives an InputCursor through a TextInputItem capped at 16 characters, checking multi-tap
 * cycling and the digit-only mode set with caret 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InputCursorTest {
    private final TextInputItem field = new TextInputItem(null, 2, "LBL_ENTER_NICK");

    public InputCursorTest() {
        field.setMaxLength(16);
    }

    private void keys(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            field.cursor.handleKey(digits.charAt(i));
        }
    }

    @Test
    public void multiTapCyclesTheGroupAndAnotherKeyAppends() throws Exception {
        keys("2223");
        assertEquals("cd", field.getText());
        keys("77777");
        assertEquals("cd7", field.getText());
        // Five taps of 7 ran p, q, r, s, 7; a sixth within the 1000 ms timeout wraps (4 + 1) % 5 =
        // 0 back to p.
        keys("7");
        assertEquals("cdp", field.getText());
        keys("0");
        // Waiting past the timeout makes the repeated 0 append a second space instead of cycling.
        Thread.sleep(1100);
        keys("0");
        assertEquals("cdp  ", field.getText());
        keys("*#");
        assertEquals("cdp  ", field.getText());
    }

    @Test
    public void phoneModeTypesDigitsUpToTheLength() {
        field.setCaret(2);
        keys("07955555555555555555");
        assertEquals("0795555555555555", field.getText());
        field.setCaret(0);
        keys("2");
        assertEquals("0795555555555555", field.getText());
    }
}
