/*
 * Contract for an editable text field that exposes its text, caret position, length, emptiness and
 * focus.
 */
package unnamed;

public interface TextInput {
    public void appendChar(char c);

    public void deleteChar(char char1);

    public String getText();

    public int getCaretPos();

    public int getLength();

    public boolean isEmpty();

    public void setCaret(int i);

    public boolean hasFocus();
}
