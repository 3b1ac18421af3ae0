/*
 * Player paddle: horizontal movement with acceleration clamped to the grid, timed power flags, and
 * a width stage that paint animates one frame at a time. setStage and setFlags start timers that
 * tick clears. paint moves frameIndex toward targetX and adjusts bounds.width around the centre.
 * While flag 4 is set, moveLeft and moveRight rotate the balls instead of moving the paddle.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Paddle extends Actor {

    private long powerEndTime;
    private long stateEndTime;
    private int prevStage;

    int flags;

    Vector balls;

    private int targetX;
    private int stage;

    /**
     * Target racket frame for each stage: stage 0 uses the middle frame, 1 the last and 2 the
     * first. With 5 frames that gives 2, 4 and 0.
     */
    private int[] stageX = new int[3];

    boolean leftHeld = false;
    boolean fireRequested = false;

    public Paddle() {
        sprite = GameScreen.racketImage;
        frameCount = GameScreen.racketImage.getFrameCount();
        this.stageX[0] = this.frameCount / 2;
        this.stageX[1] = this.frameCount - 1;
        this.stageX[2] = 0;
        this.velocityX = 0;
        this.prevStage = 0;
        frameIndex = stageX[prevStage];
        this.targetX = this.frameIndex;
        stage = prevStage;
        syncBounds();
    }

    /**
     * Clamps x so the whole paddle stays inside the scaled grid width.
     */
    public final void setPosition(int x, int y) {
        if (x < 0) {
            bounds.origin.x = 0;
        } else if (x + bounds.width > GameConfig.gridWidthScaled) {
            bounds.origin.x = GameConfig.gridWidthScaled - bounds.width;
        } else {
            bounds.origin.x = x;
        }
        bounds.origin.y = y;
    }

    /**
     * A non-zero stage expires after bonusDuration and tick then returns to stage 0; stage 0 has
     * no expiry.
     */
    public final void setStage(int newStage) {
        stage = newStage;
        targetX = stageX[newStage];
        if (newStage != 0) {
            stateEndTime = System.currentTimeMillis() + GameConfig.bonusDuration;
        } else {
            stateEndTime = 0L;
        }
    }

    /**
     * Replaces all flags rather than adding to them, and restarts the expiry timer. Flag 2 also
     * returns the stage to 0, and flag 4 calls reset.
     */
    public final void setFlags(int flg) {
        flags = flg;
        powerEndTime = System.currentTimeMillis() + GameConfig.bonusDuration;
        switch (flg) {
            case 2:
                stage = 0;
                targetX = stageX[stage];
                break;

            case 4:
                reset();
                return;
        }
    }

    public final void clearFlags(int mask) {
        // XOR with all ones inverts the mask, so only the masked bits are cleared. The expiry
        // timer for the remaining flags is cancelled too.
        flags &= 0xffffffff ^ mask;
        powerEndTime = 0L;
    }

    public final boolean isPowered() {
        if ((flags & 1) == 1) {
            return true;
        }
        return false;
    }

    public final boolean isShielded() {
        if ((flags & 4) == 4) {
            return true;
        }
        return false;
    }

    /**
     * When the flag timer expires, every flag is cleared, not just the last one set.
     */
    public final void tick() {
        if (powerEndTime > 0 && System.currentTimeMillis() >= powerEndTime) {
            powerEndTime = 0L;
            flags = 0;
        }
        if (stateEndTime > 0 && System.currentTimeMillis() >= stateEndTime) {
            stateEndTime = 0;
            setStage(0);
        }
        setPosition(bounds.origin.x + velocityX, bounds.origin.y);
    }

    public final void moveLeft() {
        if (isShielded()) {
            if (balls != null) {
                for (int i = 0; i < balls.size(); i++) {
                    ((BallPaddle) balls.elementAt(i)).rotateRight();
                }
            }
        } else {
            // The first press starts at 700, and each further press adds 300 until the magnitude
            // reaches 10000: -700, -1000 and so on up to -10000.
            if (velocityX == 0) {
                velocityX = -700;
            } else if (velocityX > -10000) {
                velocityX -= 300;
            }

        }
    }

    public final void moveRight() {
        if (isShielded()) {
            if (balls != null) {
                for (int i = 0; i < balls.size(); i++) {
                    ((BallPaddle) balls.elementAt(i)).rotateLeft();
                }
            }
        } else {
            if (velocityX == 0) {
                velocityX = 700;
            } else if (velocityX < 10000) {
                velocityX += 300;
            }

        }
    }

    public final void paint(Graphics g) {
        boolean localUpdate = false;

        // step the frame one at a time towards the target stage
        if (frameIndex > targetX) {
            frameIndex--;
            localUpdate = true;
        } else if (frameIndex < targetX) {
            frameIndex++;
            localUpdate = true;
        } else {
            prevStage = stage;
        }
        // Half the width change shifts the origin, so the paddle grows or shrinks around its
        // centre.
        int racketWidth = GameScreen.racketImage.getWidthOf(frameIndex) * GameConfig.scale;
        if (localUpdate) {
            int widthChange = bounds.width - racketWidth;
            bounds.width = racketWidth;
            setPosition(bounds.origin.x + widthChange / 2, bounds.origin.y);
        }

        super.paint(g);

        int y = getScreenY();
        int top = y - bounds.height / GameConfig.scale;
        if ((flags & 4) == 4) {
            Sprite sprite = GameScreen.signalImage;
            // y is reused here for the horizontal draw position; overlays sit above the paddle's
            // top edge.
            y = toScreenX(bounds.getCenterX()) - sprite.getCurrentWidth() / 2;
            sprite.paint(g, y, top, sprite.getFrameIndex());
            sprite.nextFrame();
        }
        if ((flags & 1) == 1) {
            Sprite sprite = GameScreen.stickImage;
            y = toScreenX(bounds.getCenterX()) - sprite.getCurrentWidth() / 2;
            sprite.paint(g, y, top, sprite.getFrameIndex());
            sprite.nextFrame();
        }
        if ((flags & 2) == 2) {
            Sprite sprite = GameScreen.gunImage;
            y = getScreenX();
            sprite.paint(g, y, top, sprite.getFrameIndex());
            y = toScreenX(bounds.getRight());
            sprite.paint(g, y - sprite.getCurrentWidth(), top, sprite.getFrameIndex());
            // Gun frames advance only when a shot was requested, and the request is consumed here.
            if (fireRequested) {
                sprite.nextFrame();
                fireRequested = false;
            }
        }
        drawDebugBox(g);
    }
}
