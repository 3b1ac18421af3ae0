/*
 * Tests menu levels, with the test object itself serving as MenuListener and TextProvider: each
 * menu it is asked to show goes into shown and each item it is asked to show goes into activated,
 * so the assertions read the last element of those vectors.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

public class MenuLevelTest implements MenuListener, TextProvider {
    private final Vector shown = new Vector();
    private final Vector activated = new Vector();

    public void setMenu(MenuLevel menu) { shown.addElement(menu); }
    public void onBack() { }
    public void onPageChanged(int pageIndex) { }
    public String getText(MenuItem item) { return item.getLabel(); }
    public void showItem(MenuItem item) { activated.addElement(item.getLabel()); }
    public void onItemChanged() { }

    @Test
    public void selectionMovesAndWrapsOnlyWhenAsked() {
        MenuLevel menu = new MenuLevel(this);
        menu.addItem(new MenuItem(this, 1, "A"));
        menu.addItem(new MenuItem(this, 2, "B"));
        menu.select(0);
        // Without wrapping, moving up at the first item and down past the last leave the selection
        // where it was; once wrapping is on, down from index 1 goes to 0.
        menu.moveUp();
        assertEquals(0, menu.getSelectedIndex());
        menu.moveDown();
        menu.moveDown();
        assertEquals(1, menu.getSelectedIndex());
        menu.setWrapping(true);
        menu.moveDown();
        assertEquals(0, menu.getSelectedIndex());
        // Command 0 acts on the selected item A, which reaches showItem.
        menu.onCommand(new Command(0));
        assertEquals("A", activated.lastElement());
    }

    @Test
    public void subMenuOpensWithBackAndBackReturnsToTheParent() {
        MenuLevel top = new MenuLevel(this);
        MenuLevel sub = new MenuLevel(this);
        TargetMenuItem link = new TargetMenuItem(this, -1, "SUB");
        link.setLinkedMenu(sub);
        top.addItem(link);
        sub.addItem(new MenuItem(this, 5, "LEAF"));
        top.select(0);
        // MenuLevel.slots is static, so every menu level shares it; slot 1 is empty until the
        // sub-menu opens and then holds a command with id 1, which sent to the leaf returns to
        // top.
        assertNull(MenuLevel.slots[1]);
        top.dispatchSlot(0);
        assertEquals(sub, top.getLeaf());
        assertEquals(sub, shown.lastElement());
        assertEquals(1, MenuLevel.slots[1].getId());
        top.getLeaf().dispatchSlot(1);
        assertEquals(top, top.getLeaf());
        assertEquals(top, shown.lastElement());
        assertEquals(top, top.findItem("LEAF").getTarget().getParent());

        // Back sent to the top level goes down to the open sub-menu
        top.dispatchSlot(0);
        top.onCommand(new Command(1));
        assertEquals(top, top.getLeaf());
        assertEquals(top, shown.lastElement());
    }

    @Test
    public void switchItemCountsThroughTheLocales() {
        Element defs = new Element();
        for (int i = 0; i < 2; i++) {
            Element locale = new Element();
            locale.setTag("locale");
            locale.setAttribute("name", "L" + i);
            defs.addChild(locale);
        }
        // Two locale elements give Localizer two locales for the language item to count through.
        Localizer.load(defs);
        CountingActor item = new CountingActor(this, 14, "ID_LANGUAGE");
        item.onKey(new Command(6));
        item.onKey(new Command(6));
        assertEquals(1, item.getCounter());
        item.onKey(new Command(7));
        assertEquals(0, item.getCounter());
    }
}
