/*
 * Carries a parsed FAQ reply. data stays null when the reply omits it, so callers check state and
 * null before iterating.
 */
package air.com.fltrp.unischool.bean;

import java.util.List;

/**
 * Reply of the FAQ requests.
 */
public class ProblemReturnBean {

    private int state;  // 200 成功
    private String message;
    private List<ProblemBean> data;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public List<ProblemBean> getData() {
        return data;
    }
}
