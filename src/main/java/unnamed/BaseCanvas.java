/*
 * Keeps the canvas size in static fields shared by all instances, so getWidth, getHeight and the
 * static getters return these stored values rather than the live Canvas size. The constructor
 * seeds them from the platform size, and setFullScreenMode updates them when entering full-screen
 * mode.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class BaseCanvas extends Canvas
{
	private static final FontCache defaultFont = FontCache.create(0, 0, 0);
	protected static int screenWidth;
	protected static int screenHeight;
	private boolean fullScreen = false;

	BaseCanvas()
	{
		setScreenSize(super.getWidth(), super.getHeight());
		fullScreen = false;
	}

	protected static void setScreenSize(int width, int height)
	{
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * Exchanges the stored width and height; a second call puts them back.
	 */
	protected final void refreshSize()
	{
		setScreenSize(screenHeight, screenWidth);
	}

	public void setFullScreenMode(boolean fullscreen)
	{
		// Read before the switch so that an unchanged height can be detected.
		int origHeight = super.getHeight();
		super.setFullScreenMode(fullscreen);
		// Leaving full-screen mode keeps the stored size, as does an unchanged height not listed
		// below.
		if(!fullscreen)
		{
			return;
		}
		boolean originalSize = false;
		if(origHeight == super.getHeight())
		{
			originalSize = true;
		}
		if(!originalSize)
		{
			setScreenSize(super.getWidth(), super.getHeight());
			return;
		}
		// the height did not change: use the known full-screen height for this device
		switch(origHeight)
		{
			case 182:
				setScreenSize(super.getWidth(), 204);
				return;

			case 144:
				setScreenSize(super.getWidth(), 208);
				return;

			case 273:
			case 278:
				setScreenSize(super.getWidth(), 320);
				return;

			case 198:
				setScreenSize(super.getWidth(), 240);
				return;

			default:
				break;
		}
	}

	public static int getScreenWidth()
	{
		return screenWidth;
	}

	public static int getScreenHeight()
	{
		return screenHeight;
	}

	public int getWidth()
	{
		return screenWidth;
	}

	public int getHeight()
	{
		return screenHeight;
	}
}
