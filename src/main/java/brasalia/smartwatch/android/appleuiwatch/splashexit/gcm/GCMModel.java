/*
 * Holds one queued push entry: every field starts null, or 0 for priority, and changes only
 * through its setter. Gson matches JSON keys to these field names, so renaming a field would leave
 * that value unread from a queue already saved.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.gcm;

/**
 * One app of a push message; Gson writes the queue of these to the "GCMList" preference and reads
 * it back.
 */
public class GCMModel {

    private String message;
    private String banner;
    private String icon;
    private String playlink;
    private String appname;
    /**
     * Kept as a String, not a number, so Gson stores whatever text was set.
     */
    private String militime;
    /**
     * An int, so an entry whose JSON has no priority reads back as 0.
     */
    private int priority;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlaylink() {
        return playlink;
    }

    public void setPlaylink(String playlink) {
        this.playlink = playlink;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getMilitime() {
        return militime;
    }

    public void setMilitime(String militime) {
        this.militime = militime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
