package air.com.fltrp.unischool.bean;

/**
 * Reply with only success and message.
 */
public class NullReturnBean {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
