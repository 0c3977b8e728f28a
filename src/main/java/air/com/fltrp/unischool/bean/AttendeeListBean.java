package air.com.fltrp.unischool.bean;

import java.util.List;

/**
 * Reply listing the user's saved attendees.
 */
public class AttendeeListBean {

    private int state;  // 200 成功
    private List<UserCollectBean> data;

    public int getState() {
        return state;
    }

    public List<UserCollectBean> getData() {
        return data;
    }
}
