/*
 * Maps one saved favourite to a database table through xUtils annotations, so the framework can
 * write and read records by reflecting on these fields. A record can describe a course (cover,
 * course title, course id) or an activity (titles, photo, dates, enrolment and sign-in windows,
 * page url, city, traffic, prices), and collectionType holds its kind. Every value except
 * isDeleted is kept as text, so dates, counts and prices are neither parsed nor checked here. The
 * class only holds state: callers fill it through the setters before saving and read it back
 * through the getters.
 */
package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table
public class MyCollectDao{

    /**
     * targetId is the primary key, and NoAutoIncrement stops the framework from generating it. It
     * must therefore be set before a record is saved, because it is the value that identifies the
     * row.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "target_id")
    private String targetId;  //收藏记录id
    @Column(column = "activity_id")
    private String activityId;//活动id
    @Column(column = "collection_type")
    private String collectionType;//收藏类型
    @Column(column = "cover")
    private String cover;//课程封面
    @Column(column = "course_title")
    private String courseTitle;//课程名称
    /**
     * Held as text, so any arithmetic on the count needs a parse by the caller.
     */
    @Column(column = "count")
    private String count;
    @Column(column = "activity_title")
    private String activityTitle;//活动名称
    @Column(column = "activity_photo")
    private String activityPhoto;//活动封面
    /**
     * The column for courseId is spelled course_d, so any query or raw SQL that names the column
     * must use that spelling rather than the field name.
     */
    @Column(column = "course_d")
    private String courseId;
    /**
     * Start and end dates are stored exactly as given; their format depends on whoever fills them.
     */
    @Column(column = "start_date")
    private String startDate;
    @Column(column = "end_date")
    private String endDate;

    @Column(column = "enroll_end")
    private String enrollEnd;//报名结束时间
    @Column(column = "sign_start")
    private String signStart;//签到开始
    @Column(column = "sign_end")
    private String signEnd;//签到结束


    @Column(column = "activity_url")
    private String activityUrl;//网页url
    @Column(column = "activity_type")
    private String activityType;
    /**
     * A primitive int, so a record built without calling setIsDeleted is written with 0.
     */
    @Column(column = "isDeleted")
    private int isDeleted;// 是否已删除
    @Column(column = "traffic")
    private String traffic;//交通
    @Column(column = "city")
    private String city; //城市
    /**
     * Prices are strings, so comparing them directly orders them by character: "9" sorts after
     * "10".
     */
    @Column(column = "minPrice")
    private String minPrice;
    @Column(column = "maxPrice")
    private String maxPrice;

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTraffic() {
        return traffic;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEnrollEnd() {
        return enrollEnd;
    }

    public void setEnrollEnd(String enrollEnd) {
        this.enrollEnd = enrollEnd;
    }

    public String getSignStart() {
        return signStart;
    }

    public void setSignStart(String signStart) {
        this.signStart = signStart;
    }

    public String getSignEnd() {
        return signEnd;
    }

    public void setSignEnd(String signEnd) {
        this.signEnd = signEnd;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityPhoto() {
        return activityPhoto;
    }

    public void setActivityPhoto(String activityPhoto) {
        this.activityPhoto = activityPhoto;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getEnrollStart() {
        return enrollStart;
    }

    public void setEnrollStart(String enrollStart) {
        this.enrollStart = enrollStart;
    }

    /**
     * Placed after the methods but still mapped, because the annotation binds the field to its
     * column whatever its position; together with enrollEnd it bounds the enrolment window.
     */
    @Column(column = "enroll_start")
    private String enrollStart;
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }
}
