/*
 * A menu entry with a label, a numeric id, an optional submenu target and a default soft-key
 * Command with id 0. Its display text and its activation are both passed to the TextProvider.
 */
package unnamed;

public class MenuItem {
    private String label;
    private int id;
    protected MenuLevel target;
    public Command command;
    protected TextProvider provider;

    public MenuItem(TextProvider tp, int id, String label) {
        this.provider = tp;
        this.command = new Command(0);
        // An empty label is stored as null, so MainController.getText shows "-" for it.
        if (label != null && !label.equals("")) {
            this.label = label;
        } else {
            this.label = null;
        }
        this.id = id;
    }

    public final void setKeyText(String name) {
        this.command.setName(name);
    }

    public final void setTarget(MenuLevel target) {
        this.target = target;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getDisplayText() {
        return this.provider.getText(this);
    }

    public final int getId() {
        return this.id;
    }

    public final MenuLevel getTarget() {
        return this.target;
    }

    public void activate() {
        if (this.provider != null) {
            this.provider.showItem(this);
        }
    }

    /**
     * Tells the provider first, then the target level, so that the target's slots are rebuilt.
     */
    public final void refresh() {
        if (this.provider != null) {
            this.provider.onItemChanged();
        }
        if (this.target != null) {
            this.target.updateSlots();
        }
    }

    /**
     * Returns an array of length count with only slot 0 filled; a count of 0 throws.
     */
    public Command[] createKeys(int count) {
        Command[] softkeys;
        (softkeys = new Command[count])[0] = this.command;
        return softkeys;
    }

    /**
     * Only the default command (id 0) activates the item.
     */
    public void onKey(Command cmd) {
        if (cmd.getId() == 0) {
            this.activate();
        }
    }
}
