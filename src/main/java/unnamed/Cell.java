/*
 * Mutable record of an index and an x/y offset, with both offsets set to zero at construction.
 */
package unnamed;

final class Cell {

    public int index;

    public int offsetX;

    public int offsetY;

    Cell(Sprite sprite) {
        offsetX = 0;
        offsetY = 0;
    }
}
