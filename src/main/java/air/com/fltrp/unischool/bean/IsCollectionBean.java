package air.com.fltrp.unischool.bean;

/**
 * Reply telling whether an item is collected.
 */
public class IsCollectionBean {

    private boolean success;
    private boolean collection;

    public boolean isSuccess() {
        return success;
    }

    public boolean isCollection() {
        return collection;
    }
}
