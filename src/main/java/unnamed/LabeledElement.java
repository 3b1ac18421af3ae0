/*
 * A menu item that also carries an index and a string value. Both are set once in the constructor
 * and only read back, and the key and text go to TargetMenuItem.
 */
package unnamed;

public final class LabeledElement extends TargetMenuItem
{
  private int index;
  
  private String value;
  
  public LabeledElement(TextProvider textProvider, int key, String text, int index, String value)
  {
    super(textProvider, key, text);
    this.index = index;
    this.value = value;
  }
  
  public final int getIndex()
  {
    return index;
  }
  
  public final String getValue()
  {
    return value;
  }
  
}
