/*
 * Holds one key/value text pair with its start and end indices.
 */
package unnamed;

final class Attribute {
  public String keyText;
  public String valueText;
  public int startIndex;
  public int endIndex;
}
