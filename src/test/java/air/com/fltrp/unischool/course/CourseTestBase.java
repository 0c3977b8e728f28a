package air.com.fltrp.unischool.course;

import air.com.fltrp.unischool.AppTestBase;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.activity.TinyCurriculumDetailsActivity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;


/**
 * Course tests: each test starts as a fresh process would (the app keeps its state in static
 * fields, which outlive one test in the same class loader).
 */
public abstract class CourseTestBase extends AppTestBase {


    /** The shown TextView with exactly this text below root, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Logs in, opens the micro-course tab and waits for its first section. */
    MainActivity courseTab() {
        login();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_tiny_curriculum).performClick();
        waitFor(() -> texts(main).contains("英语教学") && texts(main).contains("微课程 1"));
        return main;
    }

    /** The course screen of a course id, as a list row opens it. */
    static TinyCurriculumDetailsActivity course(String id) {
        return (TinyCurriculumDetailsActivity) open(new Intent(RuntimeEnvironment.getApplication(),
                TinyCurriculumDetailsActivity.class).putExtra("id", id));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
