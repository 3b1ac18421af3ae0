/*
 * Contract exposing a widget, its screen timeline, a state, a time, and active and visible flags.
 */
package unnamed;

public interface ViewHost {
    public Widget getView();

    public boolean isActive();

    public int getState();

    public long getTime();

    public Timeline getScreen();

    public boolean isVisible();
}
