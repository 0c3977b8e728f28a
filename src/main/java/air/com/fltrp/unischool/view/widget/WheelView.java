/*
 * Vertical picker that draws the adapter's texts around a current item and moves through them by
 * touch. Its position is currentItem plus a pixel offset. Drags and scroller steps both go through
 * scrollContent, which steps currentItem each time the offset passes half a row, so listeners hear
 * of each change through setCurrentItem. On release, a fast drag starts a fling that computeScroll
 * feeds back frame by frame. A slow drag or a tap settles through snap, a short scroll that
 * returns the offset to 0.
 */
package air.com.fltrp.unischool.view.widget;

import java.util.ArrayList;
import java.util.List;

import air.com.fltrp.unischool.view.widget.adapters.ArrayWheelAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Vertical scroll-wheel picker: shows the visible items with the current one highlighted in the
 * middle; dragging or flinging moves through the items, a tap above or below the middle moves to
 * the tapped item. Every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

    private static final int TEXT_COLOR = 0xFF999999;
    private static final int CURRENT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop, minFling;
    /**
     * Row height used only for measuring (36 dp); drawing and scrolling use the real height
     * divided by visibleItems.
     */
    private final float defaultItemHeight;
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    /**
     * Index of the row drawn in the middle, kept within 0..count-1 while there are items.
     */
    private int currentItem;
    /**
     * offset is how far the content is drawn below its rest position in px; downY is where the
     * gesture began and lastY the last y applied.
     */
    private float offset, downY, lastY;
    /**
     * Scroller y already applied, so computeScroll passes on only the difference.
     */
    private int lastScrollerY;
    private boolean dragging;
    private VelocityTracker velocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        defaultItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // A running fling and the offset refer to the old items, so both are cleared. currentItem
        // is clamped to the new last index without telling the listeners.
        scroller.forceFinished(true);
        offset = 0;
        int count = count();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (ignored when out of range) and tells the listeners if it changed. */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= count() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Iterates over a copy, so a listener may add listeners while it is being told.
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
            l.onChanged(this, old, index);
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for visibleItems rows of 36 dp plus padding; for example, 5 items at density 2 ask
        // for 360 px.
        int h = (int) (defaultItemHeight * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getWidth() / 2f;
        paint.setColor(LINE_COLOR);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        int count = count();
        // Draws one extra row beyond each half so rows sliding in during a scroll are already
        // there; 5 visible items draw currentItem−3 to currentItem+3.
        int half = visibleItems / 2 + 1;
        // Subtracting half of ascent plus descent from y centres the text on each row's middle.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            // Row i sits (i − currentItem) rows from the centre, shifted by the current offset.
            float y = centerY + (i - currentItem) * itemHeight + offset;
            paint.setColor(i == currentItem ? CURRENT_COLOR : TEXT_COLOR);
            CharSequence text = TextUtils.ellipsize(adapter.getItemText(i), new android.text.TextPaint(paint),
                    getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), cx, y - baseline, paint);
        }
    }

    /** Moves the wheel content by dy px, stepping the current item at every half item height. */
    private void scrollContent(float dy) {
        offset += dy;
        float h = itemHeight();
        // Content moved down by half a row or more brings the previous item nearest the centre.
        // For example, row height 72 and offset 40 become offset −32 with currentItem one lower.
        while (offset >= h / 2 && currentItem > 0) {
            offset -= h;
            setCurrentItem(currentItem - 1);
        }
        while (offset <= -h / 2 && currentItem < count() - 1) {
            offset += h;
            setCurrentItem(currentItem + 1);
        }
        // At the first or last item the content cannot move further out, so the offset is pinned
        // to 0 there.
        if (currentItem == 0 && offset > 0) {
            offset = 0;
        }
        if (currentItem >= count() - 1 && offset < 0) {
            offset = 0;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no items, touches are not consumed.
        if (count() == 0) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over a gesture that started on the
                    // wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop counts as a tap, not a drag.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollContent(y - lastY);
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in px per second.
                velocity.computeCurrentVelocity(1000);
                int vy = (int) velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                lastScrollerY = 0;
                if (dragging && Math.abs(vy) > minFling) {
                    // Flings from 0 with wide bounds; computeScroll turns each new position into a
                    // scrollContent step.
                    scroller.fling(0, 0, 0, vy, 0, 0, -1000000, 1000000);
                } else {
                    if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                        // A tap moves by the rounded number of rows between the touch and the
                        // centre. For example, 150 px below the centre with 72 px rows moves 2
                        // items down.
                        int rows = Math.round((y - centerY) / itemHeight());
                        setCurrentItem(Math.max(0, Math.min(count() - 1, currentItem + rows)));
                    }
                    snap();
                }
                dragging = false;
                break;
        }
        return true;
    }

    private void snap() {
        lastScrollerY = 0;
        if (Math.round(offset) != 0) {
            // Scrolls by −offset over 150 ms; computeScroll applies it and brings the current row
            // back to the centre.
            scroller.startScroll(0, 0, 0, -Math.round(offset), 150);
        } else {
            offset = 0;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        boolean more = scroller.computeScrollOffset();
        int y = scroller.getCurrY();
        scrollContent(y - lastScrollerY);
        lastScrollerY = y;
        int rest = scroller.getFinalY() - y;
        // The fling still heads past the first or last item while the wheel rests there, so its
        // further steps would only be clamped away; it ends now instead.
        boolean blocked = offset == 0 && ((rest > 0 && currentItem == 0) || (rest < 0 && currentItem >= count() - 1));
        if (!more || blocked) {
            scroller.forceFinished(true);
            snap();
            return;
        }
        // Requests the next frame so computeScroll keeps running while the scroller is active.
        postInvalidateOnAnimation();
    }

    private float itemHeight() {
        int inner = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the inner height is 0, so the 36 dp default is used; Math.max guards
        // against visibleItems of 0.
        return inner > 0 ? (float) inner / Math.max(1, visibleItems) : defaultItemHeight;
    }
}
