package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * cells holds the source rectangles in the sheet. groups holds the frames, each a list of cells
 * with draw offsets. frameOrder maps a frame index to a group.
 */
public final class Sprite {
    private Image image;
    private int frameCount;

    private CellGrid[] groups;
    private Margins[] cells;
    private int[] frameOrder;

    private int frameIndex;
    private int rows;
    private int cols;

    public static Sprite load(String filename) {
        // The .png is required. Frame data then comes from .geo (a grid), else .ebin (binary),
        // else the whole image as one frame.
        Image sheet = FixedModifier.loadImage(filename + ".png");
        if (sheet == null) {
            return null;
        }
        
        byte[] geometry = FixedModifier.readBytes(filename + ".geo");
        if (geometry != null) {
            String geoStr = new String(geometry);
            // The .geo text is "columns rows" with one space, so "4 2" gives 8 frames. Without a
            // space, substring throws; a non-number throws NumberFormatException.
            int space = geoStr.indexOf(' ');
            int columns = Integer.parseInt(geoStr.substring(0, space));
            int rows = Integer.parseInt(geoStr.substring(space + 1));
            
            return new Sprite(columns, rows, sheet);
        }
        
        byte[] binData = FixedModifier.readBytes(filename + ".ebin");
        if (binData != null) {
            return new Sprite(sheet, binData);
        }
        
        return new Sprite(1, 1, sheet);
    }

    /**
     * Grid constructor: slice a sprite sheet into the given number of
     * columns and rows.
     *
     * @param columns number of cells per row
     * @param rows    number of cell rows
     * @param sheet   source Image
     */
    private Sprite(int columns, int rows, Image sheet) {
        // Integer division: a 100-pixel-wide sheet with 3 columns gives cells 33 wide, which then
        // fails the divisibility check. Zero columns or rows throws ArithmeticException.
        this(sheet,
                sheet.getWidth() / columns,
                sheet.getHeight() / rows);
    }

    /**
     * Slices a sheet into uniform cells in row-major order; each cell becomes
     * one frame.
     *
     * @param sheet      source Image
     * @param cellWidth  width of each cell (must be > 0 and divide the sheet width)
     * @param cellHeight height of each cell (must be > 0 and divide the sheet height)
     * @throws IllegalArgumentException on invalid cell sizes
     * @throws NullPointerException if sheet is null
     */
    private Sprite(Image sheet, int cellWidth, int cellHeight) {
        int i, x, y, ox, oy, w, h;
        int sheetW = sheet.getWidth();
        int sheetH = sheet.getHeight();
        Margins r;
        CellGrid g;
        Cell cell;

        if (sheet == null) {
            throw new NullPointerException();
        }

        if (cellWidth <= 0 || cellHeight <= 0) {
            throw new IllegalArgumentException();
        }

        w = cellWidth;
        h = cellHeight;

        // Example: a sheet 64 wide with cells 16 wide gives 4 columns, but cells 20 wide give 60,
        // not 64, and throw.
        if (w * (sheetW / w) != sheetW) {
            throw new IllegalArgumentException();
        }

        if (h * (sheetH / h) != sheetH) {
            throw new IllegalArgumentException();
        }

        // Store sheet dimensions
        image = sheet;
        // Row-major order: frame i sits at column i % cols, row i / cols. In a 4x2 grid, frame 5
        // is column 1, row 1.
        frameCount = (sheetW / w) * (sheetH / h);
        frameIndex = 0;

        cells = new Margins[frameCount];
        groups = new CellGrid[frameCount];
        frameOrder = new int[frameCount];

        this.rows = sheetH / h;
        this.cols = sheetW / w;

        // Slice sheet in row-major order
        i = 0;
        for (y = 0; y < this.rows; y++) {
            for (x = 0; x < this.cols; x++, i++) {
                // Calculate cell bounds
                ox = x * w;
                oy = y * h;
                r = new Margins(this);
                r.left = ox;
                r.top = oy;
                r.width = w;
                r.height = h;

                // Create frame for this single cell
                cell = new Cell(this);
                cell.index = i;
                cell.offsetX = 0;
                cell.offsetY = 0;

                // Create current group with single frame
                g = new CellGrid(this);
                g.cells = new Cell[1];
                g.cells[0] = cell;

                cells[i] = r;
                groups[i] = g;
                frameOrder[i] = i;
            }
        }
    }

