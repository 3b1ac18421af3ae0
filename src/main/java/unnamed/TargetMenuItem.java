/*
 * A menu item that, on activation, hooks its linked submenu beneath the item's target menu, making
 * the target the submenu's parent and the submenu the target's child; nothing is linked while
 * either is null.
 */
package unnamed;

public class TargetMenuItem extends MenuItem {
    private MenuLevel linkedMenu;

    public TargetMenuItem(TextProvider tp, int id, String label) {
        super(tp, id, label);
    }

    public final MenuLevel getLinkedMenu() {
        return linkedMenu;
    }

    public final void setLinkedMenu(MenuLevel subMenu) {
        this.linkedMenu = subMenu;
    }

    public final void activate() {
        super.activate();
        if (target != null && linkedMenu != null) {
            linkedMenu.setParent(target);
            target.setChild(linkedMenu);
        }
    }
}
