package air.com.fltrp.unischool.bean.model;

/**
 * Result of the enrolment reply: id of the new order.
 */
public class ResultIntBean {

    private String id;

    public String getId() {
        return id;
    }
}
