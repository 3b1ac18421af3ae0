/*
 * Plain holder of three ints; the constructor ignores its GameMap argument.
 */
package unnamed;

final class Coord {
  public int hits;
  public int kind;
  public int bonus;

  Coord(GameMap gameMap) {
  }
}
