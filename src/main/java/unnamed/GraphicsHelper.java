/*
 * Process-wide wrapper around one Graphics object that applies the FontCache font at creation when
 * it is not a bitmap font, and forwards clip changes to that Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsHelper {
	
	private static GraphicsHelper instance;
	private Graphics graphics;
	private FontCache font;
	
	/**
	 * Lazily created singleton: the Graphics passed on the first call is kept, and the argument of
	 * every later call is ignored.
	 */
	public static GraphicsHelper getInstance(Graphics graphics) {
		if (instance == null)
			instance = new GraphicsHelper(graphics);
		return instance;
	}
	
	private GraphicsHelper(Graphics graphics) {
		this.graphics = graphics;
		font = FontCache.getInstance();
		if (font == null)
			font = FontCache.getInstance();
		if (font != null && !font.isBitmap() && font.font != null)
			try {
				this.graphics.setFont(font.font);
			} catch(Exception ex) {}
	}

	public final void setClipRect(int x, int y, int width, int height) {
		graphics.setClip(x, y, width, height);
	}

}
