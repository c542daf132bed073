/*
 * Shows one app icon and holds its package, name, grid position and an optional scale. The
 * constructor places the view from the given position and prepares an endless small rotation that
 * startWobble and stopWobble turn on and off. setPosition only stores the new value and does not
 * move the view.
 */
package brasalia.smartwatch.android.appleuiwatch.customviews;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.Random;

import brasalia.smartwatch.android.appleuiwatch.MainActivity;
import brasalia.smartwatch.android.appleuiwatch.utils.IconPosition;

public class AppIconView extends ImageView {

    public String appName;
    private String appPackage;
    private IconPosition position;
    private RotateAnimation wobbleAnimation;
    private Random random = new Random();
    private Context context;
    /**
     * Stays null until setAppScale is called.
     */
    private Float appScale;

    public AppIconView(Context context, String packageName, String name, IconPosition position) {
        super(context);
        this.appPackage = packageName;
        this.appName = name;
        this.position = position;
        this.context = context;
        // position.y becomes the left edge and position.x the top edge, so positions must be built
        // with that pairing.
        setLeft(position.y);
        setTop(position.x);

        // Swings between -2.5 and 2.5 degrees around an absolute pivot a quarter icon in from the
        // top-left, 100 ms per swing, reversing forever.
        wobbleAnimation = new RotateAnimation(-2.5f,
                2.5f, MainActivity.iconSize / 4, MainActivity.iconSize / 4);
        wobbleAnimation.setDuration(100);
        // A random start delay of 0 to 49 ms keeps neighbouring icons from wobbling in step.
        wobbleAnimation.setStartOffset(random.nextInt(50));
        wobbleAnimation.setRepeatCount(Animation.INFINITE);
        wobbleAnimation.setRepeatMode(Animation.REVERSE);
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public Float getAppScale() {
        return appScale;
    }

    public IconPosition getPosition() {
        return position;
    }

    public void startWobble() {
        startAnimation(wobbleAnimation);
    }

    public void stopWobble() {
        // cancel stops this one animation object, which startWobble reuses to start the wobble
        // again.
        wobbleAnimation.cancel();
    }

    public void setAppScale(Float newScale) {
        appScale = newScale;
    }

    public void setPosition(IconPosition position) {
        this.position = position;
    }
}
