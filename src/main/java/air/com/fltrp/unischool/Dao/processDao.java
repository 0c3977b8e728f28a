/*
 * Carries one step of an activity's schedule: the activity it belongs to, the step's own id, its
 * start and end time and its text. All fields are plain strings with getters and setters and carry
 * no database annotations.
 */
package air.com.fltrp.unischool.Dao;

public class processDao {
    private String activityId;
    private String activityProcessId;

    public String getProcessEndTime() {
        return processEndTime;
    }

    public void setProcessEndTime(String processEndTime) {
        this.processEndTime = processEndTime;
    }

    /**
     * Pairs with processTime to bound the step; both are text, and nothing here checks that one
     * comes before the other.
     */
    private  String processEndTime;
    public String getActivityProcessId() {
        return activityProcessId;
    }

    public void setActivityProcessId(String activityProcessId) {
        this.activityProcessId = activityProcessId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getProcessTime() {
        return processTime;
    }

    public void setProcessTime(String processTime) {
        this.processTime = processTime;
    }

    private String processTime;//流程时间

    public String getProcessContent() {
        return processContent;
    }

    public void setProcessContent(String processContent) {
        this.processContent = processContent;
    }

    private  String processContent;
}
