package brasalia.smartwatch.android.appleuiwatch.splashexit.model;

/**
 * One newly launched app: its name, package name and icon link. The parser fills it; nothing
 * reads it back yet, so it has setters only.
 */
public class NewLaunchingAppList {

    private String appName;
    private String appPackageName;
    private String appImage;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }
}
