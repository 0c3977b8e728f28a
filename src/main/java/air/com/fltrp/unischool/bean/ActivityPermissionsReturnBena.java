package air.com.fltrp.unischool.bean;

/**
 * Reply of the activity status request: the user's rights on the activity in result.
 */
public class ActivityPermissionsReturnBena {

    private int state;  // 200 成功
    private PermissionsBean result;

    public int getState() {
        return state;
    }

    public PermissionsBean getResult() {
        return result;
    }
}
