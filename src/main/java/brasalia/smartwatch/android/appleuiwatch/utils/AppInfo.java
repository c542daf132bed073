package brasalia.smartwatch.android.appleuiwatch.utils;

/**
 * One launcher entry: its label, package, position on the icon area and icon resource id.
 */
public class AppInfo {

    public String name;
    public String packageName;
    public int x;
    public int y;
    public int iconRes;

    public AppInfo(String name, String packageName, int x, int y, int iconRes) {
        this.name = name;
        this.packageName = packageName;
        this.x = x;
        this.y = y;
        this.iconRes = iconRes;
    }
}
