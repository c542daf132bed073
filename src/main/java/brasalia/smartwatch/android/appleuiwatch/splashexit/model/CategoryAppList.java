package brasalia.smartwatch.android.appleuiwatch.splashexit.model;

/**
 * One app of a category list: its name, package name and banner link; all stay null until set.
 */
public class CategoryAppList {

    private String appName;
    private String appPackageName;
    private String appBanner;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAppBanner() {
        return appBanner;
    }

    public void setAppBanner(String appBanner) {
        this.appBanner = appBanner;
    }
}
