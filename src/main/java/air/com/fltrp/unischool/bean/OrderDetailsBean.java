/*
 * Holds the full detail of one order, as carried in OrderDetailsReturnBean.info. This covers the
 * activity shown on the order, ticket type and price fields, buyer contact, invoice fields,
 * payment type and the attendee records. It is filled reflectively and read only through getters.
 * Attendees reuse UserCollectBean, the same record type that the attendee list and edit replies
 * carry, so one set of views and Bundles can handle both.
 */
package air.com.fltrp.unischool.bean;

import java.util.List;

/**
 * Order detail.
 */
public class OrderDetailsBean {

    private String orderNo;
    private int status;
    private String activityId;
    private String activityPhoto;
    private String activityTitle;
    private String startDate;
    private String city;
    private String orderType;
    /**
     * minPrice, maxPrice, orderPrice and orderTotal are all strings, so arithmetic or sorting on
     * them needs parsing first.
     */
    private String minPrice;
    private String maxPrice;
    private String orderPrice;
    private int orderNum;
    private String orderTotal;
    private String name;
    private String mobile;
    private String email;
    private String createTime;
    private String invoiceHeader;
    private String taxpayerCode;
    private String serviceItem;
    private String mailAddress;
    private String remark;
    private int payType;  // 0 支付宝, 1 微信, 2 银联
    /**
     * count and orderNum are separate int fields, and nothing here ties either one to the size of
     * userCollects.
     */
    private int count;
    /**
     * This per-order admin flag is a separate value from the static admin flag of
     * ActivityDetailsFragmentActivity.
     */
    private boolean admin;
    /**
     * userCollects is null when the reply omits it, since the field has no initialiser.
     */
    private List<UserCollectBean> userCollects;

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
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

    public String getStartDate() {
        return startDate;
    }

    public String getCity() {
        return city;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getInvoiceHeader() {
        return invoiceHeader;
    }

    public String getTaxpayerCode() {
        return taxpayerCode;
    }

    public String getServiceItem() {
        return serviceItem;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public String getRemark() {
        return remark;
    }

    public int getPayType() {
        return payType;
    }

    public int getCount() {
        return count;
    }

    public boolean isAdmin() {
        return admin;
    }

    public List<UserCollectBean> getUserCollects() {
        return userCollects;
    }
}
