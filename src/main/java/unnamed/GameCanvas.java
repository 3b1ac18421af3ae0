/*
 * Canvas base that sends painting to the abstract onLayoutReady hook and translates between the
 * key codes held in PlatformKeys and fixed negative action codes (-5 fire, -6 left soft, -7 right
 * soft, -8 clear). Showing the canvas passes the current screen size through sizeChanged, which
 * stores the size and requests a repaint. Input callbacks are empty, so subclasses override only
 * what they need.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameCanvas extends BaseCanvas {

	protected GameCanvas() {
	}

	public boolean isDoubleBuffered() {
		return super.isDoubleBuffered();
	}

	public boolean hasPointerEvents() {
		return super.hasPointerEvents();
	}

	public boolean hasPointerMotionEvents() {
		return super.hasPointerMotionEvents();
	}

	public boolean hasRepeatEvents() {
		return super.hasRepeatEvents();
	}

	/**
	 * The soft and fire actions map to whatever codes PlatformKeys holds at call time; other
	 * actions go to the superclass, and one it rejects with IllegalArgumentException yields 0
	 * instead of an exception.
	 */
	public int getKeyCode(final int gameAction) {
		switch (gameAction) {
		case -7:
			return PlatformKeys.keySoftRight;
		case -6:
			return PlatformKeys.keySoftLeft;
		case -5:
			return PlatformKeys.keyFire;
		default:
			try {
				return super.getKeyCode(gameAction);
			} catch (IllegalArgumentException ex) {
				return 0;
			}
		}
	}

	public String getKeyName(final int keyCode) {
		return super.getKeyName(keyCode);
	}

	/**
	 * Checks run in order, so if two PlatformKeys fields share a value the earlier branch wins;
	 * for example keySoftRight and keySoftRightAlt both default to -7 and both return -7. keyMin
	 * maps to Integer.MIN_VALUE.
	 */
	public int getGameAction(int keyCode) {
		if (keyCode == PlatformKeys.keySoftLeft) {
			return -6;
		} else if (keyCode == PlatformKeys.keySoftRight) {
			return -7;
		} else if (keyCode == PlatformKeys.keySoftRightAlt) {
			return -7;
		} else if (keyCode == PlatformKeys.keyClear) {
			return -8;
		} else if (keyCode == PlatformKeys.keyFire) {
			return -5;
		} else if (keyCode == PlatformKeys.keyMin) {
			return Integer.MIN_VALUE;
		} else if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			// digit keys are passed through unchanged
			return keyCode;
		} else
			return super.getGameAction(keyCode);
	}

	protected void keyPressed(final int keyCode) {
	}

	protected void keyRepeated(final int keyCode) {
	}

	protected void keyReleased(final int keyCode) {
	}

	protected void pointerPressed(final int x, final int y) {
	}

	protected void pointerReleased(final int x, final int y) {
	}

	protected void pointerDragged(final int x, final int y) {
	}

	protected void showNotify() {
		
		sizeChanged( BaseCanvas.getScreenWidth(), BaseCanvas.getScreenHeight() );
	}

	protected void hideNotify() {

	}

	protected abstract void onLayoutReady( GraphicsHelper helper );

	/**
	 * Compares the new size with the one stored before this call. A switch between 240x320 and
	 * 800x352 stores the new size, a switch between 240x320 and 320x240 calls refreshSize instead
	 * of setScreenSize, and any other pair is stored as given; a repaint is requested in every
	 * case.
	 */
	protected void sizeChanged( final int width, final int height ) {
		int prevWidth = GameCanvas.screenWidth;
		int prevHeight = GameCanvas.screenHeight;
		
		if( width == 800 && prevWidth == 240 && height == 352 && prevHeight == 320 )
		{
			setScreenSize( 800, 352 );
		} else if( width == 240 && prevWidth == 800 && height == 320 && prevHeight == 352 )
		{
			setScreenSize( 240, 320 );
		} else if( width == 240 && prevWidth == 320 && height == 320 && prevHeight == 240 )
		{
			refreshSize();
		} else if( width == 320 && prevWidth == 240 && height == 240 && prevHeight == 320 )
		{
			refreshSize();
		} else 
		{
			setScreenSize( width, height);
		}

		repaint();
	}

	/**
	 * Final so subclasses draw only through onLayoutReady; because GraphicsHelper.getInstance
	 * keeps its first instance, the Graphics passed on later paints is not the one the helper
	 * draws with.
	 */
	protected final void paint( final Graphics g ) {
		onLayoutReady(GraphicsHelper.getInstance(g));
	}
}
