/*
 * Draws an on/off switch as a rounded track with a white knob and uses the view's selected state
 * as the on value. A tap runs performClick, which flips that state, tells the OnToggleChanged
 * listener and then lets View report the click. Calling setSelected directly changes the state
 * without reaching the listener.
 */
package air.com.fltrp.unischool.view.ToggleButtonView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. The state is the view's selected state ({@link #setSelected(boolean)} sets it
 * without reporting); a click flips it and reports the new state to the OnToggleChanged listener.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final int COLOR_ON = 0xFF05AEFF;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // View's touch handling calls performClick only for clickable views, so without this a tap
        // would never toggle.
        setClickable(true);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setSelected(!isSelected());
        if (listener != null) {
            listener.onToggle(isSelected());
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 50×30 dp; resolveSize keeps an exact parent size and caps the request at an
        // AT_MOST limit.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
                resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The track is as tall as the smaller padded side and is centred vertically. For example,
        // 50×30 dp of content gives r = 15 dp and a full-width pill 30 dp high.
        float r = Math.min(h, w) / 2;
        float left = getPaddingLeft(), top = getPaddingTop() + (h - 2 * r) / 2;
        boolean on = isSelected();
        paint.setColor(on ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, left + w, top + 2 * r);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob sits at the right end when on and the left end when off.
        float cx = on ? left + w - r : left + r;
        // The knob's radius is 2 dp less than the track's half height, so a coloured rim shows
        // around it.
        canvas.drawCircle(cx, top + r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
