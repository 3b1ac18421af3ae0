/*
 * Callbacks that supply a menu item's text, show an item and report changes.
 */
package unnamed;

public interface TextProvider {
    public String getText(MenuItem item);

    public void showItem(MenuItem item);

    public void onItemChanged();
}
