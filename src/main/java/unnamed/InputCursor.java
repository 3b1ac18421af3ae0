package unnamed;

/**
 * Turns phone keys into text for a TextInput: multi-tap letters, or digits
 * when the input's mode (its caret position) is 2, the phone number mode.
 */
public final class InputCursor {
    private static final String[] GROUPS = { " 0", ".,?!'-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
    private static final long TAP_TIMEOUT = 1000L;
    private final TextInput input;
    private int lastKey = -1;
    private int tapIndex;
    private long lastTapTime;

    public InputCursor(TextInput input) {
        this.input = input;
    }

    public final void handleKey(int key) {
        if (key < '0' || key > '9') {
            return;
        }
        long now = System.currentTimeMillis();
        String group = GROUPS[key - '0'];
        if (input.getCaretPos() != 2 && key == lastKey && now - lastTapTime < TAP_TIMEOUT) {
            tapIndex = (tapIndex + 1) % group.length();
            input.deleteChar(group.charAt(tapIndex));
        } else if (input.getText().length() < input.getLength()) {
            tapIndex = 0;
            input.appendChar(input.getCaretPos() == 2 ? (char) key : group.charAt(0));
        } else {
            key = -1;
        }
        lastKey = key;
        lastTapTime = now;
    }
}
