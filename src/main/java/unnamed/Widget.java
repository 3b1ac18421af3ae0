package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Widget - base class for UI widgets.
 * Tree structure, geometry and painting.
 */
public class Widget extends Element {

    private boolean visible = true;

    private boolean pinned = false;

    /**
     * ComponentPainter that paints the widget.
     */
    private ComponentPainter painter;

    /**
     * Static, so one value is shared by every widget.
     */
    static ViewHost defaultHandler = null;

    private Widget parentWidget;

    /**
     * Name of the widget.
     */
    private String name = null;

    /**
     * Relative position (relative to parent)
     */
    int x, y;
    /**
     * Dimensions
     */
    int width, height;

    /**
     * Absolute position (cached)
     */
    private int absX, absY;
    /**
     * Absolute positions are computed lazily. Only setX and setY clear these flags, and they do so
     * down the subtree.
     */
    private boolean absXValid = false, absYValid = false;

    /**
     * Background.
     */
    boolean hasBackground;
    int backgroundColor;

    boolean laidOut = false;
    private boolean enabled = true;

    /**
     * Preferred size values.
     */
    int prefWidth = Integer.MIN_VALUE,
        prefHeight = Integer.MIN_VALUE,
        widthHint = Integer.MIN_VALUE,
        heightHint = Integer.MIN_VALUE;

    boolean xInvalid, yInvalid;
    boolean widthInvalid, heightInvalid;

    int layer;
    private Object userData;
    private Vector pendingPaint;

    /**
     * Associate arbitrary data with this widget.
     * Replaces previous value.
     *
     * @param data Object to store, or null
     */
    public final void setUserData(Object data) {
        userData = data;
    }

    /**
     * Get data previously associated with this widget.
     *
     * @return stored object, or null if none
     */
    public final Object getUserData() {
        return userData;
    }

