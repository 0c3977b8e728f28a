package air.com.fltrp.unischool;

import air.com.fltrp.unischool.activity.SplashActivity;
import air.com.fltrp.unischool.activity.StartActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches StartActivity under Robolectric against the backend
 * replacement and prints each screen it reaches with its visible texts. On the first-run guide it
 * taps the first page's button, as a user would, to reach the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        String port = System.getProperty("backend.port");
        BackendServer server = null;
        if (port == null) {
            server = BackendServer.start(0);
            port = String.valueOf(server.port());
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        try {
            Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
            for (int i = 0; i < 5 && screen != null; i++) {
                AppTestBase.settle(3500);
                System.out.println("== screen: " + screen.getClass().getSimpleName());
                System.out.println("   texts: " + AppTestBase.texts(screen));
                Intent intent = shadowOf(screen).getNextStartedActivity();
                if (intent == null && screen instanceof SplashActivity) {
                    View button = screen.findViewById(R.id.finish_news);
                    if (button != null) {
                        button.performClick();
                        intent = shadowOf(screen).getNextStartedActivity();
                    }
                }
                screen = intent == null ? null : AppTestBase.open(intent);
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
