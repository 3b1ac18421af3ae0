/*
 * Lays out a Widget tree recursively. layoutNode gives each node x, y, width and height, then
 * recurses into all children. It then runs applyConstraints on each child with the parent's final
 * size, and finally on the node itself. A flag set such as xInvalid means the matching value is a
 * percentage of the available size. Otherwise a hint other than Integer.MIN_VALUE is absolute, and
 * no hint means stack after the previous sibling or fill. A layer 0 parent stacks children
 * vertically and a layer 1 parent horizontally. Percentage children get the parent's size minus
 * what fixed siblings use along that axis.
 */
package unnamed;

public final class LayoutEngine
{

	/**
	 * Despite its name it sums heights: of each child without the percentage-height flag, it adds
	 * heightHint or else height, and only under a layer 0 parent. Example: a layer 0 parent 200
	 * high with a fixed 50 child and a 50% child leaves 150, so the percentage child gets 75.
	 */
	public final int sumWidth(Widget widget, boolean recurse) 
	{
		if (widget == null) return 0;
		int total = 0;
		for (int index = 0; index < widget.getChildWidgetCount(); index++) 
		{
			Widget current = widget.getChildWidget(index);
			if (current.heightInvalid == false) 
			{
				if (widget.layer == 0) 
				{
					if (current.heightHint == Integer.MIN_VALUE) 
						total += current.height;
					else
						total +=  current.heightHint;
				}
			} 
			else if (recurse) total += sumWidth(current, true);
		}
		return total;
	}


	/**
	 * Same sum using computed heights instead of hints, for the second pass once heights are
	 * final.
	 */
	private int sumRawWidth(Widget widget, boolean recurse)
	{
		if (widget == null) return 0;
		int total = 0;
		for (int index = 0; index < widget.getChildWidgetCount(); index++) 
		{
			Widget current = widget.getChildWidget(index);
			if (current.heightInvalid == false) 
			{
				if (widget.layer == 0) total += current.height;
			} 
			else if (recurse) total += sumRawWidth(current, true);
		}
		return total;
	}


	/**
	 * Sums the fixed widthHint values of children. Percentage or unhinted children count only when
	 * recursing into layer 1 children.
	 */
	private int sumHeight(Widget widget, boolean recurse)
	{
		if (widget == null) return 0;
		int total = 0;
		for (int index = 0; index < widget.getChildWidgetCount(); index++) 
		{
			Widget current = widget.getChildWidget(index);
			if (current.widthInvalid || current.widthHint == Integer.MIN_VALUE)
			{
				if (recurse && current.layer == 1) 
					total += sumHeight(current, true);
			}
			else total +=  current.widthHint;
		}
		return total;
	}


	/**
	 * Returns y + height of the previous sibling under a layer 0 parent, used as the next y; the
	 * first child or other layers give 0.
	 */
	private static int previousSiblingRight(Widget widget)
	{
	  if (widget.getParent() == null) return 0;
	  else if (widget.getParent().layer != 0) return 0;
	  
	  int widgetIndex = widget.getParent ().indexOfChild(widget);
		if (widgetIndex <= 0) return 0;
	  else return widget.getParent().getChildWidget(widgetIndex -1).y + widget.getParent().getChildWidget(widgetIndex -1).getHeight();
		
	}


	/**
	 * Returns x + width of the previous sibling under a layer 1 parent, used as the next x.
	 */
	private static int previousSiblingBottom(Widget widget)
	{
	  if (widget.getParent() == null) return 0;
	  else if (widget.getParent().layer != 1) return 0;
	
	  int widgetIndex = widget.getParent ().indexOfChild(widget);
		if (widgetIndex <= 0) return 0;
	  else return widget.getParent().getChildWidget(widgetIndex -1).x + widget.getParent().getChildWidget(widgetIndex -1).getWidth();
		
	}


	public final void layout(Widget widget) 
	{
	  layoutNode(widget, DrawingCanvas.getScreenWidth(), DrawingCanvas.getScreenHeight());
	}


