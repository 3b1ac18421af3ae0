package unnamed;

/**
 * One particle of a ParticleEmitter: the values that the modifiers set and
 * the emitter and GameMap read. The emitter drops a particle whose life is 0.
 */
public final class Particle {
    /**
     * Plain public fields, read and written directly by the modifiers.
     */
    public int x, y, z, w;
    public int velocityX, velocityY, velocityZ;
    public int accelX, accelY, accelZ;
    public int green, blue, alpha;
    public int age;
    public int life;
}
