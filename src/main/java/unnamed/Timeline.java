/*
 * Contract of ten methods for controlling a timeline; implementations define all state and call
 * order.
 */
package unnamed;

public interface Timeline {
    void pause();

    boolean isActive();

    void stop();

    long getElapsed();

    void reset();

    void update();

    void setSpeed(int frameRate);

    void seek(int ms);

    void close();

    void destroy();
}
