/*
 * Gives a tab strip its title text and 0 as both the selected and unselected icon resource ids.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.model;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    public String title;
    @Override
    public String getTabTitle() {
        return title ;
    }

    @Override
    public int getTabSelectedIcon() {

        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
    public TabEntity(String title) {

        this.title = title;
    }
}
