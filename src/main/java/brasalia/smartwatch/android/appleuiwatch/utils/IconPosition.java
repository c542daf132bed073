package brasalia.smartwatch.android.appleuiwatch.utils;

/**
 * A place on the launcher's icon area. AppIconView takes x as the top and y as the left edge.
 */
public class IconPosition {

    public int x;
    public int y;

    public IconPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean isSamePosition(IconPosition other) {
        return x == other.x && y == other.y;
    }
}
