/*
 * Keeps a game object's position and size in world units in a Rect, and tracks which frame of its
 * Sprite it shows. Screen coordinates come from dividing by GameConfig.scale, adding the grid
 * offset and flipping y, so world y grows upward. setSprite must come before advanceFrame or
 * syncBounds, because both read the sprite's frame sizes.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Actor {

    public static Random random = new Random();

    protected boolean finished;

    /**
     * The origin is the bottom-left corner in world units; width and height are the frame's pixel
     * size times GameConfig.scale.
     */
    Rect bounds = new Rect(0, 0, 0, 0);

    protected int velocityX, velocityY, speed;

    protected Sprite sprite;

    int frameIndex, frameCount;

    /**
     * Also resets the frame to 0 and resizes bounds to that frame.
     */
    public final void setSprite(Sprite sprite) {
        this.sprite = sprite;
        this.frameCount = this.sprite.getFrameCount();
        this.frameIndex = 0;
        syncBounds();
    }

    public final void finish() {
        finished = true;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final int getX() {
        return bounds.origin.x;
    }

    public final int getY() {
        return bounds.origin.y;
    }

    public void setPosition(int x, int y) {
        bounds.origin.x = x;
        bounds.origin.y = y;
    }

    public final Point getPosition() {
        return bounds.origin;
    }

    public final Rect getBounds() {
        return bounds;
    }

    public void reset() {
        velocityX = 0;
        velocityY = 0;
    }

    protected final int getScreenX() {
        return toScreenX(bounds.origin.x);
    }

    protected final int getScreenY() {
        return toScreenY(bounds.origin.y);
    }

    /**
     * Converts a world x coordinate to screen x.
     */
    protected static int toScreenX(int origin) {
        return origin / GameConfig.scale + GameConfig.gridX;
    }

    /**
     * Converts a world y coordinate to screen y (y axis flipped).
     */
    protected static int toScreenY(int y) {
        // With scale 2, gridHeightPixels 100 and gridY 10, world y 40 maps to 100 - 20 + 10 = 90.
        return GameConfig.gridHeightPixels - (y / GameConfig.scale)
            + GameConfig.gridY;
    }

    final void syncBounds() {
        bounds.width = sprite.getWidthOf(frameIndex) * GameConfig.scale;
        bounds.height = sprite.getHeightOf(frameIndex) * GameConfig.scale;
    }

    public final void advanceFrame() {
        // Wraps back to 0 after the last frame, then resizes bounds because frames can differ in
        // size.
        frameIndex++;
        if (frameIndex >= frameCount) {
            frameIndex = 0;
        }
        syncBounds();
    }

    /**
     * Draws the bounds as a yellow rectangle.
     */
    protected final void drawDebugBox(Graphics g) {
        Rect bounds = this.bounds;

        int x = bounds.origin.x / GameConfig.scale + GameConfig.gridX;
        int y = GameConfig.gridHeightPixels
                - (bounds.origin.y / GameConfig.scale) + GameConfig.gridY;
        int width = bounds.width / GameConfig.scale;
        int height = bounds.height / GameConfig.scale;
        DrawingCanvas.setColor(g, 0xffff00);
        // y is the bottom edge on screen, so the box starts height pixels above it.
        g.drawRect(x, y - height, width, height);
    }

    public void paint(Graphics g) {
        if (sprite == null) {
            return;
        }

        // Sprite draws from its top-left corner, so the top is the bottom edge minus the frame
        // height in pixels.
        sprite.paint(g,
                getScreenX(),
                getScreenY() - bounds.height / GameConfig.scale,
                frameIndex);
    }

}
