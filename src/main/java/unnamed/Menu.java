/*
 * Builds a dialog-style menu shown in one slot of a LayoutHost, with a title, a column of wrapped
 * TextBlock items and up to three soft-key commands. The constructor sizes items from the slot's
 * Widget and clears the host's three soft-key attachments. The create factories then add one
 * description item and bind one or two commands. onKey either scrolls the ScrollPhysics cursor by
 * one font height or hands a bound command to the host. paint draws the items inside a clip and,
 * when the cursor can scroll, a scrollbar. Item size and soft keys are static, so the most
 * recently built Menu sets them for all.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Menu
{
  private String title;
  
  private Vector items;
  
  private boolean visible;
  
  private int index;
  
  private static int itemWidth;
  private static int itemHeight;

  public static int separatorWidth = 2;
  
  private static int softKeyMin = 0x000000;

  private static int softKeyMax = 0xFFFFFF;
  
  private ScrollPhysics cursor;
  
  private LayoutHost owner;
  
  /**
   * One slot for each of host positions 0 to 2.
   */
  private static Command[] softKeys = new Command[3];
  
  /**
   * Passed to every TextBlock.paint call; 4 by default, and both factories switch it to 1.
   */
  private int layout;
  
  private boolean centered;
  
  /**
   * A null owner is allowed, but a non-null owner must return a Widget for parentLayoutSlot.
   */
  private Menu(LayoutHost owner, int parentLayoutSlot, String title)
  {
    this.title = null;
    this.items = null;
    this.visible = false;
    this.cursor = new ScrollPhysics(0, 0);
    this.owner = null;
    this.layout = 4;
    this.centered = false;
    this.owner = owner;
    this.index = parentLayoutSlot;
    this.items = new Vector();
    this.title = title;
    if(owner != null)
    {
      Widget view = owner.getViewAt(parentLayoutSlot);
      int width = view.getWidth();
      int height = view.getHeight();
      Menu.itemWidth = width;
      Menu.itemHeight = height;
    }
    for(int i = 0; i < softKeys.length; i++)
    {
      if(owner != null)
      {
        owner.attachAt(i, (Command)null);
      }
    }
    
  }
  
  /**
   * Single-choice dialog: the command goes on key 0 and keys 1 and 2 are cleared.
   */
  public static Menu create(int parentLayoutSlot, LayoutHost owner, String title, String description, Command command)
  {
    Menu menu = new Menu(owner, parentLayoutSlot, title);
    menu.addItem(description, (String)null);
    menu.setSoftKey(0, command);
    menu.setSoftKey(1, (Command)null);
    menu.setSoftKey(2, (Command)null);
    menu.layout = 1;
    menu.centered = true;
    return menu;
  }
  
  /**
   * Two-choice dialog: yes on key 0, no on key 1, key 2 cleared.
   */
  public static Menu create(int parentLayoutSlot, LayoutHost owner, String title, String description, Command yesCommand, Command noCommand)
  {
    Menu warning = new Menu(owner, parentLayoutSlot, title);
    warning.addItem(description, (String)null);
    warning.setSoftKey(0, yesCommand);
    warning.setSoftKey(1, noCommand);
    warning.setSoftKey(2, (Command)null);
    warning.layout = 1;
    warning.centered = true;
    return warning;
  }
  
  public final int getIndex()
  {
    return index;
  }
  
  /**
   * Action must be 0 to 2, or the array store throws.
   */
  private void setSoftKey(int action, Command command)
  {
    softKeys[action] = command;
    if(owner != null)
    {
      owner.attachAt(action, command);
    }
  }
  
  private void addItem(String text, String action)
  {
    // Text wraps to the slot width minus half a font height: a 176-pixel slot with 14-pixel text
    // gives 169.
    TextBlock item = new TextBlock(this, text, (String)null, Menu.itemWidth - GameConfig.fontIngame.getFontHeight() / 2);
    items.addElement(item);
    if(owner != null)
    {
      // After each item the cursor gets the new content height and the visible height, so the
      // scroll range stays current.
      cursor.setProgress(totalHeight(), owner.getViewAt(index).getHeight());
    }
    else
    {
      cursor.setProgress(totalHeight(), Menu.itemHeight);
    }
    if(owner != null)
    {
      owner.refresh();
    }
  }
  
  public final void onKey(int controlCode)
  {
    // -1 and -2 move the cursor one font height; -5 and -6 fire the key-0 command and -7 the key-1
    // command; an empty slot does nothing.
    switch(controlCode)
    {
      case -1:
        cursor.decelerate(GameConfig.fontIngame.getFontHeight());
        if(owner != null)
        {
          owner.refresh();
        }
        break;
      case -2:
        cursor.accelerate(GameConfig.fontIngame.getFontHeight());
        if(owner != null)
        {
          owner.refresh();
        }
        break;
      case -5:
        if(owner != null && softKeys[0] != null)
        {
          owner.attach(this, softKeys[0]);
        }
        break;
      case -7:
        if(owner != null && softKeys[1] != null)
        {
          owner.attach(this, softKeys[1]);
        }
        break;
      case -6:
        if(owner != null && softKeys[0] != null)
        {
          owner.attach(this, softKeys[0]);
        }
    }
  }
  
  private int totalHeight()
  {
    int height = 0;
    for(int i = 0; i < items.size(); i++)
    {
      height += ((TextBlock)items.elementAt(i)).getHeight();
    }
    return height;
  }
  
  public final void paint(Graphics g, Widget view)
  {
    int y = view.getAbsY();
    // Saving first lets the clip below be undone by restore, so later drawing is not cut off.
    GraphicsState.save(g);
    DrawingCanvas.clipRect(g, view.getAbsX(), view.getAbsY(), view.getWidth(), view.getHeight());
    if(!cursor.canScroll() && centered)
    {
      // Content that fits is centered vertically: a 100-pixel view holding 40 pixels of items
      // starts 30 pixels lower.
      y += (view.getHeight() - totalHeight()) / 2;
    }
    for(int i = 0; i < items.size(); i++)
    {
      TextBlock item = (TextBlock)items.elementAt(i);
      item.paint(g, view.getAbsX(), y, view.getWidth() - separatorWidth, cursor.getVelocity(), layout);
      y += item.getHeight();
    }
    // The track uses softKeyMin and is progress-1 tall. The thumb uses softKeyMax, starts offset
    // pixels down and is percent-1 tall. Both sit one pixel in from the right edge.
    if(cursor.canScroll())
    {
      DrawingCanvas.setColor(g, softKeyMin);
      g.fillRect(view.getAbsX() + view.getWidth() - separatorWidth - 1, view.getAbsY(), separatorWidth, cursor.progress - 1);
      DrawingCanvas.setColor(g, softKeyMax);
      g.fillRect(view.getAbsX() + view.getWidth() - separatorWidth - 1, view.getAbsY() + cursor.offset, separatorWidth, cursor.percent - 1);
    }
    GraphicsState.restore(g);
  }
  
  public final void paintTitle(Graphics g, Widget titleBar)
  {
    if(title != null)
    {
      // The title is centered on the middle point of the title bar.
      GameConfig.fontIngame.drawString(g, title, titleBar.getAbsX() + titleBar.getWidth() / 2, titleBar.getAbsY() + titleBar.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
  }
  
}
