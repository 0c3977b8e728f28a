package air.com.fltrp.unischool.bean;

import java.util.List;

/**
 * Reply listing the schools of a county.
 */
public class SchoolListBean {

    private int state;  // 200 成功
    private List<SchoolBean> data;

    public int getState() {
        return state;
    }

    public List<SchoolBean> getData() {
        return data;
    }
}
