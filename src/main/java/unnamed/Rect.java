/*
 * Rectangle stored as an origin point plus a width and height, with edge, center and containment
 * queries.
 */
package unnamed;

public final class Rect {
    public int width;
    public int height;
    public Point origin = new Point(0, 0);

    public Rect(int x, int y, int width, int height) {
        origin.x = x;
        origin.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Both edges are inclusive, so Rect(0, 0, 10, 10) contains (10, 10), because a point is
     * rejected only when it lies strictly beyond x2 or y2.
     */
    public final boolean contains(int x, int y) {
        int x2 = origin.x + width;
        int y2 = origin.y + height;

        if (x < origin.x || x > x2 || y < origin.y || y > y2) {
            return false;
        }
        return true;
    }

    public final int getBottom() {
        return origin.y + height;
    }

    public final int getRight() {
        return origin.x + width;
    }

    /**
     * Uses integer division, so origin 0 with width 5 gives a center of 2.
     */
    public final int getCenterX() {
        return origin.x + (width / 2);
    }

    public final int getCenterY() {
        return origin.y + (height / 2);
    }

    /**
     * Formats as [(x,y)width:height]; for example, origin (1,2) with size 30 by 40 gives
     * [(1,2)30:40].
     */
    public final String toString() {
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("[(").append(origin.x).append(",").append(origin.y).
                append(")").append(width).append(":").append(height).append("]");

        return strbuf.toString();
    }
}
