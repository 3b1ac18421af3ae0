/*
 * Wraps text to a given width in the in-game font, with an optional title line in the menu font,
 * and records the total height. paint draws only the rows that overlap the clip area, aligned by a
 * flag.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class TextBlock {
    private Vector lines;
    private int height;
    private String title = null;

    public TextBlock(Menu menu, String text, String title, int width) {
        height = 0;
        if (title != null) {
            // For example, a 20-pixel title over three 16-pixel lines gives a height of 68.
            height = GameConfig.fontMenu.getFontHeight();
        }
        this.title = title;
        this.lines = DrawingCanvas.wrapText(null, text, width, GameConfig.fontIngame);
        height += this.lines.size() * GameConfig.fontIngame.getFontHeight();
    }

    public final int getHeight() {
        return height;
    }

    public final void paint(Graphics g, int drawX, int drawY, int width, int slop, int fontFlag) {
        int y = drawY + slop;
        int yStart = g.getClipY();
        int yEnd = g.getClipY() + g.getClipHeight();
        String text;

        if (title != null) {
            // A row is drawn only if it overlaps the clip band from yStart to yEnd; y still
            // advances past skipped rows, so later rows keep their places.
            if (y + GameConfig.fontMenu.getFontHeight() > yStart && y < yEnd) {
                GameConfig.fontMenu.drawString(g, title, drawX + 4, y, 0);
            }
            y += GameConfig.fontMenu.getFontHeight();
        }
        for (int i = 0; i < lines.size(); i++) {
            if (y + GameConfig.fontIngame.getFontHeight() > yStart && y < yEnd && (text = (String) lines.elementAt(i)) != null) {
                // Flag 4 draws left-aligned with a 4-pixel inset, 1 draws centred, and 8 draws
                // right-aligned, inset by Menu.separatorWidth; any other flag draws nothing for
                // the line.
                if (fontFlag == 4) {
                    GameConfig.fontIngame.drawString(g, text, drawX + 4, y, Graphics.TOP | Graphics.LEFT);
                } else if (fontFlag == 1) {
                    GameConfig.fontIngame.drawString(g, text, drawX + width / 2, y, Graphics.TOP | Graphics.HCENTER);
                } else if (fontFlag == 8) {
                    GameConfig.fontIngame.drawString(g, text, drawX + width - Menu.separatorWidth, y, Graphics.TOP | Graphics.RIGHT);
                }
            }
            y += GameConfig.fontIngame.getFontHeight();
        }
    }
}
