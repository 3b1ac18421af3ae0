package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;

import jo.mrd.microedition.midlet.MIDlet;

public final class DisplayHolder
{

    private static Object lock = new Object();
       
    private static Hashtable instances = 
        new Hashtable();
    
    private DisplayHolder(MIDlet midlet)
    {
        PlatformKeys.getPlatformLightType();
    }
    
    /**
     * Retrieves the display-holder instance corresponding to the
     * specified MIDlet-instance. This method will lazily allocate
     * instances of this class.
     * 
     * @param midlet the MIDlet instance for which to retrieve
     * the display holder.
     * 
     * @return the DisplayHolder instance for the MIDlet.
     */
    public static DisplayHolder forMidlet(MIDlet midlet)
    {
       synchronized (lock)
        {
            DisplayHolder holder = (DisplayHolder)instances.get(midlet);
       
            if (holder == null)
            {
                holder = new DisplayHolder(midlet);
                
                Display.getDisplay(midlet);
                
                instances.put(midlet, holder);
            }
           
            return holder;
       }
     
    }
}
