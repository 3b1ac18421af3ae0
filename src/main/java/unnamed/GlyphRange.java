package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads a font image and manipulates it as a bitmap font.
 */
final class GlyphRange {
    /**
     * The ASCII/Unicode code which acts as the first character of the
     * available characters in the font.
     */
    private int minChar = 0;

    /**
     * The ASCII/Unicode code which acts as the last character of the
     * available characters in the font.
     */
    private int maxChar = 0;

    /**
     * Stores the unicode character values.
     */
    private int[] charMap = null;

    /**
     * The spacing, which defaults to zero, between adjacent characters in the
     * font.
     */
    public int spacing;

    /**
     * The <TT>Image</TT> containing the font bitmap.
     */
    public Image image;

    /**
     * The file path (relative) to the image file.
     */
    private String imagePath;

    /**
     * The offset of the start of each character in the bitmap.
     */
    private int[] glyphOffsets;

    /**
     * The width of each character in the bitmap.
     */
    private int[] glyphWidths;

    /**
     * The height of each character in the bitmap.
     */
    private int glyphHeight;

    //*******************************************************************

    /**
     * Creates a <TT>BitmapFont</TT> instance and initializes it with the
     * specified tag configuration information.
     *
     * @param config the tag description; the tags and values initialize
     *               the glyph mappings and map to the bitmap asset
     * @param debug  unused flag
     */
    public GlyphRange(String config, boolean debug) {
        //-- extract the glyph index entry
        String index = TagParser.extractTag("U_CODE", config);

        // U_CODE is either a comma list of hex code points, searched linearly, or one "min-max"
        // range, indexed by subtraction. A range without exactly two fields leaves both bounds at
        // 0.
        if (index.indexOf('-') == -1) {

            String[] separatedVals;
            separatedVals = TextUtils.split(',', index);
            charMap = new int[separatedVals.length];

            for (int index_ = 0; index_ < separatedVals.length; index_++) {
                // Entries are hexadecimal. A malformed entry throws NumberFormatException out of
                // the constructor.
                charMap[index_] = Integer.parseInt(separatedVals[index_], 16);
            }
        } else {
            //-- split the string (separator is '-')
            String[] fields = TextUtils.split('-', index);

            //-- make sure there are two fields in the split result
            if (fields.length != 2) {
                //-- skip
            } else {
                //-- set the min (field 0) and max (field 1) glyph values
                minChar = Integer.parseInt(fields[0], 16);
                maxChar = Integer.parseInt(fields[1], 16);
            }
        }

        //-- extract the inter-character spacing tag value
        index = TagParser.extractTag("GAP", config);

        //-- extract the optional inter-character spacing value
        try {
            // GAP is optional: any parse failure gives a spacing of 0.
            spacing = Integer.parseInt(index);
        } catch (Exception e) {
            spacing = 0;
        }

        //-- extract the width description
        index = TagParser.extractTag("WMAP", config);

        //-- parse the glyph width values
        String[] widths = TextUtils.split(',', index);

        // When split returns null, the constructor stops here and no image is loaded.
        if (widths == null) {
            return;
        } else {

            // Glyphs sit side by side in one strip. Each offset is the sum of the widths before
            // it: widths 3,5,4 give offsets 0,3,8. WMAP must follow the U_CODE order, because the
            // same index selects both width and offset.
            glyphOffsets = new int[widths.length];
            glyphWidths = new int[widths.length];

            int offset = 0;

            //-- process the available character widths
            for (int index_ = 0; index_ < widths.length; index_++) {
                glyphOffsets[index_] = offset;
                glyphWidths[index_] = Integer.parseInt(widths[index_]);
                offset += glyphWidths[index_];
            }
        }

        //-- set the file path to the image
        imagePath = TagParser.extractTag("IMG", config);

        //-- load the Image
        try {
            // A load failure is caught here and image stays null.
            image = FixedModifier.loadImage(imagePath);
        } catch (Exception e) {

        }

        //-- determine the image height
        glyphHeight = image.getHeight();
    }

    //*******************************************************************
    // Methods associated with drawing the controlled text

