package air.com.fltrp.unischool.bean;

import air.com.fltrp.unischool.Dao.ActivitysDao;

/**
 * Reply of the activity info request: state, message, the activity and result.nowDate.
 */
public class ActivityDetailsReturnBean {

    private int state;  // 200 成功
    private String message;
    private ActivitysDao info;
    private ResultBean result;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public ActivitysDao getInfo() {
        return info;
    }

    public ResultBean getResult() {
        return result;
    }
}
