/*
 * Callbacks that a menu level uses to switch the shown menu, to go back and to report a page
 * change.
 */
package unnamed;

public interface MenuListener {
    void setMenu(MenuLevel menu);

    public void onBack();

    public void onPageChanged(int pageIndex);
}
