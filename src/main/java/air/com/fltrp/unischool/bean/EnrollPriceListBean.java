package air.com.fltrp.unischool.bean;

import java.util.List;

/**
 * Reply listing the ticket prices of an activity.
 */
public class EnrollPriceListBean {

    private int state;  // 200 成功
    private String message;
    private List<EnrollPriceItemBean> data;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public List<EnrollPriceItemBean> getData() {
        return data;
    }
}
