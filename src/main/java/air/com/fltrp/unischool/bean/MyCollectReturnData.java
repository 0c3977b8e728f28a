/*
 * Carries the parsed collection list reply. success and collectionList are filled reflectively,
 * and collectionList stays null when the reply omits it, since nothing initialises it.
 */
package air.com.fltrp.unischool.bean;

import java.util.List;

import air.com.fltrp.unischool.Dao.MyCollectDao;

/**
 * Reply of the collection list (courses, activities).
 */
public class MyCollectReturnData {

    private boolean success;
    private List<MyCollectDao> collectionList;

    public boolean isSuccess() {
        return success;
    }

    public List<MyCollectDao> getCollectionList() {
        return collectionList;
    }
}
