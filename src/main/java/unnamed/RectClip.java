package unnamed;

/**
 * Sets a particle's state to 0 once it leaves the rectangle
 * from (originX, originY) to (originX + width, originY + height).
 */
public final class RectClip implements StatEffect {

    private int originX = 0;
    private int originY = 0;
    private int width;
    private int height;

    public RectClip(int originX, int originY, int width, int height) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
    }

    /**
     * The bounds are inclusive, and dt is not used. Example: with origin (0,0) and width 100, x =
     * 100 is kept and x = 101 sets life to 0.
     */
    public final void apply(Particle p, int dt) {
        if (p.x < originX) {
            p.life = 0;
            return;
        }
        if (p.y < originY) {
            p.life = 0;
            return;
        }
        if (p.x > originX + width) {
            p.life = 0;
            return;
        }
        if (p.y > originY + height) {
            p.life = 0;
            return;
        }
    }
}
