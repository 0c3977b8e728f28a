/*
 * Builds the menu anew on each show call. It stacks an optional triangle view above a ListView of
 * item titles, both 120 dp wide, inside a focusable PopupWindow placed under the anchor. The
 * setters only store colours, the list and the listener, so changes take effect on the next show.
 * Tapping a row closes the popup first, then reports the row together with its MenuItem; a tap
 * outside only closes it.
 */
package air.com.fltrp.unischool.view.popmenu;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down menu shown in a PopupWindow below an anchor view: a small triangle pointing at the
 * anchor over a list of {@link MenuItem}s; the chosen item is reported and the menu closes.
 */
public class DropPopMenu {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id, MenuItem item);
    }

    private final Context context;
    private final float density;
    /**
     * Held by reference: the adapter and the click handler read this list when the menu is shown
     * and when a row is tapped.
     */
    private List<MenuItem> menuList = new ArrayList<MenuItem>();
    private int itemTextColor = Color.BLACK;
    private int triangleColor = Color.WHITE;
    private OnItemClickListener listener;

    public DropPopMenu(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setTriangleIndicatorViewColor(int color) {
        triangleColor = color;
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setMenuList(List<MenuItem> menuList) {
        this.menuList = menuList;
    }

    /**
     * @param anchor        the view the menu drops from
     * @param showTriangle  whether the triangle pointing at the anchor is drawn
     * @param alignRight    align the menu's right edge with the anchor's (else the left edges)
     */
    public void show(View anchor, boolean showTriangle, boolean alignRight) {
        final int width = (int) (120 * density), tri = (int) (8 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (showTriangle) {
            // The tip points at the anchor's centre, capped at the menu's middle. For example, a
            // 48 dp anchor puts it 24 dp in from the left edge, or with alignRight 24 dp in from
            // the right edge.
            int half = Math.min(anchor.getWidth() / 2, width / 2);
            final int tipX = alignRight ? width - half : half;
            View triangle = new View(context) {
                private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                private final Path path = new Path();

                @Override
                protected void onDraw(Canvas canvas) {
                    path.reset();
                    // The base is twice the view's height (8 dp), so the sides rise at 45° to the
                    // tip on the top edge.
                    path.moveTo(tipX - getHeight(), getHeight());
                    path.lineTo(tipX, 0);
                    path.lineTo(tipX + getHeight(), getHeight());
                    path.close();
                    paint.setColor(triangleColor);
                    canvas.drawPath(path, paint);
                }
            };
            root.addView(triangle, new LinearLayout.LayoutParams(width, tri));
        }
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        // The one-line platform row shows each MenuItem's toString, which is its title.
        list.setAdapter(new ArrayAdapter<MenuItem>(context, android.R.layout.simple_list_item_1, menuList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(itemTextColor);
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Focusable, with a background drawable and outside touches enabled, so a tap outside the
        // menu dismisses it; the transparent colour leaves the look to the views inside.
        final PopupWindow popup = new PopupWindow(root, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the listener runs, so a listener that opens another popup or
                // screen does not find this one still showing.
                popup.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id, menuList.get(position));
                }
            }
        });
        // An x offset of anchor width minus menu width lines up the right edges (a 48 dp anchor
        // gives −72 dp); 0 lines up the left edges.
        popup.showAsDropDown(anchor, alignRight ? anchor.getWidth() - width : 0, 0);
    }
}
