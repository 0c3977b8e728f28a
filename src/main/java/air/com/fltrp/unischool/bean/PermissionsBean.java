/*
 * Holds three permission flags, an int actStatus and a groupName, each with a plain accessor pair
 * and no checks.
 */
package air.com.fltrp.unischool.bean;

public class PermissionsBean {
    private boolean isAdmin;
    private boolean isCollection;
    private boolean isVote;
    private int actStatus;
    private String groupName;

    public int getActStatus() {
        return actStatus;
    }

    public void setActStatus(int actStatus) {
        this.actStatus = actStatus;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Getters are named isAdmin, isCollection and isVote while the setters are setIsAdmin,
     * setIsCollection and setIsVote. A rename on one side must keep both names in step for any
     * code that pairs them by name.
     */
    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public boolean isVote() {
        return isVote;
    }

    public void setIsVote(boolean isVote) {
        this.isVote = isVote;
    }
}
