/*
 * Mutable integer coordinate pair, whose fields stay publicly writable after construction.
 */
package unnamed;

public final class Point {
  public int x;
  public int y;

  public Point(int _x, int _y) {
    x = _x;
    y = _y;
  }
}
