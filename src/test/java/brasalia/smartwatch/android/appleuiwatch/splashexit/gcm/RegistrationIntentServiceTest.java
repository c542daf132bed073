/*
 * Robolectric tests of token registration started from the splash screen. SplashActivity is set up
 * to start RegistrationIntentService, its onHandleIntent is run directly, and the local
 * BackendServer records the token it receives. Success sets the "token" preference, after which
 * the splash no longer starts the service. With the backend stopped, the service stops itself, the
 * flag stays false and the next splash launch starts it again. Each test creates the backend that
 * tearDown stops.
 */
package brasalia.smartwatch.android.appleuiwatch.splashexit.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import brasalia.smartwatch.android.appleuiwatch.TestHost;
import brasalia.smartwatch.android.appleuiwatch.splashexit.activity.SplashActivity;
import brasalia.smartwatch.android.appleuiwatch.splashexit.global.Globals;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the next queued started service after setting up the activity and turning the test
     * network on, or null if none was started.
     */
    private static Intent splashStartsService() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestHost.network(true);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /**
     * create() does not run the intent's work, so onHandleIntent is called on the test thread.
     */
    private static RegistrationIntentService handle(Intent intent) {
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class, intent).create().get();
        service.onHandleIntent(intent);
        return service;
    }

    @Test
    public void registersTokenOnceAtBackend() throws Exception {
        Context ctx = TestHost.context();
        backend = TestHost.startBackend();
        Intent intent = splashStartsService();
        assertEquals(RegistrationIntentService.class.getName(), intent.getComponent().getClassName());

        handle(intent);
        TestHost.idleUntil(() -> Globals.getPrefBoolean(ctx, "token"));
        assertTrue(Globals.getPrefBoolean(ctx, "token"));
        // Comparing with a one-element list fails on a duplicate post as well as on a different
        // token.
        String token = InstanceID.getInstance(ctx).getToken(null, null, null);
        assertEquals(Collections.singletonList(token), backend.tokens());

        assertNull(splashStartsService());
    }

    @Test
    public void failedRegistrationIsRetried() throws Exception {
        Context ctx = TestHost.context();
        backend = TestHost.startBackend();
        // Stopping the backend right after starting it leaves its address with no server, so the
        // token post fails.
        backend.stop();
        RegistrationIntentService service = handle(splashStartsService());
        TestHost.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(Globals.getPrefBoolean(ctx, "token"));
        // The flag stayed false, so a later splash launch starts registration again.
        assertNotNull(splashStartsService());
    }
}
