package air.com.fltrp.unischool.bean;

import java.util.List;

/**
 * Reply of the collect check: state (200, or 500 with the fields still to fill in data) and message.
 */
public class CollectOpDataListBean {

    private int state;  // 200 成功
    private String message;
    private List<CollectOpBean> data;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public List<CollectOpBean> getData() {
        return data;
    }
}
