/*
 * Holds a public array of Cell objects; the constructor receives a Sprite but keeps nothing.
 */
package unnamed;

final class CellGrid {

    public Cell[] cells;

    CellGrid(Sprite sprite) {
    }
}
