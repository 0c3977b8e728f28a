/*
 * One row of the order list, arriving as an element of OrderReturnBean.data. It is read only
 * through getters.
 */
package air.com.fltrp.unischool.bean;

/**
 * Order row of the order list.
 */
public class OrderBean {

    /**
     * id is a numeric order id, separate from the string orderNo.
     */
    private int id;
    private String activityId;
    private String activityPhoto;
    private String activityTitle;
    private String city;
    private String orderPrice;
    /**
     * orderNum is an int, while orderPrice and orderTotal stay strings. Any total or comparison on
     * the prices needs parsing first.
     */
    private int orderNum;
    private String orderNo;
    private String orderTotal;
    private String createTime;
    private String endDate;
    private int status;  // 0 待付款, 1 已付款, 2 已过期

    public int getId() {
        return id;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityPhoto() {
        return activityPhoto;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getCity() {
        return city;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getStatus() {
        return status;
    }
}