    /**
     * Read a big-endian 16-bit integer from bytes
     */
    private static int readShort(byte[] data, int offset) {
        int value = ((data[offset] & 0xFF) << 8) |
                (data[offset + 1] & 0xFF);
        // The short cast sign-extends, so bytes FF FE read as -2. Offsets may be negative, but a
        // count above 32767 becomes negative and array creation throws.
        return (short) value;
    }

    /**
     * Parses the NIBE format: a table of cell rectangles followed by frame
     * groups, each a list of cells with offsets.
     *
     * @return false if the data is too short
     */
    private boolean parseNibe(byte[] data, int offset) {
        // Reading starts right after the 4-byte magic.
        int pos = 4;
        int numRects, numEntries;
        Margins r;
        Cell e;
        CellGrid g;

        // Only checks that some byte follows the magic. Truncated data later throws
        // ArrayIndexOutOfBoundsException instead of returning false.
        if (pos >= data.length)
            return false;

        // Read rect count
        numRects = readShort(data, pos);
        pos += 2;
        // Layout: a rect count, then 8 bytes per rect (left, top, width, height).
        cells = new Margins[numRects];

        // Read rects
        for (int i = 0; i < numRects; i++) {
            r = new Margins(this);
            r.left = readShort(data, pos);
            r.top = readShort(data, pos + 2);
            r.width = readShort(data, pos + 4);
            r.height = readShort(data, pos + 6);
            pos += 8;
            cells[i] = r;
        }
        // Read group count
        frameCount = readShort(data, pos);
        pos += 2;
        groups = new CellGrid[frameCount];

        // Read groups
        for (int i = 0; i < frameCount; i++) {
            // Read entry count
            numEntries = readShort(data, pos);
            pos += 2;
            Cell[] entries = new Cell[numEntries];

            // Read entries
            for (int j = 0; j < numEntries; j++) {
                e = new Cell(this);
                e.index = readShort(data, pos);
                e.offsetX = readShort(data, pos + 2);
                e.offsetY = readShort(data, pos + 4);
                pos += 6;
                entries[j] = e;
            }
            groups[i] = new CellGrid(this);
            groups[i].cells = entries;
        }
        return true;
    }

    /**
     * Parses the raw format: 12-byte records, each one cell rectangle and its
     * offset, one frame per record.
     *
     * @return false if the data length is not a multiple of 12
     */
    private boolean parseRaw(byte[] data, int offset) {
        int pos = 0;
        CellGrid group;
        Cell frame;
        Margins rect;

        // Example: 36 bytes give 3 frames, and 30 bytes are rejected.
        if (data.length % 12 != 0) { // Each frame: 8 bytes rect + 4 bytes offset
            return false;
        }
        frameCount = data.length / 12;

        cells = new Margins[frameCount];
        groups = new CellGrid[frameCount];

        for (int i = 0; i < frameCount; i++) {
            // Read rect
            rect = new Margins(this);

            rect.left = readShort(data, pos);
            rect.top = readShort(data, pos + 2);
            rect.width = readShort(data, pos + 4);
            rect.height = readShort(data, pos + 6);
            frame = new Cell(this);
            // In raw data, each record's cell index is its own frame index.
            frame.index = i;

            frame.offsetX = readShort(data, pos + 8);
            frame.offsetY = readShort(data, pos + 10);
            group = new CellGrid(this);
            group.cells = new Cell[1];
            group.cells[0] = frame;
            cells[i] = rect;
            groups[i] = group;
            pos += 12;
        }
        return true;
    }

    /**
     * Builds a sprite from a sheet image and binary frame data, either in
     * NIBE format (with magic bytes) or raw format.
     *
     * @param sheet   sprite sheet image
     * @param binData binary frame data
     * @throws NullPointerException on missing or too short arguments
     */
    private Sprite(Image sheet, byte[] binData) {
        if (sheet == null || binData == null || binData.length < 4) {
            throw new NullPointerException("Sprite: wrong arguments");
        }

        // The first four bytes are decoded with the platform default charset and compared with the
        // ASCII magic.
        if (new String(binData, 0, 4).equals("NIBE")) {
            parseNibe(binData, 4);
        } else {
            parseRaw(binData, 0);
        }

        // Store image
        this.image = sheet;
        // Initialize instance state
        this.frameIndex = 0;

        // Initialize frame order
        this.frameOrder = new int[groups.length];

        for (int i = 0; i < groups.length; i++) {
            frameOrder[i] = i;
        }
    }

