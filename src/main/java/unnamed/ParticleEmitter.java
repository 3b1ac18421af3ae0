/*
 * Keeps a bounded list of particles: emit spawns them at a point, and update ages, moves and
 * prunes them using three supplied CompositeRenderer steps for setup, ageing and motion. active
 * records whether any particles remain.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 *  Basic particle emitter
 */
public final class ParticleEmitter {
    public Vector particles;
    public boolean active;

    public static Random random = new Random();

    private ViewHost overlay = null;
    private int maxParticles;

    private CompositeRenderer initializer,updater,ager;

    public ParticleEmitter(int max, CompositeRenderer initializer, CompositeRenderer updater, CompositeRenderer ager) {
        particles = new Vector(max);
        this.initializer = initializer;
        this.updater = updater;
        this.ager = ager;
        active = false;
        maxParticles = max;
    }

    public final void emit(int num, int x, int y, int z) {
        int m = particles.size();
        for (int n=0; n < num; n++) {
            // The total is capped at maxParticles using the size before this call, e.g. with a
            // maximum of 10, 8 live particles and num 5, only 2 are added.
            if (m+n >= maxParticles) break;
            Particle p = new Particle();
            p.x = x;
            p.y = y;
            p.z = z;
            p.age = 0;
            initializer.apply(p, 0);
            particles.addElement(p);
        }
        if (particles.size() > 0) active = true;
    }

    /* update all particles */
    public final void update(int ms) {
        if (!active || particles.size() == 0) return;
        int n = 0;
        while (n < particles.size()) {
            Particle p = (Particle)particles.elementAt(n);
            // Ageing runs first, so a particle whose life drops to zero is removed before it
            // moves; n is not advanced on removal because the next element shifts into slot n.
            ager.apply(p, 1); // age
            if (p.life <= 0) particles.removeElementAt(n);  // delete dead particles
            else {
                n++;
                updater.apply(p, 1); // travel
            }
        }
        if (particles.size() == 0) active = false;
    }

    public final void clear() { active = false; particles.removeAllElements(); }

}
