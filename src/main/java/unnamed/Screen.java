/*
 * Declares controls for something timed that draws itself: stop, pause, reset, seek, speed,
 * elapsed time, close, destroy and draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen
{
  public abstract void stop();

  public abstract void close();
  
  public abstract void setSpeed(int i);

  public abstract void seek(int i);

  public abstract long getElapsed();

  public abstract void pause();

  public abstract void reset();

  public abstract void destroy();

  public abstract void draw(Graphics g);

}
