package air.com.fltrp.unischool.bean;

/**
 * Reply of the order detail request.
 */
public class OrderDetailsReturnBean {

    private int state;  // 200 成功
    private OrderDetailsBean info;

    public int getState() {
        return state;
    }

    public OrderDetailsBean getInfo() {
        return info;
    }
}
