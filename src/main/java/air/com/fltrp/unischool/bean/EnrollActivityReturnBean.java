package air.com.fltrp.unischool.bean;

import air.com.fltrp.unischool.bean.model.ResultIntBean;

/**
 * Reply of the enrolment request.
 */
public class EnrollActivityReturnBean {

    private int state;  // 200 成功
    private ResultIntBean result;  // result.id 为新订单id

    public int getState() {
        return state;
    }

    public ResultIntBean getResult() {
        return result;
    }
}
