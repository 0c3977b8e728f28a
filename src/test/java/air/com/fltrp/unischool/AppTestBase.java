package air.com.fltrp.unischool;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import air.com.bokecc.sdk.mobile.demo.util.DataSet;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.LoginActivity;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.NewsSercelt;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.servelt.nullServeltTestQingFeng;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each job test against a fresh backend replacement, reached through the JVM's proxy
 * setting, and drives the app as a user does: screens are opened from the intents the app starts.
 */
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /**
     * Each test starts as a freshly installed app would: the app keeps its state in static fields
     * (the request singletons, the download list), which outlive one test.
     */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{AppSercelt.class, UserServelt.class,
                UserServeltTestQingFeng.class, NewsSercelt.class, nullServeltTestQingFeng.class,
                DataSet.class}) {
            Field f = c.getDeclaredField(c == DataSet.class ? "downloadInfos" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        CustomApplication.LoginMark = false;
        CustomApplication.sign = false;
        CustomApplication.Integral = 0;
        CustomApplication.Countdown = 90;
        CustomApplication.clearNumber = 2;
        CustomApplication.cusIdnidList = null;
        CustomApplication.tabChangeIndex = 0;
        CustomApplication.tabChangeLen = 0;
        CustomApplication.TinyCurriculumThread = true;
        MainActivity.tiny = true;
        MainActivity.activity = true;
        ActivityDetailsFragmentActivity.admin = false;
        CustomApplication.dbutils = null;
        CustomApplication.isDeleteDbUtils(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() throws Exception {
        finishRequests();
        server.stop();
    }

    /**
     * Waits until no request is in flight and the callbacks of those that ended have run, so that
     * no reply (a refused request's failure too) outlives its test and lands in the next one.
     */
    private static void finishRequests() throws Exception {
        Field f = HttpUtils.class.getDeclaredField("EXECUTOR");
        f.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) f.get(null);
        waitFor(() -> {
            if (requests.getTaskCount() != requests.getCompletedTaskCount()) {
                return false;
            }
            ShadowLooper.idleMainLooper();
            return requests.getTaskCount() == requests.getCompletedTaskCount();
        });
    }

    /** Lets the screens' delayed work that is due within a second run, then takes the backend away. */
    protected void goOffline() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.stop();
    }

    /**
     * Lets the main looper run until the condition holds (requests answer on other threads). Its
     * clock moves as time passes, so delayed work (an image delivery, a refresh's end) comes too.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        long last = System.currentTimeMillis();
        try {
            while (true) {
                long now = System.currentTimeMillis();
                ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
                last = now;
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper for a while, letting pending requests finish. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Drags the list 100dp down (pull down) or up (pull up) and lets go. */
    protected static void pull(PullToRefreshListView v, boolean down) {
        float d = 100 * v.getResources().getDisplayMetrics().density * (down ? 1 : -1);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200 + d / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 200 + d, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 200 + d, 0));
    }

    /** Whether the pull-to-refresh list still shows its pull indicator, also while the list itself is hidden. */
    protected static boolean refreshing(PullToRefreshListView v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof TextView && v.getChildAt(i).getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    /** Opens the screen that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        return (T) open(intent);
    }

    protected static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls))
                .setup().get();
    }

    /** Logs in on the login screen with user name and password, as a user does. */
    protected static void login(String user, String password) {
        LoginActivity screen = open(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.ed_user)).setText(user);
        ((EditText) screen.findViewById(R.id.ed_passwork)).setText(password);
        screen.findViewById(R.id.btn_enroll).performClick();
        waitFor(() -> screen.isFinishing());
    }

    /** The seeded user of the backend replacement. */
    protected static void login() {
        login("test", "123456");
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of all shown TextViews below {@code root}, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
