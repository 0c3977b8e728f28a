/*
 * Plain holder for a course record: eleven String properties, each with a getter and setter that
 * store and return the value unchanged. It has no database annotations and holds no logic, so
 * callers must parse numeric-looking values such as money or counts themselves.
 */
package air.com.fltrp.unischool.Dao;

public class CourseDao {
    private String courseId;
    private String courseTitle;
    private String clickRate;
    /**
     * Integral and money are text; a missing value is null rather than 0, so parsing must allow
     * for that.
     */
    private String integral;
    private String cover;
    private String collectionNum;
    private String money;
    private String buyNum;
    private String shareNum;
    /**
     * collection is a String here, whereas ActivitysDao keeps a boolean of the same name, so the
     * two are tested differently.
     */
    private String collection;
    private String exchang;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getClickRate() {
        return clickRate;
    }

    public void setClickRate(String clickRate) {
        this.clickRate = clickRate;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getExchang() {
        return exchang;
    }

    public void setExchang(String exchang) {
        this.exchang = exchang;
    }
}
