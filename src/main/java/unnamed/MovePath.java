/*
 * Builds a straight line of integer points from a start to an end position and walks through them
 * one at a time, optionally wrapping back to the first point. The public constructor fills the
 * point arrays at once. create builds an empty path whose points come only from insert, which
 * splices another path's points in at a given position. next moves stepIndex, currentX and
 * currentY read the point under it, and isAtEnd reports whether it sits on the last point.
 */
package unnamed;

public final class MovePath {
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int[] xs;
    private int[] ys;
    private int stepCount;
    private int stepIndex;
    private boolean looping;
    private boolean reversed;
    private boolean paused;
    private int scale = 100;

    /**
     * Both arguments are ignored; only create uses this, giving a path with no points and null
     * arrays.
     */
    private MovePath(int i, boolean z) {
        this.stepCount = 0;
        this.looping = false;

        this.reversed = false;
        this.paused = false;
        this.stepIndex = 0;
    }

    public MovePath(int fromX, int fromY, int toX, int toY, int steps, boolean loop) {
        this.stepCount = steps;
        this.startX = fromX;
        this.startY = fromY;
        this.endX = toX;
        this.endY = toY;
        this.looping = loop;
        this.paused = false;
        this.reversed = false;
        this.computeSteps();
    }

    public static MovePath create(boolean loop) {
        MovePath path = new MovePath(0, false);
        path.looping = loop;
        return path;
    }

    /**
     * Only positions 0 to stepCount are accepted; for example, inserting X,Y into A,B,C at 1 gives
     * A,X,Y,B,C. The cursor is left where it was.
     */
    public final void insert(MovePath other, int index) {
        if (index < 0 || index > this.stepCount) return;

        // Expand the arrays
        int[] newX = new int[this.stepCount + other.stepCount];
        int[] newY = new int[this.stepCount + other.stepCount];

        if (this.xs != null) {
            for (int i = 0; i < this.xs.length; i++) {
                if (i < index) {
                    newX[i] = this.xs[i];
                    newY[i] = this.ys[i];
                } else {
                    newX[i + other.stepCount] = this.xs[i];
                    newY[i + other.stepCount] = this.ys[i];
                }
            }
        }

        // Insert points from 'other'
        for (int i = 0; i < other.xs.length; i++) {
            newX[index + i] = other.xs[i];
            newY[index + i] = other.ys[i];
        }

        this.xs = newX;
        this.ys = newY;
        this.stepCount = this.xs.length;
    }

    private void computeSteps() {
        this.xs = new int[this.stepCount];
        this.ys = new int[this.stepCount];

        // Steps are kept in hundredths to limit rounding: from x 0 to 10 in 5 steps, dx is 200 and
        // the points are 0, 2, 4, 6, 8 before the last one is forced to 10 below.
        int dx = (endX - startX) * scale / stepCount;
        int dy = (endY - startY) * scale / stepCount;

        for (int i = 0; i < stepCount; i++) {
            xs[i] = (startX * scale + dx * i) / scale;
            ys[i] = (startY * scale + dy * i) / scale;
        }

        xs[0] = this.startX;
        ys[0] = this.startY;
        xs[stepCount - 1] = this.endX;
        ys[stepCount - 1] = this.endY;

        this.stepIndex = 0;
    }

    public final int size() {
        return stepCount;
    }

    public final boolean isAtEnd() {
        if (paused) {
            return false;
        }
        if (stepIndex == stepCount - 1) {
            return true;
        }
        return false;
    }

    /**
     * At the last point a looping path wraps to 0 and a non-looping one stays put, so the
     * non-looping one returns true on this call and every later call.
     */
    public final boolean next() {
        if (stepIndex + 1 >= stepCount) {
            if (looping) stepIndex = 0;
        } else {
            stepIndex++;
        }

        return isAtEnd();
    }

    public final int currentX() {
        return xs[stepIndex];
    }

    public final int currentY() {
        return ys[stepIndex];
    }


    public final void reset() {
        stepIndex = 0;
    }

}
