/*
 * Holds one ticket order to be sent to the server. The constructor sets every field once, and the
 * class has no getters or setters, so each order needs a new instance.
 */
package air.com.fltrp.unischool.bean;

import java.util.List;

/**
 * Enrolment (ticket order) request, posted as its Gson JSON.
 */
public class EnrollBean {

    /**
     * invoice and payType are int flags while scene is a string code, so each must be passed in
     * its own type.
     */
    private int invoice;  // 1 要发票, 0 不要
    private String activityId;
    private List<String> collectId;  // 参会人id
    private String email;
    private String invoiceHeader;
    private String scene;  // "0" 现场, "1" 非现场
    private String mobile;
    private String name;
    private String orderNum;
    private String orderPrice;
    /**
     * orderNum and orderPrice are strings here, so the caller formats any number before building
     * the order.
     */
    private String orderType;
    private int payType;  // 0 支付宝, 1 微信, 2 银联
    private String serviceItem;
    private String taxpayerCode;
    private String remark;
    private String mailAddress;

    /**
     * Arguments map one to one to fields in declaration order. Swapping two adjacent String
     * arguments still compiles and sends the wrong values.
     */
    public EnrollBean(int invoice, String activityId, List<String> collectId, String email, String invoiceHeader, String scene, String mobile, String name, String orderNum, String orderPrice, String orderType, int payType, String serviceItem, String taxpayerCode, String remark, String mailAddress) {
        this.invoice = invoice;
        this.activityId = activityId;
        this.collectId = collectId;
        this.email = email;
        this.invoiceHeader = invoiceHeader;
        this.scene = scene;
        this.mobile = mobile;
        this.name = name;
        this.orderNum = orderNum;
        this.orderPrice = orderPrice;
        this.orderType = orderType;
        this.payType = payType;
        this.serviceItem = serviceItem;
        this.taxpayerCode = taxpayerCode;
        this.remark = remark;
        this.mailAddress = mailAddress;
    }
}
