package air.com.fltrp.unischool.bean;

import air.com.fltrp.unischool.Dao.InterActiveDao;

/**
 * Reply of sending a wall message: the stored message in info.
 */
public class InterActiveSendBean {

    private int state;  // 200 成功
    private String message;
    private InterActiveDao info;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public InterActiveDao getInfo() {
        return info;
    }
}
