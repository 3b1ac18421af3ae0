package jo.mrd.microedition.midlet;

import unnamed.DisplayHolder;

/**
 * MIDP's native MIDlet-class extended with Display-handling.
 */
public abstract class MIDlet extends javax.microedition.midlet.MIDlet
{
    private final DisplayHolder display;
       
    protected MIDlet()
    {
        this.display = DisplayHolder.forMidlet(this);
    }
    
    /**
     * Retrieves the Display-holder for this MIDlet.
     */
    public final DisplayHolder getDisplay()
    {
        return this.display;
    }
}
