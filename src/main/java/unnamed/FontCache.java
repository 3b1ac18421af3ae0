/*
 * Wraps a platform Font chosen by face, style and size, and stores its line height and baseline
 * offset when it is built. If Font.getFont yields null, fixed metrics of 12 and 10 are used
 * instead. create builds a new wrapper on every call, while getInstance builds one shared wrapper
 * with all-zero parameters on first use and returns that same object afterwards. Equality and
 * hashing both use the font and all five int fields, so two wrappers are equal only when every one
 * of them matches.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public final class FontCache
{
  
  protected Font font;
  
  private BitmapFont bitmapFont;
  
  private final int style;
  
  private final int face;
  
  private final int size;
  
  private final int height;
  
  private final int baseline;
  
  private static FontCache instance = null;
  
  static
  {
    new Hashtable();
  }
  
  public static FontCache create(int face, int style, int size)
  {
    
    try
    {
      if(true) return new FontCache(face, style, size);
      throw new ClassNotFoundException();
    }
    catch(ClassNotFoundException e)
    {
      return getInstance();
    }
  }
  
  public static FontCache getInstance()
  {
    
    if(instance == null)
    {
      try
      {
        if(true) instance = new FontCache(0, 0, 0);
        else throw new ClassNotFoundException();
      }
      catch(ClassNotFoundException e)
      {
      }
      catch(Exception e)
      {
      }
    }
    return instance;
  }

  private FontCache(int face, int style, int size)
  {
    this.style = style;
    this.face = face;
    this.size = size;
    // Height and baseline are read once here and kept in final fields, so later reads never query
    // the font again.
    this.font = Font.getFont(face, style, size);
    if(this.font == null)
    {
      this.height = 12;
      this.baseline = 10;
    }
    else
    {
      this.height = this.font.getHeight();
      this.baseline = this.font.getBaselinePosition();
    }
    this.bitmapFont = null;
  }
  
  protected final boolean isBitmap()
  {
    return false;
  }
  
  public final String toString()
  {
    return getClass().getName() + "[" + "isBitmap=" + isBitmap() + "]";
  }
  
  /**
   * The same six values that equals compares feed this hash, which keeps equal wrappers hashing
   * alike.
   */
  public final int hashCode()
  {
	int hash = 7;
	hash = 97 * hash + (this.font != null ? this.font.hashCode() : 0);
	// Style is weighted by 97 twice, unlike the other fields, so swapping style with size or face
	// changes the hash.
	hash = 97 * 97 * hash + style;
	hash = 97 * hash + size;
	hash = 97 * hash + face;
	hash = 97 * hash + height;
	hash = 97 * hash + baseline;
	return hash;
  }
  
  public final boolean equals(Object obj)
  {
	if(obj == null)
	{
		return false;
	}
	// Exact class comparison, so only another FontCache can be equal.
	if(getClass() != obj.getClass())
	{
		return false;
	}
	final FontCache other = (FontCache)obj;
	// Two null fonts count as equal; otherwise the comparison is left to Font.equals.
	if(this.font != other.font && (this.font == null || !this.font.equals(other.font)))
	{
		return false;
	}
	if(this.style != other.style)
	{
		return false;
	}
	if(this.size != other.size)
	{
		return false;
	}
	if(this.face != other.face)
	{
		return false;
	}
	if(this.height != other.height)
	{
		return false;
	}
	if(this.baseline != other.baseline)
	{
		return false;
	}
	return true;
  }
  
}
