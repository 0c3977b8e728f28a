/*
 * One ticket type of an activity, with a double price and an int maxNum cap. It is read only
 * through getters and arrives as an element of EnrollPriceListBean.data.
 */
package air.com.fltrp.unischool.bean;

/**
 * Ticket price of an activity.
 */
public class EnrollPriceItemBean {

    private String type;
    private double price;
    private int maxNum;

    public String getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }

    public int getMaxNum() {
        return maxNum;
    }
}
