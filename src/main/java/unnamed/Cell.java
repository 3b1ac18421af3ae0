package unnamed;

final class Cell {

    public int index;

    public int count;

    public int flags;

    Cell(Sprite sprite) {
        count = 0;
        flags = 0;
    }
}
