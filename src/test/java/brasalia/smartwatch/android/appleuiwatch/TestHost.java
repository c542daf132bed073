package brasalia.smartwatch.android.appleuiwatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

/** The host's part in tests: the backend stand-in, the network state and the main looper. */
public final class TestHost {

    private TestHost() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the backend stand-in on the given data folder and points Globals at it; statics are reset. */
    public static BackendServer startBackend(File dataDir) throws IOException {
        Globals.splashAppLists = new ArrayList<>();
        Globals.exitAppLists = new ArrayList<>();
        Globals.serverCategoryArrayList = new ArrayList<>();
        Globals.categoryAppListArrayList = new ArrayList<>();
        Globals.featureAppListArrayList = new ArrayList<>();
        Globals.topAppListArrayList = new ArrayList<>();
        Globals.newlaunchingAppListArrayList = new ArrayList<>();
        Globals.isRate = false;
        BackendServer backend = BackendServer.start(dataDir);
        Globals.strURL = backend.url() + "/service";
        Globals.strURLCategory = backend.url() + "/category";
        return backend;
    }

    public static BackendServer startBackend() throws IOException {
        return startBackend(new File("stubs/backend"));
    }

    /** Sets the active network on or off and sends the broadcast that the system sends then. */
    public static void network(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
    }

    /** Runs the main looper, in real time too (the backend answers on other threads), until done or 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(20);
        }
    }

    public static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
