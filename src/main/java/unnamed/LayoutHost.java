/*
 * Contract for a container that attaches commands, refreshes itself and returns its widgets by
 * index.
 */
package unnamed;

public interface LayoutHost {
    public void attach(Menu menu, Command cmd);

    public void attachAt(int index, Command cmd);

    public void refresh();

    public Widget getViewAt(int index);
}
