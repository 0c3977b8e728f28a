package air.com.fltrp.unischool.view.widget;

/**
 * Told whenever the current item of a {@link WheelView} changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
