package air.com.fltrp.unischool.view.popmenu;

/**
 * One entry of a {@link DropPopMenu}: an id reported back on click and the title shown.
 */
public class MenuItem {

    private final int itemId;
    private final String title;

    public MenuItem(int itemId, String title) {
        this.itemId = itemId;
        this.title = title;
    }

    public int getItemId() {
        return itemId;
    }

    @Override
    public String toString() {
        return title;
    }
}
