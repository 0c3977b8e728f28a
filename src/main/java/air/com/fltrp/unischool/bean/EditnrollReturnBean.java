package air.com.fltrp.unischool.bean;

/**
 * Reply carrying one attendee record in info (enrolment contact, saved attendee).
 */
public class EditnrollReturnBean {

    private int state;  // 200 成功
    private String message;
    private UserCollectBean info;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public UserCollectBean getInfo() {
        return info;
    }
}
