package unnamed;

final class Coord {
  public int coordX;
  public int coordY;
  public int coordZ;

  Coord(GameMap gameMap) {
  }
}
