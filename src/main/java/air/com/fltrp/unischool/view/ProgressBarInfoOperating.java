/*
 * An ImageView that loads the info_operating animation resource and attaches it with setAnimation
 * in each of its four constructors. The view therefore carries the same animation whether it is
 * created in code or inflated from a layout.
 */
package air.com.fltrp.unischool.view;

import air.com.fltrp.unischool.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class ProgressBarInfoOperating extends ImageView {
    public ProgressBarInfoOperating(Context context) {
        super(context);
        Animation mOperatingAnim = AnimationUtils.loadAnimation(context, R.anim.info_operating);
        this.setAnimation(mOperatingAnim);
    }

    public ProgressBarInfoOperating(Context context,AttributeSet attrs) {
        super(context, attrs);
        Animation mOperatingAnim = AnimationUtils.loadAnimation(context, R.anim.info_operating);
        this.setAnimation(mOperatingAnim);
    }

    public ProgressBarInfoOperating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Animation mOperatingAnim = AnimationUtils.loadAnimation(context, R.anim.info_operating);
        this.setAnimation(mOperatingAnim);
    }


    /**
     * The four-argument superclass constructor exists only from API 21; the annotation marks this
     * constructor for that level, and calling it on older devices would fail because that
     * superclass constructor is missing there.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressBarInfoOperating(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Animation mOperatingAnim = AnimationUtils.loadAnimation(context, R.anim.info_operating);
        this.setAnimation(mOperatingAnim);
    }
}
