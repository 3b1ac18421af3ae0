/*
 * Canvas base that keeps the screen size in static fields shared by every instance;
 * LayoutEngine.layout reads them. Each constructor and setScreenSize overwrite them. It adds clip
 * and draw helpers and wraps text into lines narrower than a limit. Text measures with either a
 * BitmapFont or an lcdui Font. wrapText breaks at spaces and line breaks and hands words too long
 * to fit alone to wrapWord, which splits them character by character.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class DrawingCanvas extends Canvas
{
	
	/**
	 * Static, so the last canvas constructed or the last setScreenSize call decides the size all
	 * callers see.
	 */
	protected static int screenWidth;
	protected static int screenHeight;

	
	/**
	 * Only forwards to Canvas; screenWidth and screenHeight keep their values until setScreenSize
	 * or a new canvas sets them.
	 */
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);    
	}


	public DrawingCanvas()
	{
		screenWidth = getWidth();
		screenHeight = getHeight();
	}


	public static void setScreenSize (int aScreenWidth, int aScreenHeight)
	{
		screenWidth = aScreenWidth;
		screenHeight = aScreenHeight;
	}

	
	public static int getScreenWidth()
	{
		return screenWidth;
	}


	public static int getScreenHeight()
	{
		return screenHeight;
	}


	public static void drawImageAt(Graphics graphics, Image image, int PosX, int PosY, 	int anchor)
	{
		graphics.drawImage(image, PosX, PosY, anchor);
	}


	/**
	 * font must be a BitmapFont or an lcdui Font, otherwise the cast throws; a null text measures
	 * 0 only on the bitmap path.
	 */
	private static int measureText(Object font, String text)
	{
		if (font instanceof BitmapFont)
		{
			if (text == null || text == "") return 0;		
			return ((BitmapFont) font).measureWidth(text);
		} 
		else return ((Font) font).stringWidth(text);
	}


	public static void setColor(Graphics graphics, int color) 
	{
		graphics.setColor(color);
	}


	/**
	 * Intersects the requested rectangle with the current clip and installs it only if non-empty.
	 * Example: clip (0,0,100,100) and request (-10,20,50,200) gives h = 100 - 20 = 80 and w = 50 -
	 * 10 = 40, so the clip becomes (0,20,40,80) and the method returns true. On false the clip is
	 * left unchanged.
	 */
	public static boolean clipRect(Graphics graphics, int x0, int y0, int w, int h)
	{  
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();

		int clippedX = x0 > clipX ? x0 : clipX;
		int clippedY = y0 > clipY ? y0 : clipY;
		   
		if (x0 + w > clipX + clipWidth)  w = clipX + clipWidth - x0;
		if (y0 + h > clipY + clipHeight) h = clipY + clipHeight - y0;
		if (x0 < clipX)  w = w -(clipX-x0);		
		if (y0 < clipY)  h = h -(clipY-y0);
		   
		if (w > 0 && h > 0)				
		{
			graphics.setClip(clippedX, clippedY, w, h);	
			return true;
		}
		return false;
	}



	public static void drawClippedRegion(Graphics g, Image img, int x_src, int y_src, int width, int height, int dstX, int dstY) 
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		
	
		// Skips the draw when the destination lies wholly left of or above 0, or starts past the
		// far clip edge.
		if (dstX + width >= 0 && dstX <= clipX + clipWidth && dstY + height >= 0 && dstY <= clipY + clipHeight) 
		{ //Omit coords out of view     						  
			g.drawRegion(img, x_src, y_src, width, height, 0, dstX, dstY, Graphics.TOP | Graphics.LEFT);
		}
	}
	

	/**
	 * Grows a candidate one character at a time. When a candidate of two or more characters
	 * exceeds maxWidth, it emits all but the last character and restarts at that last one.
	 * Example: 4-wide characters and maxWidth 10 split "abcdef" into "ab", "cd", "ef". The length
	 * > 1 guard keeps even a single over-wide character, so the loop always advances.
	 */
	private static Vector wrapWord(String text, int maxWidth, Object font)
	{
		Vector lines = new Vector();
		int offset = 0;
		int length = 0;
		char array[] = text.toCharArray();
		int wordWidth;

		while (offset + length < array.length)
		{
			if ((length > 1) && ( ( wordWidth = measureText( font, new String(array, offset, length))) > maxWidth))
			{
				lines.addElement(new String(array, offset, length-1));
				offset = offset + length-1;
				length = 0;
			}

			length++;
			// The tail is emitted only once the candidate reaches the end of the array.
			if (offset + length == array.length) 	lines.addElement( new String(array, offset, length));
		}
		return lines;
	}
	
	
	public static Vector wrapText(Vector lines, String text, int maxWidth, Object font)
	{
		Vector result = new Vector();
		if (text == null || text == "") return(result);

		// startPos is the start of the current line and oldwhitespace the last space known to fit;
		// -1 means none yet.
		int startPos = 0, whitespace = -1, oldwhitespace = -1, nextwhitespace = -1, breakline = -1;
		int wordWidth;
		boolean carriageReturn;

		
		while (true)
		{
			// Searching resumes after the last fitting space, or from the line start when no space
			// has fit yet.
			whitespace = text.indexOf(' ', (oldwhitespace != -1 ? oldwhitespace + 1 : startPos));
			breakline = text.indexOf('\n', (oldwhitespace != -1 ? oldwhitespace + 1: startPos));

			// a CR directly followed by LF breaks the line at the CR
			if ( (carriageReturn = ((nextwhitespace = text.indexOf('\r', (oldwhitespace != -1 ? oldwhitespace + 1 : startPos))) != -1) ) && (breakline == nextwhitespace + 1)) 
			breakline = nextwhitespace;

			// No more separators: handle the remaining text
			if (whitespace == -1 && breakline == -1)
			{
				if ( startPos < text.length() ) 
				{
					String textSource = text.substring(startPos);
					// The comparison is strict, so a line exactly maxWidth wide does not fit. If
					// the remainder is too wide, the line is cut at the last fitting space and the
					// loop runs again on the rest.
					if ((wordWidth = measureText(font, textSource)) < maxWidth) result.addElement(textSource); 
					else if (oldwhitespace != -1) 
					{
						result.addElement(text.substring(startPos, oldwhitespace));
						startPos = oldwhitespace + 1;
						oldwhitespace = -1;
						continue;
					} 
					else
					{
						Vector pieces = wrapWord( textSource, maxWidth, font);
						for (int i = 0; i < pieces.size(); i++) result.addElement(pieces.elementAt(i));
					}      
				}
				break;  
			}

			// The next separator is a space, so the text up to it is a candidate line.
			if (((whitespace != -1 && breakline != -1 && whitespace < breakline)   || (whitespace != -1 && breakline == -1)))
			{
				String textSource = text.substring(startPos, whitespace);
				// Example: maxWidth 50 and "aa bb cc" with words 20 wide and spaces 5 wide. "aa"
				// and then "aa bb" (45) fit, and the remainder (70) does not, so "aa bb" is
				// emitted and "cc" follows on its own line.
				if ((wordWidth = measureText(font, textSource)) < maxWidth) oldwhitespace = whitespace;
				else if (oldwhitespace != -1) 
				{
					result.addElement( text.substring(startPos, oldwhitespace)); // index of space is passed in as an exclusive index
					startPos = oldwhitespace + 1;
					oldwhitespace = -1;
					continue;
				} 
				else
				{
					Vector pieces = wrapWord(textSource, maxWidth, font); 
					for (int i = 0; i < pieces.size(); i++) result.addElement(pieces.elementAt(i));
					// The long word's pieces are already emitted, so the next line starts just
					// after its space.
					startPos = whitespace + 1;
				}
			} 
			else
			{
				// A line break comes first, so everything up to it ends the line even if it is
				// short.
				String textSource = text.substring(startPos, breakline);
				if ((wordWidth = measureText(font, textSource)) < maxWidth) 
				{
					result.addElement(textSource);
					// For "ab\r\ncd", breakline is the CR at 2, so startPos becomes 2 + 1 + 1 = 4
					// and the LF is skipped.
					startPos = breakline + 1 + (carriageReturn && breakline == nextwhitespace? 1 : 0);
					oldwhitespace = -1;
					continue;
				} 
				else if (oldwhitespace != -1)
				{
					result.addElement( text.substring(startPos, oldwhitespace));
					startPos = oldwhitespace + 1;
					oldwhitespace = -1;
					continue;
				} 
				else
				{
					Vector pieces = wrapWord(textSource, maxWidth, font); 
					for (int i = 0; i < pieces.size(); i++) result.addElement(pieces.elementAt(i));
					startPos = breakline + 1  + (carriageReturn && breakline == nextwhitespace? 1 : 0);
				}
			}
		}
		// Releases spare capacity, since the returned Vector is only read from here on.
		result.trimToSize();
		return result;
	}
}
