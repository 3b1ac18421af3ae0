/*
 * Menu item holding a counter that command id 6 raises and id 7 lowers, kept between 0 and
 * Localizer.getLocaleCount() minus one, calling refresh() only when the value changes; every other
 * command goes to TargetMenuItem.
 */
package unnamed;

/**
 *  Count-triggering MenuItem
 */
public final class CountingActor extends TargetMenuItem {
    private int counter = 0,
                spare = 0;

    public CountingActor(TextProvider textSrc, int commandID, String title) {
        super(textSrc, commandID, title);
    }

    public final int getCounter() { return counter; }

    /* command capturing */

    public /* overriding */ final void onKey(Command command) {
        switch (command.getId()) {
            case 6:
                if (counter < Localizer.getLocaleCount() - 1) { counter++; refresh(); }
            break;
            case 7:
                if (counter > 0) { counter--; refresh(); }
            break;
            default: super.onKey(command);
        }
    }

}
