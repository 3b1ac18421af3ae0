/*
 * Moves one Particle field at a constant rate per unit of elapsed time and clamps it at a limit:
 * kind 0 is life, 1 y, 2 z, 3 w, 4 velocityX, 5 accelX, and other kinds do nothing.
 */
package unnamed;

public final class StatModifier implements StatEffect {
  private int step;
  private int limit;
  private int kind;

  public StatModifier(int kind, int step, int limit) {
    this.kind = kind;
    this.step = step;
    this.limit = limit;
  }

  /**
   * elapsedTime scales step linearly, so a long frame can jump straight to the limit.
   */
  public final void apply(Particle particle, int elapsedTime) {
    switch (this.kind) {
      case 0 :
        particle.life += this.step * elapsedTime;
        // A negative step makes limit a floor, otherwise a ceiling: life 100, step -2, elapsed 16
        // gives 68, raised to a limit of 80. With step 0, a value above limit drops to it.
        if (this.step < 0) {
          if (particle.life <= this.limit) {
            particle.life = this.limit;
          }
        } else if (particle.life >= this.limit) {
          particle.life = this.limit;
        }
        break;
      case 1 :
        particle.y += this.step * elapsedTime;
        if (this.step < 0) {
          if (particle.y <= this.limit) {
            particle.y = this.limit;
          }
        } else if (particle.y >= this.limit) {
          particle.y = this.limit;
        }
        break;
      case 2 :
        particle.z += this.step * elapsedTime;
        if (this.step < 0) {
          if (particle.z <= this.limit) {
            particle.z = this.limit;
          }
        } else if (particle.z >= this.limit) {
          particle.z = this.limit;
        }
        break;
      case 3 :
        particle.w += this.step * elapsedTime;
        if (this.step < 0) {
          if (particle.w <= this.limit) {
            particle.w = this.limit;
          }
        } else if (particle.w >= this.limit) {
          particle.w = this.limit;
        }
        break;
      case 4 :
        particle.velocityX += this.step * elapsedTime;
        // Adding elapsedTime * 0 leaves velocityY and velocityZ as they were.
        particle.velocityY += elapsedTime * 0;
        particle.velocityZ += elapsedTime * 0;
        if (this.step < 0) {
          if (particle.velocityX <= this.limit) {
            particle.velocityX = this.limit;
          }
        } else if (particle.velocityX >= this.limit) {
          particle.velocityX = this.limit;
        }
        // Any velocityY or velocityZ at or above 0 becomes 0, so only negative values survive.
        if (particle.velocityY >= 0) {
          particle.velocityY = 0;
        }
        if (particle.velocityZ >= 0) {
          particle.velocityZ = 0;
        }
        break;
      case 5 :
        particle.accelX += this.step * elapsedTime;
        particle.accelY += elapsedTime * 0;
        particle.accelZ += elapsedTime * 0;
        if (this.step < 0) {
          if (particle.accelX <= this.limit) {
            particle.accelX = this.limit;
          }
        } else if (particle.accelX >= this.limit) {
          particle.accelX = this.limit;
        }
        // The same rule applies to accelY and accelZ.
        if (particle.accelY >= 0) {
          particle.accelY = 0;
        }
        if (particle.accelZ >= 0) {
          particle.accelZ = 0;
        }
        break;
    }
  }
}
