package unnamed;

/**
 * An actor that moves downward at a fixed rate and finishes once it has
 * passed the bottom of the grid.
 */
public final class TimedMover extends Actor {

  //*******************************************************************

  /**
   * Creates the mover and assigns its sprite.
   */
  public TimedMover() {
    // The downward step per update, in the same scaled units as gridHeightScaled.
    velocityY = 3000;
    velocityX = 0;
    super.setSprite(GameScreen.bulletImage);
  }

  public void update() {
    //-- move down
    bounds.origin.y += velocityY;

    //-- finish if it has gone off the bottom of the screen
    if (bounds.origin.y > GameConfig.gridHeightScaled) {
      // The position is still advanced after finishing in this same update.
      finish();
    }

    //-- apply the horizontal drift
    bounds.origin.x += velocityX;

    //-- advance to the next positional frame
    advanceFrame();
  }

  //*******************************************************************

  /**
   * Resets the downward step to its initial value.
   */
  public void resetDelay() {
    // This must match the initial step set in the constructor.
    velocityY = 3000;
  }
}
