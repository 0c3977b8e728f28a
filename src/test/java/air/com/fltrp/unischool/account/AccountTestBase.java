package air.com.fltrp.unischool.account;

import air.com.fltrp.unischool.AppTestBase;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.MainActivity;

import android.app.Activity;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/**
 * Account tests: each test starts as a fresh process would (the app keeps its state in static
 * fields, which outlive one test in the same class loader), and drives the Me tab of MainActivity.
 */
public abstract class AccountTestBase extends AppTestBase {
    protected ActivityController<MainActivity> main;


    /** Opens the home screen on its Me tab. */
    protected MainActivity meTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_me).performClick();
        settle(300);
        return main.get();
    }

    /** Comes back to the home screen from a screen opened over it (the tab starts again). */
    protected MainActivity backToMain() {
        main.pause().stop().restart().resume();
        settle(300);
        return main.get();
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static void type(Activity a, int id, String text) {
        ((android.widget.TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}
