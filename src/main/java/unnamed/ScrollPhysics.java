/*
 * Tracks scroll progress as a percentage of a range, together with a velocity and a derived
 * offset. accelerate and decelerate change the velocity only while progress is below max.
 */
package unnamed;

public final class ScrollPhysics {
    int percent;
    int progress;
    private int max;
    int offset;
    private int velocity;

    public ScrollPhysics(int i, int i2) {
        this.percent = 0;
        this.offset = 0;
        this.velocity = 0;
        this.progress = 0;
        this.max = 0;
        this.percent = 0;
    }

    /**
     * Also resets velocity. For example, progress 30 in a range of 120 gives percent 25; if either
     * value is zero, percent is 0.
     */
    public final void setProgress(int scrollRange, int progress) {
        this.velocity = 0;
        this.progress = progress;
        this.max = scrollRange;
        if (progress == 0 || scrollRange == 0) {
            this.percent = 0;
        } else {
            this.percent = (progress * 100) / scrollRange;
        }
    }

    public final boolean canScroll() {
        if (max <= progress) {
            return false;
        }
        return true;
    }

    /**
     * offset = |velocity| * (progress - percent) / (max - progress). Both callers return early
     * when max <= progress, so the divisor is positive. For example, velocity -10 with the values
     * above gives 10*5/90, which is 0 in integer division.
     */
    private void updateOffset(int velocity) {
        int range = progress - percent;
        int remaining = max - progress;
        this.velocity = velocity;
        offset = (Math.abs(velocity) * range) / remaining;
    }

    public final int getVelocity() {
        return velocity;
    }

    public final void accelerate(int acc) {
        if (max <= progress) {
            return;
        }
        // Moves a negative velocity back toward zero, and clamps it to 0 if the step would cross
        // zero; a zero velocity stays at zero.
        if (velocity == 0 || velocity + acc >= 0) {
            velocity = 0;
        } else {
            velocity += acc;
        }
        updateOffset(velocity);
    }

    public final void decelerate(int acc) {
        if (max <= progress) {
            return;
        }
        // Lowers velocity by acc, but not below -(max - progress); with max 120 and progress 30,
        // the floor is -90.
        if (velocity - acc + max > progress) {
            velocity -= acc;
        } else {
            velocity = -(max - progress);
        }
        updateOffset(velocity);
    }
}