    /**
     * Visibility.
     * Also applies to child widgets.
     *
     * @param v value
     */
    public final void setVisible(boolean v) {
        // Overwrites every descendant's visibility, so showing a parent also shows children that
        // were hidden on their own.
        visible = v;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildWidget(i).setVisible(v);
            }
        }
    }

    /**
     * Whether the widget can be selected; always false.
     *
     * @return false
     */
    public final boolean isSelectable() {
        return false;
    }

    /**
     * Refresh this widget and its children.
     */
    public void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildWidget(i).refresh();
        }
    }

    /**
     * Invalidate this widget and its children.
     */
    public void invalidate() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildWidget(i).invalidate();
        }
    }

    /**
     * Set the ComponentPainter for this widget's content.
     */
    public final void setPainter(ComponentPainter painter) {
        this.painter = painter;
    }

    /**
     * Get widget name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Set widget name.
     * No validation performed (may contain spaces).
     *
     * @param name Name string
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Add child widget.
     * Sets child's parent reference.
     *
     * @param child Widget to add
     */
    public final void addChild(Element child) {
        // Element.addChild sets the element parent. The widget parent set here is what getAbsX,
        // getAbsY and getRoot follow.
        super.addChild(child);
        if (child instanceof Widget) {
            Widget wChild = (Widget) child;
            wChild.parentWidget = this;
        }
    }

    /**
     * Get child widget count.
     * Type-safe wrapper for Element.getChildCount().
     */
    public final int getChildWidgetCount() {
        return getChildCount();
    }

    /**
     * Get child widget by index.
     * Type-safe wrapper for Element.getChild().
     */
    public final Widget getChildWidget(int i) {
        // Every child must be a Widget. A plain Element child makes this cast throw
        // ClassCastException.
        return (Widget) getChild(i);
    }

    /**
     * Find immediate child by name.
     * Does NOT recurse.
     *
     * @param targetName Name to search for
     * @return Matching child, or null
     */
    public final Widget findChildByName(String targetName) {
        Widget result = null;
        // If no child matches, i ends at the child count, getChild returns null there, and so the
        // result is null. For a null name, i stays -1.
        int i = -1;

        if (targetName != null) {
            for (i = 0; i < getChildCount(); i++) {
                Widget child = getChildWidget(i);
                if (child.name != null && child.name.equals(targetName)) {
                    break;
                }
            }
        }
        if (i != -1) {
            result = getChildWidget(i);
        }
        return result;
    }

    /**
     * Find descendant by name (depth-first).
     * Recursive version.
     *
     * @param name Name to search for
     * @return First match found, or null
     */
    public final Widget findDescendant(String name) {

        if (name == null) {
            return null;
        }

        Widget child = null;

        // First, check immediate children (breadth-first at this level)
        if ((child = findChildByName(name)) != null) {
            return child;
        }

        // If no immediate match, check leaf or not
        if (getChildCount() == 0) {
            return null;
        }

        // Check children depth-first
        Widget current = this;
        int k = getChildCount();

        for (int i = 0; i < k; i++) {
            current = getChildWidget(i);
            // child is overwritten on every iteration, so it stays null if no subtree matches.
            child = current.findDescendant(name);
            if (child != null) {
                break;
            }
        }

        return child;
    }

    /**
     * Get child index.
     *
     * @param child Child to query
     * @return Index, or -1 if not found
     */
    public final int indexOfChild(Widget child) {
        return indexOfChild((Element) child);
    }

    /**
     * Get parent widget (in the internal tree structure).
     *
     * @return Parent, or null if root
     */
    public final Widget getParent() {
        return parentWidget;
    }

    /**
     * Get root ancestor.
     * Walks up the tree to find the topmost parent.
     *
     * @return Root widget (self if no parent)
     */
    public final Widget getRoot() {
        Widget root = this;
        while (root.parentWidget != null) {
            root = root.parentWidget;
        }
        return root;
    }

    /**
     * Get widget absolute x.
     */
    public final int getAbsX() {
        if (!absXValid) {
            // Recurses up the parent chain: a parent at absolute 10 with x = 5 gives 15. The cache
            // is not cleared by re-parenting or by assigning x directly.
            absX = x + (parentWidget == null ? 0 : parentWidget.getAbsX());
            absXValid = true;
        }
        return absX;
    }

    /**
     * Get widget absolute y.
     */
    public final int getAbsY() {
        if (!absYValid) {
            absY = y + (parentWidget == null ? 0 : parentWidget.getAbsY());
            absYValid = true;
        }
        return absY;
    }

    /**
     * Get widget width.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Get widget height.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Set x; invalidates cached absolute x of this widget and its children.
     */
    public final void setX(int x) {
        this.x = x;
        absXValid = false;
        for (int i = 0; i < getChildWidgetCount(); i++) {
            Widget child = getChildWidget(i);
            // Passing the child's own x back in clears the child's cache and its descendants'
            // caches.
            child.setX(child.x);
        }
    }

    /**
     * Set y; invalidates cached absolute y of this widget and its children.
     */
    public final void setY(int y) {
        this.y = y;
        absYValid = false;
        for (int i = 0; i < getChildWidgetCount(); i++) {
            Widget child = getChildWidget(i);
            child.setY(child.y);
        }
    }

    /**
     * Set widget width.
     *
     * @param width New width in pixels
     */
    public final void setWidth(int width) {
        // Only the field is set. No cache, hint or layout flag changes.
        this.width = width;
    }

    /**
     * Set preferred width.
     *
     * @param width Preferred width in pixels
     * @param half unused
     */
    public final void setPrefWidth(int width, boolean half) {
        // Only the hint is stored; width itself is unchanged. A set widthHint also makes the
        // widget count its own edge in getRightEdge.
        widthHint = width;
        widthInvalid = false;
    }

    /**
     * Set preferred height.
     *
     * @param height Preferred height in pixels
     * @param half unused
     */
    public final void setPrefHeight(int height, boolean half) {
        heightHint = height;
        heightInvalid = false;
    }

    /**
     * Get smallest relative x of this widget and its descendants.
     */
    public final int minX() {
        int m = x;
        for (int i = 0; i < getChildCount(); i++) {
            m = Math.min(m, getChildWidget(i).minX());
        }
        return m;
    }

    /**
     * Get smallest relative y of this widget and its descendants.
     */
    public final int minY() {
        int m = y;
        for (int i = 0; i < getChildCount(); i++) {
            m = Math.min(m, getChildWidget(i).minY());
        }
        return m;
    }

    /**
     * Get rightmost coordinate.
     */
    public final int getRightEdge() {
        // The widget's own x + width counts only once widthHint has been set; otherwise it starts
        // from 0.
        int m = 0;
        if (widthHint != Integer.MIN_VALUE) {
            m = x + width;
        }
        for (int i = 0; i < getChildCount(); i++) {
            m = Math.max(m, getChildWidget(i).getRightEdge());
        }
        return m;
    }

    /**
     * Get bottommost coordinate.
     */
    public final int getBottomEdge() {
        // Same rule as getRightEdge, gated by heightHint.
        int m = 0;
        if (heightHint != Integer.MIN_VALUE) {
            m = y + height;
        }
        for (int i = 0; i < getChildCount(); i++) {
            Widget wid = getChildWidget(i);
            m = Math.max(m, wid.getBottomEdge());
        }
        return m;
    }

    /**
     * Enable or disable this widget and all descendants.
     * Disabled widgets are not painted.
     *
     * @param enabled true to enable, false to disable
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (int i = 0; i < getChildCount(); i++) {
            getChildWidget(i).setEnabled(enabled);
        }
    }

    /**
     * Check if this widget has any paint operations pending.
     *
     * @return true if widget needs painting
     */
    private boolean hasPaintPending() {
        // Laid out, or has a background to fill
        return laidOut | (!laidOut && hasBackground);
    }

    /**
     * Sets the laid-out flag.
     *
     * @param validate unused
     */
    public final void markLaidOut(boolean validate) {
        // The argument is ignored, and no shown method clears laidOut again.
        laidOut = true;
    }

    /**
     * Paint all children onto canvas.
     *
     * @param g Graphics context
     */
    private void paintChildren(Graphics g) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildWidget(i).paint(g);
        }
    }

    /**
     * Collect enabled, visible children with pending paint; recurses into
     * enabled invisible children.
     *
     * @param result Vector to add paintable widgets to
     */
    private void collectPaintable(Vector result) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            Widget child = getChildWidget(i);

            // Visible children with pending paint are collected. Invisible enabled children are
            // passed through to their own children. Disabled subtrees are skipped entirely.
            if (child.enabled && child.visible && child.hasPaintPending()) {
                result.addElement(child);
            }
            // Recurse into invisible containers
            else if (child.enabled && !child.visible) {
                child.collectPaintable(result);
            }
        }
    }

    /**
     * Clear x,y,w,h area of widget with the widget's background color.
     *
     * @param g Graphics context
     * @param x left edge
     * @param y top edge
     * @param w width
     * @param h height
     */
    public void fillArea(Graphics g, int x, int y, int w, int h) {
        if (hasBackground) {
            g.setColor((backgroundColor));
            g.fillRect(x, y, w, h);
        }
    }

    /**
     * Paint background only (before children).
     *
     * @param g Graphics context
     */
    public void paintBackground(Graphics g) {
        if (hasBackground) {
            g.setColor((backgroundColor));
            // Uses absolute coordinates, so the parentWidget chain must be set up first.
            g.fillRect(getAbsX(), getAbsY(),
                this.width, this.height);
        }
    }

    /**
     * Paints this widget, then its children.
     * A visible widget paints its background and painter; an invisible one
     * without pending paint paints clipped areas for collected descendants.
     * Disabled widgets are skipped.
     *
     * @param g Graphics context
     */
    public final void paint(Graphics g) {

        // Disabled components don't paint
        if (!enabled) {
            // Children are skipped too, even though setEnabled already disables them.
            return;
        }

        // If component itself is visible (has background)
        if (this.visible) {
            paintBackground(g);
            // and if it has a painter, call it
            if (painter != null) {
                painter.paintComponent(g, this);
            }
        }

        // Invisible widget: paint collected descendants
        else if (!this.visible && !hasPaintPending()) {

            if (pendingPaint == null) {
                pendingPaint = new Vector(10);
            }

            // Draw collected widgets
            collectPaintable(pendingPaint);
            int size = pendingPaint.size();

            for (int i = 0; i < size; i++) {
                Widget widget = (Widget) pendingPaint.elementAt(i);

                // Clip to the collected widget's bounds
                GraphicsState.save(g);
                GraphicsState.peek().clipTo(g, widget.getAbsX(), widget.getAbsY(),
                    widget.width, widget.height);
                fillArea(g, widget.getAbsX(), widget.getAbsY(), widget.width, widget.height);
                if (painter != null) {
                    // The painter is given this widget, not the collected one. Only the clip
                    // limits drawing to the collected widget's area.
                    painter.paintComponent(g, this);
                }
                GraphicsState.restore(g);
            }

            if (size > 0) {
                // The vector is reused across paints, so it is cleared for the next collection.
                pendingPaint.removeAllElements();
            }
        }

        // Children paint after this widget's own output in both branches, so they draw over it.
        paintChildren(g);

    }

    public String toString() {
        return super.toString();
    }

}
