/*
 * Holds one level's brick grid, loads it from a markup file and keeps an off-screen image of it
 * current as bricks take damage. loadLevel parses the grid and item strings into cells and then
 * calls renderCells to paint every brick into mapImage. ensureMapImage must run before loadLevel,
 * because loadLevel reads mapImage's size and draws into it. Balls and touches turn game points
 * into cells through countAt and tapCell, which lead to damageCell for scoring, item drops, blink
 * effects and queued neighbour cracks. tick advances the monster, row-by-row auto destroy, queued
 * cracks and particle layers, and paint draws the cached map with effects, particles and the
 * monster on top.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMap {

    /**
     * Shared random source for unspecified bonuses, random item placement, monster shot choice and
     * the ball's angle after a monster hit.
     */
    private static Random random = new Random();
    private int columns;
    private int rows;

    /**
     * Read from the "color" attribute and used to fill cells whenever no tiled image covers the
     * background.
     */
    int bgColor;

    /**
     * Milliseconds: the "timeout" attribute is given in seconds and multiplied by 1000, so 5
     * becomes 5000. tick compares it against the time since lastTickTime.
     */
    private int monsterTimeoutMs;
    /**
     * One-based index into GameScreen.instance.monsterDefs; while it is 0, tick never spawns a
     * monster.
     */
    private int monsterType;

    private String imageName;
    /**
     * Indexed [row][column]; a null entry is an empty cell.
     */
    private Coord[][] cells;
    /**
     * Off-screen picture of the whole grid; damageCell repaints single cells into it and paint
     * blits it in one call.
     */
    Image mapImage;
    private Image tileImage;
    private boolean tiled = false;
    /**
     * effects and effectFrames are parallel vectors: entry i is a cell's top-left pixel position
     * and its current blink frame, so they must always be added to and removed from together.
     */
    Vector effects = new Vector(20);
    private Vector effectFrames = new Vector(20);
    ParticleEmitter blastLayer;
    ParticleEmitter bonusLayer;
    private boolean autoDestroy;
    /**
     * tickPhase flips on every tick, so most work runs on every second tick; blinkPhase flips only
     * when tickPhase becomes true, so it is true for two ticks out of four.
     */
    private boolean tickPhase;
    private boolean blinkPhase;
    private int frameCount;
    Spawner monster = null;
    private Sprite monsterSprite;
    Sprite ammoSprite;
    private int score;
    /**
     * Next row that auto destroy clears, starting at the bottom index rows - 1 and moving up to 0.
     */
    private int currentRow;
    /**
     * Reference time for the monster timeout; reset on load, on a monster kill, on auto destroy
     * start and whenever the timeout elapses.
     */
    private long lastTickTime;
    /**
     * Queue of Point(row, column) entries, with the row in x and the column in y. These cells are
     * destroyed outright on a later blink tick.
     */
    private Vector cracks = new Vector(16);

    /**
     * Builds the two particle layers: blastLayer for brick and monster explosions and bonusLayer
     * for the trail behind mode 2 balls. Both share the ager renderer, whose RectClip spans the
     * grid's pixel size.
     */
    public GameMap() {
        CompositeRenderer blastInit = new CompositeRenderer(
                new RandomModifier(0, 16),
                null,
                new FixedModifier(2, 1),
                new RandomModifier(5, 10, 10, 0),
                new FixedModifier(1, 0),
                null);

        CompositeRenderer blastUpdate = new CompositeRenderer(
                new StatModifier(0, -1, 0),
                new StatModifier(4, 0, 0),
                null, null, null, null);

        CompositeRenderer ager = new CompositeRenderer(
                null,
                new RectClip(0, 0, GameConfig.gridWidthPixels, GameConfig.gridHeightPixels),
                null, null, null, null);

        blastLayer = new ParticleEmitter(30, blastInit, blastUpdate, ager);

        CompositeRenderer bonusInit = new CompositeRenderer(
                new FixedModifier(0, 8),
                null,
                new FixedModifier(2, 1),
                new RandomModifier(5, 3, 2, 0),
                new FixedModifier(1, 0),
                null);

        CompositeRenderer bonusUpdate = new CompositeRenderer(
                new StatModifier(0, -1, 0),
                new StatModifier(4, 0, 0),
                null, null, null, null);

        bonusLayer = new ParticleEmitter(24, bonusInit, bonusUpdate, ager);
    }

    /**
     * Drops the background image reference so the memory can be reclaimed before the next level's
     * image is loaded.
     */
    public final void clearTileImage() {
        tileImage = null;
    }

    /**
     * Creates the grid-sized image only once and reuses it across levels.
     */
    public final void ensureMapImage() {
        if (mapImage == null) {
            mapImage = Image.createImage(GameConfig.gridWidthPixels, GameConfig.gridHeightPixels);
        }
    }

    public final void loadLevel(String path, String lang) {
        clearTileImage();
        // Gives the collector a chance to reclaim the image just released before the level file is
        // parsed.
        System.gc();
        try {
            Thread.sleep(50L);
        } catch (Exception e) {
        }
        MarkupParser parser;
        Element rootElem;

        imageName = null;
        autoDestroy = false;

        parser = new MarkupParser();
        rootElem = null;
        try {
            // A parse or open failure is swallowed and leaves rootElem null, which skips all grid
            // setup below.
            rootElem = parser.parse(PakInputStream.open(path));
        } catch (Exception e) {
        }

        if (rootElem != null) {
            columns = rootElem.parseIntAttribute("columns", 11);
            rows = rootElem.parseIntAttribute("rows", 12);

            // Size comes from the attributes, defaulting to 11 columns and 12 rows.
            cells = new Coord[rows][columns];

            imageName = rootElem.getAttributeOr("image", null);
            if (imageName != null) {
                // Only read when an image is named; otherwise the previous value of tiled stays.
                tiled = rootElem.getBooleanAttribute("tiled", false);
            }
            bgColor = rootElem.getIntAttribute("color", 0);

            Element[] monsterNodes;

            // Only the first monster element is used.
            if ((monsterNodes = rootElem.getElementsByTag("monster")) != null) {
                monsterType = monsterNodes[0].parseIntAttribute("type", 0);
                monsterTimeoutMs = (monsterNodes[0].parseIntAttribute("timeout", 0) * 1000);
            }

            Element[] gridNode = rootElem.getElementsByTag("grid");
            // Line i of the grid text and of the items text both describe row i. Each row must
            // have at least rows lines and columns characters, or the indexing below throws.
            String[] rowStrings = TextUtils.split('\n', gridNode[0].getText());

            Element[] itemsNode = rootElem.getElementsByTag("items");
            String[] itemRows = TextUtils.split('\n', itemsNode[0].getText());

            int i = 0;
            while (i < rows) {
                String rowCells = rowStrings[i];
                String rowItems = itemRows[i];
                int j = 0;
                String values = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                while (j < columns) {
                    Coord cell = null;
                    // The character's position in values gives the brick kind, so 'A' gives 10.
                    // '0' gives 0 and an unlisted character gives -1, and both leave the cell
                    // empty.
                    int typeIndex = values.indexOf(rowCells.charAt(j));
                    if (typeIndex > 0) {
                        cell = new Coord(this);
                        cell.kind = typeIndex;
                        // Starting hits come from the per-kind table, so a brick's life is set by
                        // its kind.
                        cell.hits = GameScreen.brickHits[typeIndex];
                        // The item character is decoded the same way: 0 means no bonus, and -1
                        // from an unlisted character becomes a random index into Mover.types.
                        cell.bonus = values.indexOf(rowItems.charAt(j));
                        if (cell.bonus == -1) {
                            cell.bonus = Math.abs(random.nextInt()) % Mover.types.length;
                        }
                    }
                    cells[i][j] = cell;
                    j++;
                }
                i++;
            }

            // Each character of this attribute places one extra item on a random brick that does
            // not yet carry a bonus.
            String itemList = rootElem.getAttributeOr("items", "");
            if (itemList != null) {
                String values = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                for (int k = 0; k < itemList.length(); k++) {
                    byte type = (byte) values.indexOf(itemList.charAt(k));
                    int tries = 0;
                    int col;
                    int row;
                    // pick a random occupied cell that has no item yet
                    do {
                        tries++;
                        // The remainder's magnitude is below columns (or rows), so Math.abs always
                        // yields a valid index.
                        col = Math.abs(random.nextInt() % columns);
                        row = Math.abs(random.nextInt() % rows);
                    } while (tries <= 500 && (cells[row][col] == null || cells[row][col].bonus != 0));
                    // After 500 misses, for example when every brick already has a bonus, the
                    // remaining items are dropped.
                    if (tries > 500) {
                        break;
                    }
                    cells[row][col].bonus = type;
                    // The byte cast keeps -1 for an unlisted character, which is replaced by a
                    // random item.
                    if (type == -1) {
                        cells[row][col].bonus = Math.abs(random.nextInt()) % Mover.types.length;
                    }
                }
            }
        }
        System.gc();
        try {
            Thread.sleep(50L);
        } catch (Exception e) {
        }
        // Auto destroy starts from the bottom row.
        currentRow = rows - 1;
        cracks.removeAllElements();
        lastTickTime = System.currentTimeMillis();
        // w is twice the map image's pixel count. The background image is loaded only when free
        // memory exceeds it, so paintBackground falls back to bgColor otherwise.
        int w = mapImage.getHeight() * mapImage.getWidth() << 1;
        if (imageName != null && imageName.length() > 0 && Runtime.getRuntime().freeMemory() > w) {
            tileImage = FixedModifier.loadImage(imageName + ".png");
        }
        renderCells();
        // The monster definition supplies the sprite, its ammo sprite and the score awarded for a
        // kill.
        if (monsterType > 0 && GameScreen.instance.monsterDefs != null && GameScreen.instance.monsterDefs.length > 0) {
            Element monsterDef = GameScreen.instance.monsterDefs[monsterType - 1];
            monsterSprite = Sprite.load(monsterDef.getAttributeOr("src", null));
            ammoSprite = Sprite.load(monsterDef.getAttributeOr("ammosrc", null));
            score = monsterDef.parseIntAttribute("score", 0);
        }
        System.out.println("map constructed");
    }

    /**
     * Sums the remaining hits of every brick whose type is neither 1 nor 2, so those two types
     * never hold up completion. One ordinary brick left with 2 hits gives k = 2 and returns false.
     */
    public final boolean isCleared() {
        int i = 0;
        int k = 0;
        while (i < rows) {
            int j = 0;
            while (j < columns) {
                if (cells[i][j] != null && GameScreen.brickTypes[cells[i][j].kind] != 2 && GameScreen.brickTypes[cells[i][j].kind] != 1) {
                    k += cells[i][j].hits;
                }
                j++;
            }
            i++;
        }
        if (k == 0) {
            return true;
        }
        return false;
    }

    /**
     * Graphics state is saved and restored because this changes the colour and clip. With a tiled
     * image, tiles align to the grid origin, so repainting a single cell matches its neighbours.
     * For example, with a 16-pixel tile, x = 24 and w = 16: cleft = 1, cright = 40 / 16 = 2,
     * bumped to 3 because 40 % 16 = 8. Columns 1 to 3 are drawn and the clip trims the overflow.
     */
    private void paintBackground(Graphics g, int x, int y, int w, int h) {
        GraphicsState.save(g);
        if (!tiled || tileImage == null) {
            DrawingCanvas.setColor(g, bgColor);
            g.fillRect(x, y, w, h);
        }
        if (tileImage != null) {
            g.setClip(x, y, w, h);
            if (!tiled) {
                DrawingCanvas.drawImageAt(g, tileImage, x + w / 2, y + h / 2, Graphics.VCENTER | Graphics.HCENTER);
            } else {
                int width = tileImage.getWidth();
                int height = tileImage.getHeight();
                int cleft = x / width;
                int cright = (x + w) / width;
                if ((x + w) % width > 0) {
                    cright++;
                }
                int ctop = y / height;
                int cbottom = (y + h) / height;
                if ((y + h) % height > 0) {
                    cbottom++;
                }
                for (int i = cleft; i <= cright; i++) {
                    for (int j = ctop; j <= cbottom; j++) {
                        DrawingCanvas.drawImageAt(g, tileImage, i * width, j * height, 0);
                    }
                }
            }
        }
        GraphicsState.restore(g);
    }

    /**
     * Full repaint of background and bricks. Multi-frame sprites show frame hits - 1, so a brick's
     * look tracks its remaining hits; 3 hits gives frame 2.
     */
    private void renderCells() {
        Graphics g = mapImage.getGraphics();
        paintBackground(g, 0, 0, GameConfig.gridWidthPixels, GameConfig.gridHeightPixels);

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                Coord cell = cells[i][j];
                if (cell != null && cell.hits > 0) {
                    Sprite sprite = GameScreen.brickImages[cell.kind];
                    if (sprite != null) {
                        int frame = 0;
                        if (sprite.getFrameCount() > 1) {
                            frame = cell.hits - 1;
                        }
                        sprite.paint(g, j * GameConfig.brickWidth, i * GameConfig.brickHeight, frame);
                    }
                }
            }
        }
    }

    /**
     * Turns a scaled game point into a cell and returns its hits, or 0 when empty or outside the
     * grid. Game y grows upward from the bottom of the map image, so the row is measured from the
     * image height. With, say, scale 10, brickHeight 8 and height 96, y = 950 gives (96 - 95) / 8
     * = row 0 and y = 10 gives 95 / 8 = row 11.
     */
    private int countAt(int x, int y) {
        int col = (x / GameConfig.scale) / GameConfig.brickWidth;
        int row = (mapImage.getHeight() - y / GameConfig.scale) / GameConfig.brickHeight;
        if (col < columns && row < rows && col >= 0 && row >= 0) {
            if (cells[row][col] != null) {
                return cells[row][col].hits;
            }
        }
        return 0;
    }

    /**
     * Resetting lastTickTime makes the next spawn wait a full timeout from the kill.
     */
    private void onMonsterKilled() {
        GameScreen.instance.addScore(score);
        lastTickTime = System.currentTimeMillis();
        if (GameConfig.enableParticles) {
            blastLayer.emit(10, monster.getX(), monster.getY(), 0);
        }
        monster.die();
    }

    /**
     * Uses the same flipped-y conversion as countAt before damaging the cell.
     */
    private void tapCell(int px, int py, boolean destroy) {
        int row = (mapImage.getHeight() - py / GameConfig.scale) / GameConfig.brickHeight;
        int col = (px / GameConfig.scale) / GameConfig.brickWidth;
        damageCell(row, col, destroy);
    }

    /**
     * Uses the centre of r. A brick under the point takes precedence over the monster, and during
     * auto destroy a tapped brick is destroyed outright.
     */
    final boolean handleTouch(Rect r) {
        int mapX = r.getCenterX();
        int mapY = r.getCenterY();
        if (countAt(mapX, mapY) > 0) {
            tapCell(mapX, mapY, autoDestroy);
            return true;
        } else if (monster != null && monster.started && !monster.isFinished()) {
            if (monster.bounds.contains(mapX, mapY)) {
                onMonsterKilled();
                return true;
            }
        }
        return false;
    }

    /**
     * Finds which of the ball's eight contact points touches a brick, bounces accordingly and
     * damages that brick. j is the ball's angle rounded to the nearest eighth, with remainder 4
     * rounding down; angle 21 gives 2 remainder 5, so j = 3. A mode 2 ball never bounces here and
     * destroys the brick outright.
     */
    public final void updatePlayer(BallPaddle ball) {
        int i = -1;
        int j = ball.angle / 8;
        if (ball.angle % 8 > 4) {
            j++;
        }
        int k = 0;
        boolean flag = ball.mode == 2;
        // even contact points (sides) take priority over the odd ones (corners)
        k = 0;
        // Later matches overwrite earlier ones, so the highest matching even index wins.
        while (k <= 7) {
            if (countAt(ball.xPoints[k], ball.yPoints[k]) > 0) {
                i = k;
            }
            k += 2;
        }
        if (i == -1) {
            k = 1;
            while (k <= 7) {
                if (countAt(ball.xPoints[k], ball.yPoints[k]) > 0) {
                    i = k;
                }
                k += 2;
            }
        }
        if (!flag) {
            switch (i) {
                default:
                    break;

                case 1:
                case 3:
                case 5:
                case 7:
                    // A corner contact counts only when the ball heads toward that corner;
                    // otherwise i becomes -1 and the brick is not damaged.
                    if (j == i) {
                        ball.bounceOff(i);
                    } else {
                        i = -1;
                    }
                    break;

                // Each side reflects only while the velocity still points into that side, so a
                // ball still overlapping on the next tick is not flipped back.
                case 6:
                    if (ball.velocityY < 0) {
                        ball.reflectY();
                    }
                    break;

                case 2:
                    if (ball.velocityY > 0) {
                        ball.reflectY();
                    }
                    break;

                case 4:
                    if (ball.velocityX < 0) {
                        ball.reflectX();
                    }
                    break;

                case 0:
                    if (ball.velocityX > 0) {
                        ball.reflectX();
                    }
                    break;
            }
        }
        if (i != -1) {
            tapCell(ball.xPoints[i], ball.yPoints[i], flag);
        }
        // The ball's centre touching a live monster kills it and sends the ball off at a random
        // angle.
        if (monster != null && monster.started && !monster.isFinished()) {
            if (monster.bounds.contains(ball.getBounds().getCenterX(), ball.getBounds().getCenterY())) {
                onMonsterKilled();
                ball.setAngle(random.nextInt() % 64);
            }
        }
    }

    /**
     * Converts the cell to scaled game coordinates with y flipped, at the cell's bottom-left
     * corner, where GameScreen spawns the item.
     */
    private void emitDebris(int row, int col, int item) {
        GameScreen.instance.addItem(item, col * GameConfig.brickWidth * GameConfig.scale, (mapImage.getHeight() - (row + 1) * GameConfig.brickHeight) * GameConfig.scale);
    }

    /**
     * Out-of-range cells and cells with no hits left are ignored. A non-fatal hit never lowers a
     * type 2 brick, blinks surviving bricks and makes type 1 bricks drop an item on every hit,
     * random when bonus is 0. Reaching zero hits scores the brick, clears its blink, bursts
     * particles, queues neighbours for type 3 and drops any bonus. Only this cell is then
     * repainted into mapImage.
     */
    private void damageCell(int row, int col, boolean fatal) {
        if (row < rows && col < columns && row >= 0 && col >= 0) {
            Coord cell = cells[row][col];
            if (cell != null && cell.hits != 0) {
                if (fatal) {
                    cell.hits = 0;
                } else {
                    if (GameScreen.brickTypes[cell.kind] != 2) {
                        cell.hits--;
                    }
                    if (cell.hits > 0 && GameScreen.brickTypes[cell.kind] != 2) {
                        int i = col;
                        int j = row;
                        Point p = new Point(i * GameConfig.brickWidth, j * GameConfig.brickHeight);
                        // Removing first keeps at most one blink entry per cell and restarts it at
                        // frame 0.
                        removeEffect(p);
                        effects.addElement(p);
                        effectFrames.addElement(new Integer(0));
                    }
                    if (GameScreen.brickTypes[cell.kind] == 1) {
                        if (cell.bonus == 0) {
                            emitDebris(row, col, Math.abs(random.nextInt()) % Mover.types.length);
                        } else {
                            emitDebris(row, col, cell.bonus);
                        }
                    }
                }
                if (cell.hits == 0) {
                    GameScreen.instance.addScore(GameScreen.brickScores[cell.kind]);
                    int i = col;
                    int j = row;
                    removeEffect(new Point(i * GameConfig.brickWidth, j * GameConfig.brickHeight));
                    if (GameConfig.enableParticles) {
                        blastLayer.emit(10, i * GameConfig.brickWidth + GameConfig.brickWidth / 2, j * GameConfig.brickHeight + GameConfig.brickHeight / 2, 0);
                    }
                    // type 3 bricks take their eight neighbours with them
                    if (GameScreen.brickTypes[cells[row][col].kind] == 3) {
                        // Neighbours outside the grid are dropped later by the range check. The
                        // neighbours are destroyed on a later blink tick, so a chain of type 3
                        // bricks spreads step by step.
                        addCrack(row - 1, col - 1);
                        addCrack(row - 1, col);
                        addCrack(row - 1, col + 1);
                        addCrack(row, col + 1);
                        addCrack(row + 1, col + 1);
                        addCrack(row + 1, col);
                        addCrack(row + 1, col - 1);
                        addCrack(row, col - 1);
                    }
                    if (cells[row][col].bonus != 0) {
                        emitDebris(row, col, cells[row][col].bonus);
                    }
                }
                int i = col;
                int j = row;
                Graphics g = mapImage.getGraphics();
                // A destroyed cell is covered with background; a surviving one is redrawn with the
                // frame for its new hit count.
                if (cell == null || cell.hits == 0) {
                    paintBackground(g, i * GameConfig.brickWidth, j * GameConfig.brickHeight, GameConfig.brickWidth, GameConfig.brickHeight);
                } else {
                    Sprite sprite = GameScreen.brickImages[cell.kind];
                    if (sprite != null) {
                        int frame = 0;
                        if (sprite.getFrameCount() > 1) {
                            frame = cell.hits - 1;
                        }
                        sprite.paint(g, i * GameConfig.brickWidth, j * GameConfig.brickHeight, frame);
                    }
                }
            }
        }
    }

    /**
     * Row goes in x and column in y, matching the damageCell(p.x, p.y) call in tick.
     */
    private void addCrack(int row, int col) {
        cracks.addElement(new Point(row, col));
    }

    /**
     * Sets the flag that tick and handleTouch read. An active monster is killed and marked not
     * started, so tick releases it on its next run.
     */
    public final void startAutoDestroy() {
        autoDestroy = true;
        if (monster != null) {
            monster.die();
            lastTickTime = System.currentTimeMillis();
            monster.started = false;
        }
        System.out.println("start auto destroy...");
    }

    /**
     * Matches by coordinates and removes only the first match from both parallel vectors.
     */
    private void removeEffect(Point p) {
        int i = effects.size();
        for (int j = 0; j < i; j++) {
            Point other = (Point) effects.elementAt(j);
            boolean flag = p.x == other.x && p.y == other.y;
            if (flag) {
                effects.removeElementAt(j);
                effectFrames.removeElementAt(j);
                return;
            }
        }
    }

    public final void tick() {
        frameCount++;
        tickPhase = !tickPhase;
        if (tickPhase) {
            blinkPhase = !blinkPhase;
        }
        if (monster != null) {
            // A monster no longer started is released here, which lets the timeout spawn a new
            // one.
            if (!monster.started) {
                monster = null;
            } else {
                monster.strokes.next();
                monster.setPosition(monster.strokes.currentX(), monster.strokes.currentY());
                if (!monster.isFinished()) {
                    // startTime doubles as the next shot time, so a live monster fires once every
                    // monsterShootTimeout milliseconds.
                    if (System.currentTimeMillis() > monster.startTime) {
                        GameScreen.instance.addMonsterShot(monster, 0);
                        monster.startTime = System.currentTimeMillis() + GameConfig.monsterShootTimeout;
                    }
                } else if (monster.strokes.isAtEnd()) {
                    monster.started = false;
                }
                if (tickPhase) {
                    monster.advanceFrame();
                }
                // A finished monster leaves one blast particle per tick, with y flipped into grid
                // pixels.
                if (monster.isFinished()) {
                    Rect r = monster.getBounds();
                    if (GameConfig.enableParticles) {
                        blastLayer.emit(1, r.getCenterX() / GameConfig.scale, GameConfig.gridHeightPixels - r.getCenterY() / GameConfig.scale, 0);
                    }
                }
            }
        }
        // Clears one row per active phase, from the bottom up, repainting the whole map after each
        // cleared cell. Once currentRow reaches 0 it stays there.
        if (autoDestroy && tickPhase) {
            for (int j = 0; j < columns; j++) {
                if (cells[currentRow][j] != null) {
                    cells[currentRow][j].hits = 0;
                    cells[currentRow][j].kind = 0;
                    cells[currentRow][j].bonus = 0;
                    renderCells();
                }
            }
            if (currentRow > 0) {
                currentRow--;
            }
        }
        // The size is taken before the loop, and entries are always removed from the head. Cracks
        // queued during this pass by chained type 3 bricks wait for a later blink tick.
        if (blinkPhase) {
            int cracksSize = cracks.size();
            for (int i = 0; i < cracksSize; i++) {
                Point p = (Point) cracks.elementAt(0);
                damageCell(p.x, p.y, true);
                cracks.removeElementAt(0);
            }
        }
        // lastTickTime is reset even when a monster already exists, so spawns are at least one
        // timeout apart. A random shot type is used unless it is 12 or 10, which fall back to
        // index 0.
        if (System.currentTimeMillis() - lastTickTime > monsterTimeoutMs && monsterType > 0) {
            if (monster == null) {
                monster = new Spawner();
                monster.setSprite(monsterSprite);
                monster.spawn();
                int k = Math.abs(random.nextInt()) % Mover.types.length;
                if (Mover.types[k] != 12 && Mover.types[k] != 10) {
                    monster.shotIndex = k;
                } else {
                    monster.shotIndex = 0;
                }
                monster.started = true;
            }
            lastTickTime = System.currentTimeMillis();
        }
        // A mode 2 ball gets one trail particle per active phase, placed around the ball using the
        // fire sprite's current frame size.
        if (tickPhase) {
            int emitterFrameWidth = GameScreen.powerFireImage.getCurrentWidth();
            int emitterFrameHeight = GameScreen.powerFireImage.getCurrentHeight();
            for (int i = 0; i < GameScreen.instance.balls.size(); i++) {
                BallPaddle ball = (BallPaddle) GameScreen.instance.balls.elementAt(i);
                if (ball.mode == 2 && GameConfig.enableParticles) {
                    bonusLayer.emit(1, ball.getX() + (ball.halfWidth / GameConfig.scale - emitterFrameWidth) / 2, ball.getY() - ((ball.halfWidth << 1) / GameConfig.scale - emitterFrameHeight) / 2 - emitterFrameHeight, 0);
                }
            }
        }
        if (tickPhase && GameConfig.enableParticles) {
            bonusLayer.update(1);
            blastLayer.update(1);
        }
    }

    /**
     * Layers are map image, blink effects, blast particles, bonus particles, then the monster.
     * Each paint advances every blink by one frame. Finished blinks are removed with i-- so the
     * next entry is not skipped.
     */
    public final void paint(Graphics g) {
        DrawingCanvas.drawImageAt(g, mapImage, GameConfig.gridX, GameConfig.gridY, 0);
        if (effects.size() > 0) {
            for (int i = 0; i < effects.size(); i++) {
                Point p = (Point) effects.elementAt(i);
                int frame = ((Integer) effectFrames.elementAt(i)).intValue();
                GameScreen.blinkImage.paint(g, p.x + GameConfig.gridX, p.y + GameConfig.gridY, frame);
                frame++;
                if (frame >= GameScreen.blinkImage.getFrameCount()) {
                    effects.removeElementAt(i);
                    effectFrames.removeElementAt(i);
                    i--;
                } else {
                    effectFrames.setElementAt(new Integer(frame), i);
                }
            }
        }
        if (blastLayer.active) {
            int frameCount = GameScreen.powerBrickImage.getFrameCount();
            for (int i = 0; i < blastLayer.particles.size(); i++) {
                Particle particle = (Particle) blastLayer.particles.elementAt(i);
                if (particle.life > 0) {
                    // The frame scales with remaining life over 16; with 5 frames and life 8 this
                    // gives 4 * 8 / 16 = frame 2.
                    GameScreen.powerBrickImage.paint(g, GameConfig.gridX + particle.x, GameConfig.gridY + particle.y, (frameCount - 1) * particle.life / 16);
                }
            }
        }
        if (bonusLayer.active) {
            int frameCount = GameScreen.powerFireImage.getFrameCount();
            for (int i = 0; i < bonusLayer.particles.size(); i++) {
                Particle particle = (Particle) bonusLayer.particles.elementAt(i);
                if (particle.life > 0) {
                    // Bonus particles are drawn at their own coordinates, without the grid offset,
                    // using life over 8.
                    GameScreen.powerFireImage.paint(g, particle.x, particle.y, (frameCount - 1) * particle.life / 8);
                }
            }
        }
        if (monster != null && monster.started) {
            this.monster.paint(g);
        }
    }
}
