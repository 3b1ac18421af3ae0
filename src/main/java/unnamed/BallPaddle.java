/*
 * Moves a ball over a grid in scaled units by an angle in 64ths of a turn and a speed, which
 * setSpeed and setAngle turn into velocity through GameConfig cos and sin in thousandths. update
 * bounces the ball off the side and bottom edges, calls finish() once it is wholly above the top,
 * and re-aims it off the target paddle, which must be set first. A powered paddle can carry the
 * ball until a timer releases it, and paint then draws an aiming line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BallPaddle extends Actor {
  /**
   * Index k sits at heading 8k (45° steps): 0 right, 2 bottom, 4 left, 6 top.
   */
  int[] xPoints;
  int[] yPoints;
  int halfWidth;
  /**
   * halfWidth 10 gives 10*1000/1414 = 7.
   */
  private int radius;
  Paddle target;
  int angle;
  /**
   * Nonzero modes revert to 0 once timeoutAt passes.
   */
  int mode;
  private long timeoutAt;
  private long attachUntil;
  /**
   * Ball x minus paddle x, kept while riding.
   */
  private int attachOffset;
  private boolean attached;
  private boolean stopped;

  public BallPaddle() {
    // 16 is +y, a heading setAngle avoids; velocity is derived only in setSpeed and setAngle.
    this.angle = 17;
    this.xPoints = new int[8];
    this.yPoints = new int[8];
    this.speed = 2100;
    setMode(0, 0);
    this.attached = false;
    this.stopped = false;
  }

  public final int getSpeed() {
    return this.speed;
  }

  // Eight sample points around the ball's outline, used for collision tests
  private void updateCorners() {
    this.xPoints[0] = this.bounds.getRight();
    this.yPoints[0] = this.bounds.getCenterY();

    this.xPoints[1] = this.bounds.getCenterX() + this.radius;
    this.yPoints[1] = this.bounds.getCenterY() + this.radius;

    this.xPoints[2] = this.bounds.getCenterX();
    this.yPoints[2] = this.bounds.getBottom();

    this.xPoints[3] = this.bounds.getCenterX() - this.radius;
    this.yPoints[3] = this.bounds.getCenterY() + this.radius;

    this.xPoints[4] = this.bounds.origin.x;
    this.yPoints[4] = this.bounds.getCenterY();

    this.xPoints[5] = this.bounds.getCenterX() - this.radius;
    this.yPoints[5] = this.bounds.getCenterY() - this.radius;

    this.xPoints[6] = this.bounds.getCenterX();
    this.yPoints[6] = this.bounds.origin.y;

    this.xPoints[7] = this.bounds.getCenterX() + this.radius;
    this.yPoints[7] = this.bounds.getCenterY() - this.radius;
  }

  public final void setPosition(int xPosition, int yPosition) {
    if (xPosition < 0) {
      this.bounds.origin.x = 0;
    } else if (xPosition > GameConfig.gridWidthScaled - this.bounds.width) {
      this.bounds.origin.x = GameConfig.gridWidthScaled - this.bounds.width;
    } else {
      this.bounds.origin.x = xPosition;
    }
    this.bounds.origin.y = yPosition;
    updateCorners();
  }

  public final void setSpeed(int speed) {
    this.speed = speed;
    this.velocityX = this.speed * GameConfig.cos(this.angle) / 1000;
    this.velocityY = this.speed * GameConfig.sin(this.angle) / 1000;
  }

  public final void speedUp() {
    // From 2100, +300 steps cap speed at 3600; the angle shifts by 1 minus r, with r in {0, 1}
    // here and 0..3 at the cap.
    if (this.speed < 3500) {
      setSpeed(this.speed + 300);
      setAngle(this.angle - Math.abs(random.nextInt()) % 2 + 1);
      return;
    }
    setAngle(this.angle - Math.abs(random.nextInt()) % 4 + 1);
  }

  public final void slowDown() {
    // From 2100, speed stops at 1200.
    if (this.speed > 1200) {
      setSpeed(this.speed - 300);
    }
    setAngle(this.angle - Math.abs(random.nextInt()) % 2 + 1);
  }

  public final void setMode(int mode, int duration) {
    this.mode = mode;
    // A zero duration keeps the old deadline; mode 0 never expires.
    if (duration > 0) {
      this.timeoutAt = System.currentTimeMillis() + duration;
    }
    this.frameIndex = 0;
    Sprite image = null;
    switch (mode) {
      case 0 :
        image = GameScreen.ballImage;
        break;
      case 1 :
        image = GameScreen.ghostBallImage;
        break;
      case 2 :
        image = GameScreen.fireBallImage;
        break;
      default :
        break;
    }
    setSprite(image);
    this.halfWidth = this.bounds.width / 2;
    // Half width divided by sqrt(2): offset of the diagonal sample points
    this.radius = this.halfWidth * 1000 / 1414;
  }

  // Angles are in 64ths of a full turn; multiples of 16 (axis-aligned) are avoided
  public final void setAngle(int angle) {
    this.angle = angle;
    // The bump comes before wrapping, and 64 is a multiple of 16, so results stay off the axes: 64
    // → 65 → 1, and -16 → -15 → 49.
    if (this.angle % 16 == 0) {
      this.angle++;
    }
    if (this.angle >= 64) {
      this.angle %= 64;
    } else if (this.angle < 0) {
      this.angle = 64 + this.angle;
    }
    this.velocityX = this.speed * GameConfig.cos(this.angle) / 1000;
    this.velocityY = this.speed * GameConfig.sin(this.angle) / 1000;
  }

  public final void rotateRight() {
    setAngle(this.angle + 2);
  }

  public final void rotateLeft() {
    setAngle(this.angle - 2);
  }

  public final void attachTo(Paddle paddle) {
    this.target = paddle;
    this.attachOffset = this.bounds.origin.x - this.target.getPosition().x;
    this.attached = true;
    // Blocks re-attaching in update until detach clears it.
    this.target.leftHeld = true;
    this.attachUntil = System.currentTimeMillis() + GameConfig.bonusDuration;
  }

  public final void detach(Paddle target) {
    if (this.attached && this.target == target) {
      this.attached = false;
      // Launches at the angle for the ball's spot on the paddle.
      onRackCollision(this.target);
      this.target.leftHeld = false;
    }
  }

  public final void update() {
    // Runs before the stopped check, so a frozen ball still animates and its mode still ends.
    advanceFrame();
    if (this.mode != 0 && System.currentTimeMillis() >= this.timeoutAt) {
      setMode(0, 0);
    }
    if (this.stopped) {
      return;
    }
    Rect targetBounds = this.target.getBounds();
    Point targetPos = this.target.getPosition();
    if (this.attached) {
      // Pinned one unit under the paddle; walls and collisions are skipped.
      setPosition(targetPos.x + this.attachOffset, targetBounds.getBottom() + 1);
      if (System.currentTimeMillis() >= this.attachUntil) {
        detach(this.target);
      }
      return;
    }
    // Tests the next position; on contact the ball is clamped flush and mirrored.
    if (this.bounds.origin.x + this.velocityX <= 0) {
      this.bounds.origin.x = 0;
      reflectX();
    } else if (this.bounds.origin.x + this.velocityX >= GameConfig.gridWidthScaled - this.bounds.width) {
      this.bounds.origin.x = GameConfig.gridWidthScaled - this.bounds.width;
      reflectX();
    } else {
      this.bounds.origin.x += this.velocityX;
    }
    // Needs the whole ball (2·halfWidth) above y = 0.
    if (this.bounds.origin.y + this.velocityY + 2 * this.halfWidth < 0) {
      finish();
    } else if (this.bounds.origin.y + this.velocityY >= GameConfig.gridHeightScaled - this.bounds.height) {
      this.bounds.origin.y = GameConfig.gridHeightScaled - this.bounds.height;
      reflectY();
    } else {
      boolean collision = false;
      // The upper points come from the previous update, though x has already moved this frame.
      if (this.target.bounds.contains(this.xPoints[6],
          this.yPoints[6]) ||
          this.target.bounds.contains(this.xPoints[5],
          this.yPoints[5]) ||
          this.target.bounds.contains(this.xPoints[7],
          this.yPoints[7])) {
        collision = true;
      }
      // A hit skips the y step; a powered paddle not already holding catches the ball.
      if (collision) {
        onRackCollision(this.target);
        if (this.target.isPowered() && !this.target.leftHeld) {
          attachTo(this.target);
        }
      } else {
        this.bounds.origin.y += this.velocityY;
      }
    }
    updateCorners();
  }

  public final void reset() {
    this.stopped = true;
  }

  public final void reflectX() {
    // The local copy ensures only one branch runs: a → 32 - a mod 64, so 10 → 22 and 40 → 56.
    int angle = this.angle, oldVelocityX = this.velocityX;
    if (angle <= 32) {
      setAngle(32 - angle);
    }
    if (angle > 32) {
      setAngle(96 - angle);
    }
    if (oldVelocityX != -this.velocityX) {
      System.out.println("!!! Wrong reflection!!! " +
          this.angle);
    }
  }

  public final void reflectY() {
    int oldVelocityY = this.velocityY;
    // a → 64 - a, so 10 → 54.
    setAngle(64 - this.angle);
    if (oldVelocityY != -this.velocityY) {
      System.out.println("!!! Wrong Y-reflect " +
          this.angle);
    }
  }

  public final void bounceOff(int angle) {
    // The heading is rounded to eighths, with remainders 5–7 rounding up: 21 → 3; a match reverses
    // it, 21 → 53.
    int direction = this.angle / 8;
    if (this.angle % 8 > 4) {
      direction++;
    }
    if (angle == direction) {
      setAngle((this.angle + 32) % 64);
      System.out.println("--180 degree reflection");
      return;
    }
    // Otherwise the parameter holds |cos|; above 707 (45°) y is flipped, else x.
    angle = GameConfig.cos(this.angle);
    if (angle < 0) {
      angle = -angle;
    }
    if (angle > 707) {
      reflectY();
    } else {
      reflectX();
    }
  }

  private int computeBounceAngle(Paddle paddle) {
    Rect bounds = paddle.getBounds();
    int paddleWidth = bounds.width;
    int offset = this.bounds.origin.x -
        bounds.origin.x + this.halfWidth;
    // Side effect: moves the ball just below the paddle, even when called from paint.
    this.bounds.origin.y = bounds.getBottom() + 1;
    // Width 40, offset 10: 32 - 7 = 25; a centered hit gives 17. Clamped to 1..31, so the ball
    // always leaves with +y motion.
    int angle = 32 - offset * 31 / paddleWidth;
    if (angle >= 32) {
      angle = 31;
    }
    if (angle < 0) {
      angle = 1;
    }
    return angle;
  }

  private void onRackCollision(Paddle paddle) {
    System.out.println("rack collizion");
    setAngle(computeBounceAngle(paddle));
  }

  public final void paint(Graphics g) {
    super.paint(g);
    if (this.attached && this.target.isPowered()) {
      DrawingCanvas.setColor(g,
          0xffffff);
      // Dots step 5·cos and 5·sin thousandths along the angle detach would launch at now.
      int angle = computeBounceAngle(this.target),
          lineX = this.bounds.getCenterX(),
          lineY = this.bounds.getCenterY(),
          stepX = 5000 * GameConfig.cos(angle) / 1000,
          stepY = 5000 * GameConfig.sin(angle) / 1000;
      for (int index = 0; index < 50; ++index) {
        lineX += stepX;
        lineY += stepY;
        // Inset by halfWidth, dots reflect off the sides and bottom; a zero-length line draws each
        // as one pixel.
        if (lineX < this.halfWidth) {
          lineX = this.halfWidth;
          stepX = -stepX;
        }
        if (lineX > GameConfig.gridWidthScaled - this.halfWidth) {
          lineX = GameConfig.gridWidthScaled - this.halfWidth;
          stepX = -stepX;
        }
        if (lineY > GameConfig.gridHeightScaled) {
          lineY = GameConfig.gridHeightScaled;
          stepY = -stepY;
        }
        int screenX = toScreenX(lineX), screenY = toScreenY(lineY);
        g.drawLine(screenX, screenY, screenX, screenY);
      }
    }
  }
}
