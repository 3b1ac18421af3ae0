/*
 * A menu item whose text the user can edit. Its soft keys depend on whether editing is active.
 * Starting an edit takes a copy of the text so that cancel can restore it, backspace removes the
 * last character, and every change to the text is reported to the provider.
 */
package unnamed;

public class TextInputItem extends TargetMenuItem implements TextInput {
    String text;
    private String savedText;
    public InputCursor cursor;
    public boolean editing;
    private boolean ready;
    private int caretPos;
    /**
     * Only stored here and reported through getLength.
     */
    private int maxLength;
    private Command editCommand;
    private Command commitCommand;
    private Command cancelCommand;
    private Command backspaceCommand;

    public TextInputItem(TextProvider tp, int id, String label) {
        super(tp, id, label);

        text = null;
        this.savedText = null;
        this.cursor = null;
        this.editing = false;
        this.ready = false;
        this.caretPos = 1;
        this.maxLength = 12;
        // These command ids (3 edit, 4 commit, 5 cancel, 8 backspace) are the cases that onKey
        // switches on.
        this.editCommand = new Command(3);
        this.commitCommand = new Command(4);
        this.cancelCommand = new Command(5);
        this.backspaceCommand = new Command(8);
        // Starting from "" keeps the length checks in deleteChar, isEmpty and backspace from
        // meeting a null after construction.
        text = "";
        this.cursor = new InputCursor(this);
    }

    public final void setText(String s) {
        this.text = s;
    }

    public final void appendChar(char ch) {
        this.text = new StringBuffer(this.text).append(ch).toString();
        if (this.provider != null) {
            this.provider.onItemChanged();
        }
    }

    /**
     * Replaces the last character with ch, so "ab" with 'x' gives "ax". Empty text is left as it
     * is and no change is reported.
     */
    public final void deleteChar(char ch) {
        if (this.text.length() == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer(this.text);
        sb.deleteCharAt(sb.length() - 1);
        this.text = sb.append(ch).toString();
        if (this.provider != null) {
            this.provider.onItemChanged();
        }
    }

    public final String getText() {
        return this.text;
    }

    public final int getCaretPos() {
        return this.caretPos;
    }

    public final int getLength() {
        return this.maxLength;
    }

    public final void setMaxLength(int i) {
        this.maxLength = i;
    }

    public final boolean hasFocus() {
        return false;
    }

    public final void setCaret(int s) {
        this.caretPos = s;
    }

    public final boolean isEmpty() {
        return this.text.length() == 0;
    }

    /**
     * Refreshes only on a real change; refresh() informs the provider and the target's slots.
     */
    public final void setEditing(boolean f) {
        if (f == this.editing) {
            return;
        }
        this.editing = f;
        this.refresh();
    }

    /**
     * When not editing, only slot 0 (edit) is set. While editing with count > 2, cancel goes in
     * slot 0, backspace in slot 1 and commit in slot 2; otherwise commit goes in slot 0 and
     * backspace in slot 1, so editing needs a count of at least 2.
     */
    public Command[] createKeys(int count) {
        Command[] softkeys = new Command[count];
        if (!this.editing) {
            softkeys[0] = this.editCommand;
        } else {
            if (count > 2) {
                softkeys[0] = this.cancelCommand;
                softkeys[2] = this.commitCommand;
            } else {
                softkeys[0] = this.commitCommand;
            }
            softkeys[1] = this.backspaceCommand;
        }
        return softkeys;
    }

    public final void onKey(Command cmd) {
        super.onKey(cmd);
        switch (cmd.getId()) {
            case 3:
                // The copy is what cancel restores; cancel is offered only in the editing key set,
                // which is entered through this case.
                this.savedText = this.text;
                this.setEditing(true);
                return;
            case 4:
                this.setEditing(false);
                return;
            case 5:
                this.text = this.savedText;
                this.setEditing(false);
                return;
            // Works only while editing and on non-empty text: "abc" becomes "ab", and then the
            // provider is told.
            case 8:
                String text;
                TextInputItem item;
                if (this.editing) {
                    item = this;
                    if (item.text.length() != 0) {
                        StringBuffer sb;
                        (sb = new StringBuffer(item.text)).deleteCharAt(sb.length() - 1);
                        text = sb.toString();
                        item = this;
                        item.text = text;
                        if (item.provider != null) {
                            item.provider.onItemChanged();
                            return;
                        }
                    }
                }
        }
    }
}
