/*
 * An actor that moves along paths built from GameScreen's tables: spawn picks a random monster
 * path and die picks a random die path. Every five ints become one MovePath segment: start x and
 * y, end x and y, then a fifth value passed on unchanged. startTime is set at construction to now
 * plus the monster shoot timeout.
 */
package unnamed;

public final class Spawner extends Actor
{
    MovePath strokes;
    boolean started;
    long startTime;
    int shotIndex;
    
    public Spawner()
    {
        started = false;
        startTime = System.currentTimeMillis() + (long)GameConfig.monsterShootTimeout;
    }

    public final void die()
    {
        // A shot is queued only for a positive shotIndex, and before finish runs.
        if(shotIndex > 0)
            GameScreen.instance.addMonsterShot(this, shotIndex);
        finish();
        // rebuild actor strokes
        strokes = null;
        strokes = MovePath.create(false);
        // diePaths must not be empty, or the modulo divides by zero.
        int index = Math.abs(random.nextInt()) % GameScreen.diePaths.size();
        int path[] = (int[])GameScreen.diePaths.elementAt(index);
        for(int j = 0; j < path.length / 5; j++)
        {
            int base = j * 5;
            
            // X is scaled to the grid width less the actor's own width and added to the current
            // position. For example, with width 100, actor width 10 and scale 2, a value of 50
            // adds 90. Y is subtracted, so higher values move upwards.
            int x1 = bounds.origin.x + ((GameConfig.gridWidthPixels - bounds.width / GameConfig.scale) * GameConfig.scale * path[base]) / 100;
            int y1 = bounds.origin.y - (GameConfig.gridHeightPixels * path[base + 1]) / 100 * GameConfig.scale;
            int x2 = bounds.origin.x + ((GameConfig.gridWidthPixels - bounds.width / GameConfig.scale) * GameConfig.scale * path[base + 2]) / 100;
            int y2 = bounds.origin.y - (GameConfig.gridHeightPixels * path[base + 3]) / 100 * GameConfig.scale;

            MovePath segment = new MovePath(x1, y1, x2, y2, path[base + 4], true);
            strokes.insert(segment, strokes.size());
        }
    }

    public final void spawn()
    {
        int index = Math.abs(random.nextInt()) % GameScreen.monsterPaths.size();
        int path[] = (int[])GameScreen.monsterPaths.elementAt(index);
        int endX = 0;
        int endY = 0;
        strokes = MovePath.create(true);
        for(int j = 0; j < path.length / 5; j++)
        {
            int base = j * 5;

            int x1 = ((GameConfig.gridWidthPixels - bounds.width / GameConfig.scale) * GameConfig.scale * path[base]) / 100;
            // Y values run in half-percent steps from the bottom. With grid height 100, scale 2
            // and actor height 20, a value of 0 gives 180, 100 gives 80 and 200 gives -20.
            int y1 = ((GameConfig.gridHeightPixels - (GameConfig.gridHeightPixels * path[base + 1]) / 200) * GameConfig.scale - bounds.height);
            endX = ((GameConfig.gridWidthPixels - bounds.width / GameConfig.scale) * GameConfig.scale * path[base + 2]) / 100;
            endY = ((GameConfig.gridHeightPixels - (GameConfig.gridHeightPixels * path[base + 3]) / 200) * GameConfig.scale - bounds.height);

            MovePath segment = new MovePath(x1, y1, endX, endY, path[base + 4], true);
            strokes.insert(segment, strokes.size());
        }
        // start at the end point of the last segment
        setPosition(endX, endY);
        // Clearing finished makes the spawned actor active again after an earlier die.
        finished = false;
    }
}
