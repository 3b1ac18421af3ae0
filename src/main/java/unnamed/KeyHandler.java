package unnamed;

/**
 *  Game keys and ambiguous key input handler
 */
public final class KeyHandler {
    private boolean fired = false;
    /**
     * When true, the right softkey at the root level ends the run loop instead of dispatching slot
     * 1.
     */
    private boolean canExit;
    private MenuLevel canvas;

    public KeyHandler(MenuLevel canvas, boolean canExit) {
        this.canvas = canvas;
        this.canExit = canExit;
    }

    /**
     * Maps the raw code, then acts on the deepest open level from getLeaf; every mapped case
     * returns early, so only unmapped codes reach the text input branch.
     */
    public final void onKeyPressed(int keyCode) {
        int menuKey = KeyMapper.mapKeyCode(keyCode);
        MenuLevel menu = canvas.getLeaf();
        MenuItem selected = canvas.getSelectedItem();

        switch (menuKey) {
            case Integer.MIN_VALUE: menu.onCommand(new Command(1)); return;
            case -8: menu.onCommand(new Command(8)); return;
            case -7: // right softkey
                // Levels with a parent, or handlers built without exit, treat this key as slot 1.
                if (menu.getParent() == null && canExit)
                    RunLoop.getInstance().finish();
                else menu.dispatchSlot(1); return;
            case -6: menu.dispatchSlot(0); return; // left softkey
            case -5: // fire
                // Fire falls back to slot 0 when slot 2 is empty.
                if (MenuLevel.slots[2] == null)
                    menu.dispatchSlot(0);
                else menu.dispatchSlot(2); return;
            case -4: menu.onCommand(new Command(6)); return; // right
            case -3: menu.onCommand(new Command(7)); return; // left
            case -2: menu.moveDown(); return;
            case -1: menu.moveUp(); return;

            default:
                 /* routes ambiguous keys to a textinputitem if active */
                if (selected instanceof TextInputItem) {
                    TextInputItem input = (TextInputItem)selected;
                    // Unmapped keys are dropped unless the selected text item is editing.
                    if (input.editing) input.cursor.handleKey(menuKey);
                }
        }
    }
}
