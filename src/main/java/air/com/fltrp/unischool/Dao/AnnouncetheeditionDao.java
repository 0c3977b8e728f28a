package air.com.fltrp.unischool.Dao;

import java.util.List;

/**
 * Reply of the notice list: state (200 = OK) and the notices.
 */
public class AnnouncetheeditionDao {

    private int state;
    private List<managerDao> data;

    public int getState() {
        return state;
    }

    public List<managerDao> getData() {
        return data;
    }
}