	public final void layoutNode(Widget widget, int displayWidth, int displayHeight) 
	{
	  if (widget == null) return;
	  int effectiveWidth, effectiveHeight;
	
	  
	  // A child's available size is its parent's, reduced along the stacking axis by fixed
	  // siblings. A root uses its own absolute hints or else the display size.
	  if (widget.getParent() != null) 
	  {
	    effectiveWidth = widget.getParent().getWidth();
	    effectiveHeight = widget.getParent().getHeight();
	
	    if (widget.getParent().layer == 1) effectiveWidth -= sumHeight(widget.getParent(), false);
	    if (widget.getParent().layer == 0 ) effectiveHeight -= sumWidth(widget.getParent(), false);
	  } 
	  else 
	  {
	    if (widget.widthInvalid || widget.widthHint == Integer.MIN_VALUE) effectiveWidth = displayWidth;
	    else  effectiveWidth = widget.widthHint;
	    if (widget.heightInvalid || widget.heightHint == Integer.MIN_VALUE) effectiveHeight = displayHeight;
	    else effectiveHeight = widget.heightHint;
	  }

		// Example: with xInvalid set, prefWidth 25 and available width 240 put x at 60.
		if (widget.xInvalid) widget.setX (effectiveWidth * widget.prefWidth / 100);
	  else if (widget.prefWidth != Integer.MIN_VALUE) widget.setX (widget.prefWidth);
		else widget.setX(previousSiblingBottom(widget));

	  if (widget.yInvalid) widget.setY (effectiveHeight * widget.prefHeight / 100);
	  else if (widget.prefHeight !=  Integer.MIN_VALUE) widget.setY (widget.prefHeight);
		else widget.setY(previousSiblingRight(widget));

	  // Without a hint the first pass fills the whole available width; applyConstraints may shrink
	  // it to the content span.
	  if (widget.widthInvalid) widget.width = effectiveWidth * widget.widthHint / 100;
	  else if (widget.widthHint != Integer.MIN_VALUE) widget.width = widget.widthHint;
	  else widget.width = effectiveWidth;

	  if (widget.heightInvalid) widget.height = effectiveHeight * widget.heightHint / 100;
	  else if (widget.heightHint != Integer.MIN_VALUE) widget.height = widget.heightHint;
	  else widget.height = effectiveHeight;

	  if (widget.getChildWidgetCount() > 0) 
	  {
	    // On the way down, lay out every child
	    for (int i = 0; i < widget.getChildWidgetCount(); i++) layoutNode(widget.getChildWidget(i), displayWidth, displayHeight);
	  }
	
	  for (int i = 0; i < widget.getChildWidgetCount(); i++) // Then apply the dependent constraints to the children
	  {
	  	// Runs after every sibling has a position, so stacking and the raw height sums see this
	  	// pass's values.
	  	applyConstraints(widget.getChildWidget(i), widget.getWidth(), widget.getHeight());
	  }

	  applyConstraints(widget, displayWidth, displayHeight);
	}


	/**
	 * Recomputes only percentage and unhinted values; absolute hints set in layoutNode are left as
	 * they are.
	 */
	private void applyConstraints(Widget widget, int displayWidth, int displayHeight) 
	{   // This stage only calculates dependent settings, relies on all in previous stage being updated to the appropriate value
	  int effectiveWidth, effectiveHeight;

	  if (widget.getParent() != null) 
	  {
	    effectiveWidth = widget.getParent().getWidth();
	    effectiveHeight = widget.getParent().getHeight();
	  
	    if (widget.getParent().layer == 1) effectiveWidth -= sumHeight(widget.getParent(), false);
	    if (widget.getParent().layer == 0 ) effectiveHeight -= sumRawWidth(widget.getParent(), false);
	  } 
	  else 
	  {
	    if (widget.widthInvalid || widget.widthHint == Integer.MIN_VALUE) effectiveWidth = displayWidth;
	    else effectiveWidth = widget.widthHint;

	    if (widget.heightInvalid || widget.heightHint == Integer.MIN_VALUE) effectiveHeight = displayHeight;
	    else effectiveHeight = widget.heightHint;
	  }

		if (widget.xInvalid) widget.setX (effectiveWidth * widget.prefWidth / 100);
	  else if (widget.prefWidth == Integer.MIN_VALUE) widget.setX (previousSiblingBottom(widget));
		
		if (widget.yInvalid) widget.setY (effectiveHeight * widget.prefHeight / 100);
	  else if (widget.prefHeight == Integer.MIN_VALUE) widget.setY (previousSiblingRight(widget));

	  if (widget.widthInvalid) widget.width = effectiveWidth * widget.widthHint / 100;
	  else if (widget.widthHint == Integer.MIN_VALUE) widget.width = widget.getRightEdge() - widget.minX();
	
	  if (widget.heightInvalid) widget.height = effectiveHeight * widget.heightHint / 100;
	  else if (widget.heightHint == Integer.MIN_VALUE) widget.height = widget.getBottomEdge() - widget.minY();

	  if (widget.layer == 1) 
	  {
	    for (int index = 0; index < widget.getChildCount(); index++) 
	    {
        Widget current = widget.getChildWidget(index);
        // Under a layer 1 parent, an unhinted child still at height 0 stretches from its y to the
        // parent's bottom.
        if (current.heightHint == Integer.MIN_VALUE && current.height == 0)  current.height = widget.height - current.y;
	    }
	  }
	
	  if (widget.layer == 0) 
	  {
	    for (int index = 0; index < widget.getChildCount(); index++) 
	    {
        Widget current = widget.getChildWidget(index);
        // Under a layer 0 parent, an unhinted child still at width 0 stretches from its x to the
        // parent's right edge.
        if (current.widthHint == Integer.MIN_VALUE && current.width == 0)  current.width = widget.width - current.x;
	    }
	  }
	}


}
