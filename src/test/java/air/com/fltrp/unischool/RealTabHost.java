package air.com.fltrp.unischool;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code: Robolectric's default TabHost shadow keeps tabs apart from the
 * TabWidget, so the indicator views the app reads (getCurrentTabView, as MyCollectActivity does) would not exist.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    /** Lets TabSpec keep its own indicator and content. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