    /**
     * Indicates whether the specified Unicode character is available with the
     * font.
     *
     * @param c the character to test
     * @return <TT>true</TT> if the character is in the font, <TT>false</TT>
     * otherwise
     */
    public boolean contains(int c) {
        // With a charMap only the listed code points count. Otherwise the inclusive range
        // minChar..maxChar applies.
        if (charMap != null) {
            return indexOfChar(c) == -1 ? false : true;
        } else if ((c >= minChar) && (c <= maxChar)) {
            return true;
        }

        return false;
    }

    /**
     * Linear search returning -1 when absent. With duplicate entries the first one wins.
     */
    private int indexOfChar(int c) {
        int index = -1;

        for (int index_ = 0; index_ < charMap.length; index_++) {
            if (charMap[index_] == c) {
                index = index_;
                break;
            }
        }

        return index;
    }

    /**
     * Returns the width of the specified character.
     *
     * @param c the character to use in calculations
     * @return the width in pixels
     */
    public int charWidth(char c) {
        // Callers should check contains first. An unknown character gives an index outside the
        // arrays and an ArrayIndexOutOfBoundsException.
        int index;

        if (charMap != null) {
            index = indexOfChar((int) c);
        } else {
            // For a range, the index is the distance from minChar: minChar 0x20 and 'A' (0x41)
            // give index 33.
            index = c - minChar;
        }

        //-- return the width of the character
        return glyphWidths[index];
    }

    /**
     * Draws the specified character at the specified location.
     *
     * @param curr the graphics to draw on
     * @param c    the character to draw
     * @param what the render mode (0=normal, 1=bold, 2-4=split variants)
     * @param x    the left-most location at which the character should be
     *             drawn
     * @param y    the top-most location at which the character should be
     *             drawn
     * @return the x position for the next character
     */
    public int drawChar(Graphics curr, char c, int what, int x, int y) {
        int index;

        if (charMap != null) {
            index = indexOfChar((int) c);
        } else {
            index = c - minChar;
        }

        // Mode 1 draws the glyph twice, one pixel apart. Modes 2 to 4 draw halves, one of them
        // shifted a pixel right. Halves use glyphHeight / 2, so an odd height drops the last row
        // in those modes. Any other mode draws nothing but still advances x.
        if (what == 0) {
            //-- draw the character
            DrawingCanvas.drawClippedRegion(curr, image, glyphOffsets[index], 0, glyphWidths[index], glyphHeight, x, y);
        } else if (what == 1) {
            //-- render the bold character
            //-- draw the character
            DrawingCanvas.drawClippedRegion(curr, image, glyphOffsets[index], 0, glyphWidths[index], glyphHeight, x, y);

            //-- draw the character
            DrawingCanvas.drawClippedRegion(curr, image, glyphOffsets[index], 0, glyphWidths[index], glyphHeight, x + 1, y);
        } //-- shifted upper half
        else if (what == 2) {
            //-- draw the top half
            DrawingCanvas.drawClippedRegion(curr, image, glyphOffsets[index], 0, glyphWidths[index], glyphHeight / 2, x + 1, y);

            //-- display the bottom half
            DrawingCanvas.drawClippedRegion(curr, image, glyphOffsets[index], glyphHeight / 2, glyphWidths[index], glyphHeight / 2, x, y + glyphHeight / 2);
        } //-- shifted full character with unshifted bottom half
        else if (what == 3) {
            //-- draw the character
            DrawingCanvas.drawClippedRegion(curr, image, glyphOffsets[index], 0, glyphWidths[index], glyphHeight, x + 1, y);

            //-- display the bottom half
            DrawingCanvas.drawClippedRegion(curr, image, glyphOffsets[index], glyphHeight / 2, glyphWidths[index], glyphHeight / 2, x, y + glyphHeight / 2);
        } //-- full character with shifted bottom half
        else if (what == 4) {
            //-- draw the character
            DrawingCanvas.drawClippedRegion(curr, image, glyphOffsets[index], 0, glyphWidths[index], glyphHeight, x, y);

            //-- display the bottom half
            DrawingCanvas.drawClippedRegion(curr, image, glyphOffsets[index], glyphHeight / 2, glyphWidths[index], glyphHeight / 2, x + 1, y + glyphHeight / 2);
        }

        // The advance adds spacing only. The extra pixel from bold or shifted drawing is not
        // counted.
        return x + glyphWidths[index] + spacing;
    }

}
