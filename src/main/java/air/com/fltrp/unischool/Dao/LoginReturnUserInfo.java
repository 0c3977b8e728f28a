/*
 * Holds the logged-in user from the login reply. It is not a database table. Most fields are
 * read-only here. Only name, school and grade have setters, so those are the values the client can
 * change in its stored copy.
 */
package air.com.fltrp.unischool.Dao;

/**
 * Logged-in user ("userInfo" of the login reply), kept as JSON in the preferences.
 */
public class LoginReturnUserInfo {

    /**
     * The reply carries both id and userid as separate fields; this class keeps them apart and
     * does not merge them.
     */
    private String id;
    private String userid;
    private String username;
    private String name;
    private String email;
    private String mobile;
    private String avatar;
    /**
     * A string, so any arithmetic on points must parse it first.
     */
    private String integral;  // 积分，数字字符串
    private boolean sign;  // 今日是否已签到
    /**
     * The number of activities, also kept as text.
     */
    private String activityCount;
    private String school;
    private String grade;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntegral() {
        return integral;
    }

    public boolean isSign() {
        return sign;
    }

    public String getActivityCount() {
        return activityCount;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