    /**
     * Get current frame index.
     */
    public final int getFrameIndex() {
        return frameIndex;
    }

    /**
     * Get total number of frames.
     */
    public final int getFrameCount() {
        return frameOrder.length;
    }

    /**
     * Advances to the next frame in the animation sequence.
     * Wraps around to frame 0 when reaching the end.
     */
    public final void nextFrame() {
        frameIndex++;
        if (frameIndex >= frameOrder.length) {
            frameIndex = 0;
        }
    }

    /**
     * Renders the given frame to the graphics context.
     *
     * @param g     graphics context
     * @param x     destination X position
     * @param y     destination Y position
     * @param index frame index
     */
    public final void paint(Graphics g,
                            int x, int y, int index) {
        CellGrid group;
        int ref, originX, originY;
        Cell cell;
        Margins rect;
        // index must be in 0..getFrameCount()-1. There is no wrapping here, so an index outside
        // that range throws.
        group = groups
                [frameOrder[index]];
        int i = 0;
        while (i < group.cells.length) {
            cell = group.cells[i];
            rect = cells[cell.index];
            // Offsets are relative to (x, y). Cells are drawn in group order, so later cells
            // overdraw earlier ones.
            originX = (x + cell.offsetX);
            originY = (y + cell.offsetY);

            DrawingCanvas.drawClippedRegion(g, image,
                    rect.left, rect.top,
                    rect.width, rect.height,
                    originX, originY);
            i++;
        }
    }

    /**
     * Returns the width of the current frame.
     *
     * @return width in pixels
     */
    public final int getCurrentWidth() {
        // Uses this sprite's own frameIndex, which only nextFrame advances. Actor keeps a separate
        // index.
        return getWidthOf(frameIndex);
    }

    /**
     * Returns the height of the current frame.
     *
     * @return height in pixels
     */
    public final int getCurrentHeight() {
        return getHeightOf(frameIndex);
    }

    /**
     * Returns the width spanned by all cells of a given frame.
     *
     * @param index frame index
     * @return width in pixels
     */
    public final int getWidthOf(int index) {
        CellGrid group;
        Margins rect;
        group = groups
                [frameOrder[index]];
        Cell cell;
        int i = 0;
        // Width spans from the leftmost offset to the rightmost cell edge. Cells at offsetX 0
        // width 10 and offsetX -4 width 6 give 10 - (-4) = 14. An empty group overflows to 1.
        int maxW = Integer.MIN_VALUE;
        while (i < group.cells.length) {
            cell = group.cells[i];
            rect = cells[cell.index];
            maxW = Math.max(maxW, cell.offsetX + rect.width);
            i++;
        }
        group = groups[frameOrder[index]];
        i = 0;
        int minW = Integer.MAX_VALUE;
        while (i < group.cells.length) {
            cell = group.cells[i];
            minW = Math.min(minW,
                cell.offsetX);
            i++;
        }
        return (maxW - minW);
    }

    /**
     * Returns the height spanned by all cells of a given frame.
     *
     * @param index frame index
     * @return height in pixels
     */
    public final int getHeightOf(int index) {
        CellGrid group;
        Margins rect;
        group = groups
                [frameOrder[index]];
        Cell cell;
        int i = 0;
        int maxH = Integer.MIN_VALUE;
        // Same span rule vertically. Offsets 0 height 8 and 5 height 8 give 13 - 0 = 13.
        while (i < group.cells.length) {
            cell = group.cells[i];
            rect = cells[
                    cell.index];
            maxH = Math.max(maxH, cell.offsetY + rect.height);
            i++;
        }

        group = groups
                [frameOrder[index]];
        i = 0;
        int minH = Integer.MAX_VALUE;
        while (i < group.cells.length) {
            cell = group.cells[i];
            minH = Math.min(minH, cell.offsetY);
            i++;
        }

        return (maxH - minH);
    }

}
