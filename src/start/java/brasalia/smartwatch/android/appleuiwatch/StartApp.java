package brasalia.smartwatch.android.appleuiwatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

/**
 * The start command (mvn -Pstart test): does the host's part for the app on Robolectric, with the
 * tests' TestHost. It starts the backend stand-in on 127.0.0.1, points Globals at it, starts the
 * manifest's launcher activity, sends the connectivity broadcast, runs the main looper until the
 * backend's answers have arrived, then writes target/start.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = TestHost.startBackend();
        Context context = TestHost.context();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        TestHost.network(true);
        TestHost.idleUntil(() -> !(Globals.splashAppLists.isEmpty()
                || Globals.exitAppLists.isEmpty() || Globals.serverCategoryArrayList.isEmpty()
                || Globals.featureAppListArrayList.isEmpty() || Globals.topAppListArrayList.isEmpty()
                || Globals.newlaunchingAppListArrayList.isEmpty()));
        // The icons arrive after the lists; the badges and the native ad come on the looper's clock.
        for (int i = 0; i < 20; i++) {
            TestHost.idle(100);
        }

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + ", picture " + png.getAbsolutePath());
        printTexts(window);
        backend.stop();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
