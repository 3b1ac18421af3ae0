/*
 * Loads a bitmap font by pulling every RANGE tag out of a text resource into its own GlyphRange,
 * then measures and draws strings by finding, per character, the first range that contains it. A
 * string's width is the sum of glyph widths plus each range's spacing, plus a per-character
 * leading that is 1 when mode is non-zero. Drawing shifts the origin for the anchor using that
 * width and the first range's image height. It then advances x by what drawChar returns plus the
 * same leading.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*******************************************************************************
* Bitmap font drawing -- measures and draws strings using the loaded glyph ranges.
*******************************************************************************/
public final class BitmapFont 
{

	private GlyphRange[] ranges;
	private int mode = 0;
	private int leading = 0;

	
	public static BitmapFont load(String nameIn, int modeIn) 
	{
		// Load font definition as a string buffer
		Vector descriptors = TagParser.extractAllTags( "RANGE", FixedModifier.readText(nameIn));
		BitmapFont result = new BitmapFont();
		result.mode = modeIn;
		result.ranges = new GlyphRange[descriptors.size()];
		for (int i = 0; i < descriptors.size(); i++)
		{
			result.ranges[i] = new GlyphRange((String)descriptors.elementAt(i), true);
		}
		// leading starts at 0, so any non-zero mode adds exactly 1 unit after every character, in
		// both measuring and drawing.
		if (result.mode != 0) result.leading++;
		return result;
	}
	
	
	private BitmapFont() {}
	
	
	/**
	 * Linear scan in load order, so if two ranges overlap the earlier one wins; null means the
	 * character is not drawn.
	 */
	private GlyphRange findRange(char c) 
	{
	  for (int i = 0; i < ranges.length; i++) 
	  {
	    if (ranges[i].contains(c)) return ranges[i];
	  }
	  return null;
	}
	
	
	public final int measureWidth(String text) 
	{
	  int width = 0;
	  for (int i = 0; i < text.length(); i++) // Missing characters count as 0
	  {
	    char c = text.charAt(i);
	    GlyphRange range = findRange(c);
	    // Example: "ab" with glyphs 5 wide, spacing 1 and mode 1 gives (6 + 6) + 2 * 1 = 14.
	    int charWidth = (range == null) ? 0 : range.charWidth(c) + range.spacing;
	    width += charWidth;
	  }
	  if (leading != 0)  width += text.length() * leading;
	  return width;
	}
	
	
	public final int getFontHeight() 
	{
	  // Height comes from the first range's image only.
	  return (ranges[0] != null) ? ranges[0].image.getHeight() : 0;  // Assume same for all
	}

	
	public final void drawString(Graphics graphics, String text, int originX, int originY, int anchor) 
	{  
	  if (text == null) return;
	  // The text is reordered before measuring, so the anchor offset and the drawn glyphs use the
	  // same string.
	  if (TextUtils.hasArabicPresentationForms(text)) text = TextUtils.reverseArabicRuns(text);
	  
	  int lineWidth = measureWidth(text);	  
	  // Example: width 14 with HCENTER at x 100 starts drawing at 93.
	  if ((anchor & Graphics.HCENTER) != 0) originX = originX - lineWidth /2;
	  else if ((anchor & Graphics.RIGHT) != 0) originX = originX - lineWidth; 
	
	  if ((anchor & Graphics.VCENTER) != 0) originY = originY - getFontHeight() / 2;
	  else if ((anchor & Graphics.BOTTOM) != 0) originY = originY - getFontHeight(); 	
	  
	  for (int i = 0; i < text.length(); i++) 
	  {
	    char c = text.charAt(i);
	    GlyphRange range = findRange(c);
	    // drawChar's return value becomes the next pen x; unmatched characters still advance by
	    // the leading.
	    if (range != null) originX = range.drawChar(graphics, c, mode, originX, originY) + leading;
	    else originX += leading;
	  }
	}

	

}
