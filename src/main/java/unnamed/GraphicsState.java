/*
 * Saves a Graphics object's clip rectangle, colour and font on one static stack and restores them
 * later, so drawing code can change them for a while. The latest snapshot, from peek, can also
 * narrow the clip to a rectangle inside the saved one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GraphicsState
{
  private static Vector stack = new Vector(8);
  private int clipX;
  private int clipY;
  private int clipWidth;
  private int clipHeight;
  private Font font;
  private int color;
  
  private GraphicsState()
  {
  }
  
  public static void save(Graphics g)
  {
    GraphicsState state = new GraphicsState();
    state.clipX = g.getClipX();
    state.clipY = g.getClipY();
    state.clipWidth = g.getClipWidth();
    state.clipHeight = g.getClipHeight();
    state.color = g.getColor();
    state.font = g.getFont();
    stack.addElement(state);
  }
  
  /**
   * Pops the latest snapshot, so save and restore calls must nest; with nothing saved, lastElement
   * throws NoSuchElementException.
   */
  public static void restore(Graphics g)
  {
    GraphicsState state = (GraphicsState)stack.lastElement();
    g.setClip(state.clipX, state.clipY, state.clipWidth, state.clipHeight);
    g.setColor(state.color);
    g.setFont(state.font);
    stack.removeElementAt(stack.size() - 1);
  }
  
  public static GraphicsState peek()
  {
    return (GraphicsState)stack.lastElement();
  }
  
  /**
   * Intersects the rectangle with the saved clip: saved (0,0,100,100) and request (-10,20,50,200)
   * give left 0, top 20, width 50-10=40 and height 100-20=80. With no overlap it returns false and
   * leaves the clip unchanged.
   */
  public final boolean clipTo(Graphics g, int x, int y, int width, int height)
  {
    int left = x > this.clipX?x:this.clipX;
    int top = y > this.clipY?y:this.clipY;
    int clippedWidth = x + width > this.clipX + this.clipWidth?this.clipX + this.clipWidth - x:width;
    int clippedHeight = y + height > this.clipY + this.clipHeight?this.clipY + this.clipHeight - y:height;
    
    if(x < this.clipX)
    {
      clippedWidth -= this.clipX - x;
    }
    
    if(y < this.clipY)
    {
      clippedHeight -= this.clipY - y;
    }
    
    if(clippedWidth > 0 && clippedHeight > 0)
    {
      g.setClip(left, top, clippedWidth, clippedHeight);
      return true;
    }
    else
    {
      return false;
    }
  }
}
