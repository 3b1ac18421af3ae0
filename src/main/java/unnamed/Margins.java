/*
 * Holds a rectangle of left, top, width and height, all starting at zero; the constructor ignores
 * its Sprite argument.
 */
package unnamed;

final class Margins {
	
	public int left = 0;

	public int top = 0;

	public int width = 0;

	public int height = 0;

	Margins(Sprite graphics) {
	}
}
