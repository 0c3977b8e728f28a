package air.com.fltrp.unischool.bean;

import java.util.List;

/**
 * Reply of the order list request.
 */
public class OrderReturnBean {

    private int state;  // 200 成功
    private List<OrderBean> data;

    public int getState() {
        return state;
    }

    public List<OrderBean> getData() {
        return data;
    }
}
