/*
 * Reads the area and level list from levels.cfg once into a static array shared by all instances,
 * then tracks a current area and level index that callers step through with advanceLevel and
 * advanceArea. Name, source and sound lookups fetch the current area's level elements again on
 * each call. The static getters need an instance to have been constructed first, because only the
 * constructor fills levels.
 */
package unnamed;

/**
 *  Converts markup into level progression data
 */
public final class LevelProgress {
    private static Element[] levels;

    int area = 0, level = 0;

    public LevelProgress() {
        if (levels == null) {
            MarkupParser parser = new MarkupParser();
            Element root = parser.parse(PakInputStream.open("levels.cfg"), true);
            levels = root.getElementsByTag("area");
        }
    }

    public final void setArea(int area) {
        // Values at or above the area count are ignored, leaving area and level unchanged.
        if (!(area >= levels.length)) {
            this.area = area;
            level = 0;
        }
    }

    public final boolean advanceLevel() {
        // Returns true without moving when already on the last level, e.g. index 3 of 4 levels.
        if (level >= getLevelCount(area)-1) return true;
        level++;
        return false;
    }

    public final boolean advanceArea() {
        area++;

        // Stepping past the last area returns true and leaves area equal to levels.length.
        if (area == levels.length) return true;

        setArea(area);

        return false;
    }

    public static int getAreaCount() { return levels.length; }

    public final String getCurrentAreaName() { return getAreaName(area); }

    public static String getAreaName(int src) { return levels[src].getAttribute("name"); }

    public static int getLevelCount(int areaSrc) {
        Element[] areaLevels = levels[areaSrc].getElementsByTag("level");
        return areaLevels.length;
    }

    public final String getLevelName() {
        Element[] areaLevels = levels[area].getElementsByTag("level");
        return areaLevels[level].getAttribute("name");
    }

    public final String getLevelSrc() {
        Element[] areaLevels = levels[area].getElementsByTag("level");
        return areaLevels[level].getAttribute("src");
    }

    public final Element getLevelSound() {
        Element[] areaLevels = levels[area].getElementsByTag("level");
        Element[] sounds = areaLevels[level].getElementsByTag("sound");
        // A level without a sound child yields null; otherwise only the first sound is used.
        if (sounds.length == 0) return null;
        return sounds[0];
    }
}
