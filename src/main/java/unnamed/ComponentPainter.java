package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Callback contract for drawing a Widget onto a MIDP Graphics context.
 */
public interface ComponentPainter {
    public void paintComponent(Graphics g, Widget widget);
}
