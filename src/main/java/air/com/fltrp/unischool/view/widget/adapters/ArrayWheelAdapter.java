package air.com.fltrp.unischool.view.widget.adapters;

import android.content.Context;

/**
 * Items of a {@link air.com.fltrp.unischool.view.widget.WheelView} taken from an array; each item
 * shows its toString().
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}
