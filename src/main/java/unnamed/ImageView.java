/*
 * Draws an image loaded from the widget's src attribute inside its box, either once at an
 * alignment or tiled, optionally clipped to the box. refresh loads only when no image is held, and
 * invalidate drops it so the next refresh reloads. When cachable, a load marks the view dirty, and
 * the next paint renders background and image into an off-screen Image that later paints copy
 * whole.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageView extends Widget {
  private Image image;
  boolean repeatX = false;
  boolean repeatY = false;
  /**
   * These match the MIDP Graphics anchors: 16 TOP, 32 BOTTOM, 2 VCENTER, 4 LEFT, 8 RIGHT, 1
   * HCENTER; other values draw at top-left.
   */
  int alignV = 16;
  int alignH = 4;
  boolean clipping = true;
  boolean cachable = false;
  private boolean dirty = false;
  private Image cachedImage = null;
  private static boolean loaded = false;
  private static Hashtable pathImageCache = new Hashtable();
  private static Hashtable pathBitmapCache = new Hashtable();
  private static Hashtable pathTextCache = new Hashtable();

  public final void refresh() {
    // Returning here also skips super.refresh until invalidate clears the image.
    if (this.image != null) {
      return;
    }
    String path;
    if ((path = getAttribute("src")) != null && this.image == null) {
      this.image = FixedModifier.loadImage(path);
    }
    if (this.image != null) {
      Image newImage = this.image;
      ImageView imageView = this;
      this.image = newImage;
      if (imageView.cachable) {
        imageView.dirty = true;
      }
    }
    super.refresh();
  }

  public final void invalidate() {
    this.image = null;
    this.cachedImage = null;
    super.invalidate();
  }

  private void drawImageAt(Graphics g,
      int xPos,
      int yPos) {
    if (this.image == null) {
      return;
    }
    if (this.clipping) {
      GraphicsState.save(g);
      GraphicsState.peek().clipTo(g,
          xPos,
          yPos,
          this.width,
          this.height);
    }
    if (this.repeatX || this.repeatY) {
      int imgW = this.image.getWidth();
      int imgH = this.image.getHeight();
      // One extra tile covers the remainder: width 50 with 16-pixel tiles gives 4 tiles (64
      // pixels), trimmed by clipping.
      int repsX = this.repeatX ? this.width / imgW + 1 : 1;
      int repsY = this.repeatY ? this.height / imgH + 1 : 1;
      int drawX = xPos, drawY = yPos;
      // Bottom alignment ends the last row at the box's bottom, pushing overflow above the top.
      if (this.alignV == 32) {
        drawY = yPos + this.height -
            repsY * imgH;
      } else if (this.alignV == 2) {
        drawY = yPos + (this.height -
            repsY * imgH) / 2;
      }
      if (this.alignH == 8) {
        drawX = xPos + this.width -
            repsX * imgW;
      } else if (this.alignH == 1) {
        drawX = xPos + (this.width -
            repsX * imgW) / 2;
      }
      for (int row = 0; row < repsY; ++row) {
        for (int col = 0; col < repsX; ++col) {
          DrawingCanvas.drawImageAt(g,
              this.image,
              drawX + imgW * col,
              drawY + imgH * row,
              0);
        }
      }
    } else {
      int cellX = xPos;
      int cellY = yPos;
      if (this.alignV == 32) {
        cellY = yPos + this.height -
            this.image.getHeight();
      } else if (this.alignV == 2) {
        cellY = yPos + (this.height -
            this.image.getHeight()) / 2;
      }
      if (this.alignH == 8) {
        cellX = xPos + this.width -
            this.image.getWidth();
      } else if (this.alignH == 1) {
        cellX = xPos + (this.width -
            this.image.getWidth()) / 2;
      }
      DrawingCanvas.drawImageAt(g,
          this.image,
          cellX,
          cellY,
          0);
    }
    // Pairs with the save above, keyed on the same flag.
    if (this.clipping) {
      GraphicsState.restore(g);
    }
  }

  public final void fillArea(Graphics g,
      int areaX,
      int areaY,
      int areaW,
      int areaH) {
    // Uncached: the area goes to the superclass, then the image is drawn whole at the absolute
    // position.
    if (!this.cachable) {
      super.fillArea(g, areaX, areaY, areaW, areaH);
      drawImageAt(g,
          getAbsX(),
          getAbsY());
      return;
    }
    // Cached: the area is ignored and the whole bitmap is copied, rebuilt first when dirty.
    if (this.dirty) {
      hasPaintPending();
    }
    DrawingCanvas.drawImageAt(g,
        this.cachedImage,
        getAbsX(),
        getAbsY(),
        0);
  }

  public final void paintBackground(Graphics g) {
    if (!this.cachable) {
      super.paintBackground(g);
      drawImageAt(g,
          getAbsX(),
          getAbsY());
      return;
    }
    if (this.dirty) {
      hasPaintPending();
    }
    DrawingCanvas.drawImageAt(g,
        this.cachedImage,
        getAbsX(),
        getAbsY(),
        0);
  }

  // Renders background and image into the off-screen cache at origin (0, 0)
  private void hasPaintPending() {
    // x and y are zeroed so the superclass fill lands at the cache's origin, then restored;
    // createImage needs a positive width and height.
    int savedX = this.x, savedY = this.y;
    this.x = 0;
    this.y = 0;
    this.cachedImage = Image.createImage(this.width,
        this.height);
    Graphics g = this.cachedImage.getGraphics();
    super.fillArea(g,
        this.x,
        this.y,
        this.width,
        this.height);
    drawImageAt(g, 0, 0);
    this.x = savedX;
    this.y = savedY;
    // Later paints reuse the bitmap until refresh loads a new image.
    this.dirty = false;
  }
}
