/*
 * Builds view elements from tag names and writes their string attributes onto layout and drawing
 * fields. find creates a Widget or ImageView for the two built-in tags and otherwise polls the
 * registered providers. register parses the attributes of a given Widget into its size, color,
 * layout and opacity fields, and reads extra image attributes when it is an ImageView. The
 * provider list is static, so every instance shares it.
 */
package unnamed;

import java.util.Vector;

public final class ElementFactoryImpl implements SceneRegistry {
  /**
   * Read by find in index order, so an earlier provider wins over a later one.
   */
  private static Vector providers = new Vector();

  /**
   * Null yields false, so callers can pass an absent attribute without a separate guard.
   */
  private static boolean containsPercent(String text) {
    if (text == null) {
      return false;
    }
    if (text.indexOf("%") != -1) {
      return true;
    }
    return false;
  }

  /**
   * A null tag gives null, and tag matching is case-sensitive. Any other tag goes to the providers
   * in order, and the first non-null getView result wins. With no providers, or when all of them
   * return null, the result is null.
   */
  public final Element find(String tagName) {
    Widget element = null;
    if (tagName == null) {
      return null;
    }
    if (tagName.equals("view")) {
      element = new Widget();
    } else if (tagName.equals("imageview")) {
      element = new ImageView();
    } else {
      int index = 0;
      while (index < providers.size()) {
        ViewHost provider = (ViewHost) providers
            .elementAt(index);
        element = provider.getView();
        if (element != null) {
          break;
        }
        ++index;
      }
    }
    return element;
  }

  /**
   * Elements that are not a Widget are left untouched. Numeric attributes go through
   * Integer.parseInt, so a value such as "auto" throws NumberFormatException and the attributes
   * after it are not applied.
   */
  public final void register(Element element) {
    if (!(element instanceof Widget)) {
      return;
    }
    Widget widget = (Widget) element;
    if (widget.getAttribute("id") != null) {
      widget.setName(element.getAttribute("id"));
    }
    if (widget.getAttribute("x") != null) {
      String value = widget.getAttribute("x");
      // The percent flag is recorded and every '%' is stripped before parsing. For example, "50%"
      // gives xInvalid true and prefWidth 50, while "50" gives false and 50.
      widget.xInvalid = containsPercent(value);
      widget.prefWidth = Integer.parseInt(TextUtils
          .replaceAll("%", "", value));
    }
    if (widget.getAttribute("y") != null) {
      String value = widget.getAttribute("y");
      widget.yInvalid = containsPercent(value);
      widget.prefHeight = Integer.parseInt(TextUtils
          .replaceAll("%", "", value));
    }
    if (widget.getAttribute("width") != null) {
      String value = element.getAttribute("width");
      widget.widthInvalid = containsPercent(value);
      widget.widthHint = Integer.parseInt(TextUtils
          .replaceAll("%", "", value));
    }
    if (element.getAttribute("height") != null) {
      String value = widget.getAttribute("height");
      widget.heightInvalid = containsPercent(value);
      widget.heightHint = Integer.parseInt(TextUtils
          .replaceAll("%", "", value));
    }
    if (widget.getAttribute("color") != null) {
      widget.hasBackground = true;
      // Every '#' is removed and the rest is parsed as hex, so "#FF0000" becomes "FF0000" and then
      // 16711680.
      widget.backgroundColor = Integer.parseInt(TextUtils
          .replaceAll("#", "",
              widget.getAttribute("color")),
          16);
    } else {
      widget.hasBackground = false;
    }
    if (widget.getAttribute("layout") != null) {
      String layout = element.getAttribute("layout");
      if (layout != null) {
        // Matching ignores case, and any other value leaves layer as it was.
        if (layout.toLowerCase().equals("horizontal") ||
            layout.toLowerCase().equals("1")) {
          widget.layer = 1;
        }
        if (layout.toLowerCase().equals("vertical") ||
            layout.toLowerCase().equals("0")) {
          widget.layer = 0;
        }
      }
    }
    // Only "true" or "1" set laidOut, and other values never clear an earlier true.
    String opaque = widget.getAttribute("opaque");
    if (opaque != null && (opaque.equals("true") ||
        opaque.equals("1"))) {
      widget.laidOut = true;
    }
    if (widget instanceof ImageView) {
      ImageView imgView = (ImageView) widget;
      // These flags match case-sensitively and only move away from their defaults, so values such
      // as "TRUE" or "no" change nothing.
      String cache = imgView.getAttribute("cachable");
      if (cache != null && (cache.equals("true") ||
          cache.equals("1"))) {
        imgView.cachable = true;
      }
      String clip = imgView.getAttribute("clipping");
      if (clip != null && (clip.equals("false") ||
          clip.equals("0"))) {
        imgView.clipping = false;
      }
      // "both" sets both axes. Any other value, including an uppercase one, leaves both axes
      // unchanged.
      String repeat = imgView.getAttribute("repeat");
      if (repeat != null) {
        if (repeat.equals("x")) {
          imgView.repeatX = true;
        }
        if (repeat.equals("y")) {
          imgView.repeatY = true;
        }
        if (repeat.equals("both")) {
          imgView.repeatX = true;
          imgView.repeatY = true;
        }
      }
      String alignV = imgView
          .getAttribute("imgalignv");
      if (alignV != null) {
        // Matching ignores case, and an unmatched value keeps the existing alignment code.
        if (alignV.toLowerCase().equals("bottom")) {
          imgView.alignV = 32;
        }
        if (alignV.toLowerCase().equals("center")) {
          imgView.alignV = 2;
        }
      }
      String alignH = imgView
          .getAttribute("imgalignh");
      if (alignH != null) {
        if (alignH.toLowerCase().equals("right")) {
          imgView.alignH = 8;
        }
        if (alignH.toLowerCase().equals("center")) {
          imgView.alignH = 1;
        }
      }
    }
    if (!(widget instanceof Widget) &&
        !(widget instanceof ImageView)) {
      int index = 0;
      while (true) {
        if (index >= providers.size()) {
          return;
        }
        ViewHost provider = (ViewHost) providers
            .elementAt(index);
        if (provider.isActive()) {
          return;
        }
        ++index;
      }
    }
  }
}
