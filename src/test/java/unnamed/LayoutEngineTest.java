/*
 * Lays out small widget trees with LayoutEngine and checks the sizes and positions that percent
 * and pixel sizes produce in vertical and horizontal stacks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LayoutEngineTest {
    private static Widget view(String id, String... attributes) {
        Widget w = new Widget();
        w.setTag("view");
        w.setAttribute("id", id);
        for (int i = 0; i < attributes.length; i += 2) {
            w.setAttribute(attributes[i], attributes[i + 1]);
        }
        new ElementFactoryImpl().register(w);
        return w;
    }

    @Test
    public void verticalStackGivesPercentChildrenWhatThePixelsLeave() {
        Widget root = view("root", "width", "100%", "height", "100%");
        Widget top = view("top", "height", "14");
        Widget middle = view("middle", "width", "50%", "height", "100%");
        Widget bottom = view("bottom", "x", "10%", "height", "16");
        root.addChild(top);
        root.addChild(middle);
        root.addChild(bottom);
        new LayoutEngine().layoutNode(root, 176, 220);
        assertEquals(176, root.getWidth());
        assertEquals(220, root.getHeight());
        // A child with no width takes the parent's full 176.
        assertEquals(176, top.getWidth());
        // Percent sizes are of the parent: 50% of 176 is 88.
        assertEquals(88, middle.getWidth());
        assertEquals(14, middle.y);
        // The 100% height gets what the pixel siblings leave: 220 − 14 − 16 = 190, so bottom
        // starts at 14 + 190 = 204.
        assertEquals(190, middle.getHeight());
        assertEquals(204, bottom.y);
        // 10% of 176 is 17.6, truncated to 17.
        assertEquals(17, bottom.getAbsX());
    }

    @Test
    public void horizontalRowPlacesChildrenSideBySide() {
        Widget row = view("row", "layout", "horizontal", "width", "176", "height", "18");
        Widget left = view("left", "width", "20", "height", "100%");
        Widget middle = view("middle", "width", "100%", "height", "100%");
        Widget right = view("right", "width", "50", "height", "100%");
        row.addChild(left);
        row.addChild(middle);
        row.addChild(right);
        new LayoutEngine().layoutNode(row, 240, 320);
        assertEquals(176, row.getWidth());
        assertEquals(20, middle.x);
        // The 100% child takes the row width left after the pixel siblings: 176 − 20 − 50 = 106,
        // so right starts at 20 + 106 = 126; a 100% height is the row's 18.
        assertEquals(106, middle.getWidth());
        assertEquals(126, right.x);
        assertEquals(18, right.getHeight());
    }
}
