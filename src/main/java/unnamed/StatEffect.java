/*
 * Callback that acts on a particle, given an elapsed time.
 */
package unnamed;

public interface StatEffect {
  public abstract void apply(Particle particle, int elapsedTime);
}
