package air.com.fltrp.unischool.bean;

/**
 * Reply with only state (200 = OK) and message.
 */
public class Return200Bean {

    private int state;  // 200 成功
    private String message;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
