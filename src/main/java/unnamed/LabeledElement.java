package unnamed;

public final class LabeledElement extends TargetMenuItem
{
  private int index;
  
  private String label;
  
  public LabeledElement(TextProvider textProvider, int key, String text, int index, String label)
  {
    super(textProvider, key, text);
    this.index = index;
    this.label = label;
  }
  
  public final int getIndex()
  {
    return index;
  }
  
  public final String getLabel2()
  {
    return label;
  }
  
}
