/*
 * Holds one category's name and image string as mutable fields; both stay null until their setters
 * are called.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.model;

public class ServerCategory {

    private String serverCategoryName;
    private String serverCategoryImage;

    public String getServerCategoryImage() {
        return serverCategoryImage;
    }

    public void setServerCategoryImage(String serverCategoryImage) {
        this.serverCategoryImage = serverCategoryImage;
    }

    public String getServerCategoryName() {
        return serverCategoryName;
    }

    public void setServerCategoryName(String serverCategoryName) {
        this.serverCategoryName = serverCategoryName;
    }
}
