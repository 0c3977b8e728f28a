/*
 * Entity that xUtils DbUtils maps to a database table through the @Table and @Column annotations,
 * one row per object, keyed by activityId. Each field's column name is the string in its
 * annotation, not the Java name. Because activityId is marked @NoAutoIncrement, the caller has to
 * set it before a save. Most values, including counts, prices, coordinates and dates, are kept as
 * strings exactly as they were set, so any parsing, comparison or validation happens in the code
 * that reads them. The class holds no logic beyond getters and setters that store and return
 * values unchanged.
 */
package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 活动类
 */
@Table
public class ActivitysDao {
    /**
     * Stored as an int, so a newly built object holds 0 here until a setter or a database load
     * fills it; the same holds for the other int fields below.
     */
    @Column(column = "isVerify")
    private int isVerify;

    /**
     * 分享次数
     */
    @Column(column = "share_num")
    private String shareNum;
    /**
     * The integral amounts are strings; arithmetic on them needs parsing first, and the caller
     * must handle null or non-numeric text.
     */
    @Column(column = "enroll_integral")
    private String enrollIntegral;
    @Column(column = "sign_integral")
    private String signIntegral;

    /**
     * Each column keeps the name given in its annotation, so renaming the Java field leaves stored
     * data in place, while editing the annotation string points the field at another column.
     */
    @Column(column = "explain")
    private String explain;
    @Column(column = "traffic")
    private String traffic;

    /**
     * 活动id
     */
    @Column(column = "activity_id")
    @Id
    @NoAutoIncrement
    private String activityId;
    /**
     * 活动标题
     */
    @Column(column = "activity_title")
    private String activityTitle;
    /**
     * 活动介绍
     */
    @Column(column = "introduce")
    private String introduce;

    /**
     * 活动类型
     */
    @Column(column = "activity_type")
    private String activityType;
    /**
     * 活动照片
     */
    @Column(column = "activity_photo")
    private String activityPhoto;
    /**
     * 活动收藏的个数
     */
    @Column(column = "collection_num")
    private String collectionNum;
    /**
     * 活动状态
     */
    @Column(column = "activity_status")
    private String activityStatus;
    /**
     * 是否删除
     */
    @Column(column = "is_deleted")
    private String isDeleted;
    /**
     * 活动次数
     */
    @Column(column = "count")
    private String count;
    /**
     * 是否已收藏
     */
    @Column(column = "collection")
    private boolean collection;
    /**
     * 是否是活动创建人
     */
    @Column(column = "admin")
    private boolean admin;
    /**
     * 我的活动列表类型 1为发起的活动 2为参加的活动
     */
    @Column(column = "list_type")
    private String listType;
    /**
     * 结束时间
     */
    @Column(column = "end_date")
    private String endDate;
    /**
     * 开始时间
     */
    @Column(column = "start_date")
    private String startDate;
    /**
     * 活动的附件状态
     */
    @Column(column = "attachment_status")
    private int attachmentStatus;
    /**
     * 我的活动分类01.面对面02.纯粹网络
     */
    @Column(column = "my_type")
    private String myType;
    /**
     * 问题ID
     */
    @Column(column = "questionnaire_id")
    private int questionnaireId;
    /**
     * 活动链接
     */
    @Column(column = "activity_url")
    private String activityUrl;
    /**
     * 投票ID
     */
    @Column(column = "voteId")
    private String voteId;
    /**
     * 二维码
     */
    @Column(column = "code_url")
    private String codeUrl;
    /**
     * 活动问卷ID
     */
    @Column(column = "activity_questionnaire_id")
    private int activityQuestionnaireId;
    /**
     * 当前时间
     */
    @Column(column = "now_date")
    private String nowDate;
    /**
     * 报名开始时间
     */
    @Column(column = "enroll_start")
    private String enrollStart;
    /**
     * 报名结束时间
     */
    @Column(column = "enroll_end")
    private String enrollEnd;
    /**
     * 签到开始时间
     */
    @Column(column = "sign_start")
    private String signStart;
    /**
     * 签到结束时间
     */
    @Column(column = "sign_end")
    private String signEnd;
    /**
     * 活动看过次数
     */
    @Column(column = "meeting_num")
    private String meetingNum;
    /**
     * 活动的状态
     */
    @Column(column = "act_status")
    private String actStatus;

    /**
     * 经度
     */
    @Column(column = "lng")
    private String lng;
    /**
     * 纬度
     */
    @Column(column = "lat")
    private String lat;

    /**
     * 截止费用 最小
     */
    @Column(column = "minPrice")
    private String minPrice;
    /**
     * 截止费用 最大
     */
    @Column(column = "maxPrice")
    private String maxPrice;

    /**
     * 组织方
     */
    @Column(column = "organizers")
    private String organizers;
    /**
     * 联系电话
     */
    @Column(column = "contact")
    private String contact;
    /**
     * 创建时间
     */
    @Column(column = "createTime")
    private String createTime;
    /**
     * 查看当前活动的eventWall
     */
    @Column(column = "wallId")
    private String wallId;
    /**
     * 当前活动的eventWall的名字
     */
    @Column(column = "wallName")
    private String wallName;
    /**
     * 当前活动的eventWall的背景
     */
    @Column(column = "wallBg")
    private String wallBg;

    /**
     * Sponsor, total people and city have no checks attached; each is stored as the text it was
     * set to.
     */
    @Column(column = "sponsor")
    private String sponsor;

    /**
     * Held as text, so ordering by this column is lexical: "9" sorts after "10".
     */
    @Column(column = "totalPeople")
    private String totalPeople;

    @Column(column = "city")
    private String city;

    /**
     * The setter accepts any int, not just the 0 and 1 listed in the inline note.
     */
    @Column(column = "isPart")
    private int isPart;//0不限 1部分



    /**
     * 报名介绍详情
     */
    @Column(column = "activityDetail")
    private String activityDetail;


    /**
     * Another free string column next to activityDetail; nothing in the class links the two.
     */
    @Column(column = "activityDetailPhoto")
    private String activityDetailPhoto;


    public String getActivityDetailPhoto() {
        return activityDetailPhoto;
    }

    public void setActivityDetailPhoto(String activityDetailPhoto) {
        this.activityDetailPhoto = activityDetailPhoto;
    }

    /**
     * The isVerify accessors pass the int through unchanged, with no range check.
     */
    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public int getIsPart() {
        return isPart;
    }

    public void setIsPart(int isPart) {
        this.isPart = isPart;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * voteId is a String while questionnaireId and activityQuestionnaireId are ints, so callers
     * convert ids differently depending on the field.
     */
    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getWallId() {
        return wallId;
    }

    public void setWallId(String wallId) {
        this.wallId = wallId;
    }

    /**
     * The wall id, name and background are three separate fields; setting one changes neither of
     * the others.
     */
    public String getWallBg() {
        return wallBg;
    }

    public String getWallName() {
        return wallName;
    }

    public void setWallName(String wallName) {
        this.wallName = wallName;
    }

    public void setWallBg(String wallBg) {
        this.wallBg = wallBg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrganizers() {
        return organizers;
    }

    public void setOrganizers(String organizers) {
        this.organizers = organizers;
    }

    public String getTotalPeople() {
        return totalPeople;
    }

    public void setTotalPeople(String totalPeople) {
        this.totalPeople = totalPeople;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Min and max price are independent strings; nothing here checks that the minimum is not above
     * the maximum, and text comparison would put "100" below "20".
     */
    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getActivityDetail() {
        return activityDetail;
    }

    public void setActivityDetail(String activityDetail) {
        this.activityDetail = activityDetail;
    }

    /**
     * Longitude and latitude are strings that must be parsed to numbers before use; since both
     * setters take a String, swapping them still compiles.
     */
    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public int getActivityQuestionnaireId() {
        return activityQuestionnaireId;
    }

    public void setActivityQuestionnaireId(int activityQuestionnaireId) {
        this.activityQuestionnaireId = activityQuestionnaireId;
    }

    public String getActStatus() {
        return actStatus;
    }

    public void setActStatus(String actStatus) {
        this.actStatus = actStatus;
    }

    /**
     * nowDate and the other date fields are stored as strings in whatever format they were set
     * with; no parsing happens here.
     */
    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    /**
     * No ordering is enforced between the start and end dates.
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * The enrollEnd accessors sit apart from the enrollStart ones, which come later in the class.
     */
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

    public int getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(int questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public String getMeetingNum() {
        return meetingNum;
    }

    public void setMeetingNum(String meetingNum) {
        this.meetingNum = meetingNum;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getTraffic() {
        return traffic;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    /**
     * listType is text, so the 1 and 2 in its field comment are matched as the strings "1" and
     * "2", not as ints.
     */
    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * The myType values in its field comment carry a leading zero, so "01" and "1" are different
     * strings and an equals check on one misses the other.
     */
    public String getMyType() {
        return myType;
    }

    public void setMyType(String myType) {
        this.myType = myType;
    }

    /**
     * attachmentStatus is an int and is 0 on a new object.
     */
    public int getAttachmentStatus() {
        return attachmentStatus;
    }

    public void setAttachmentStatus(int attachmentStatus) {
        this.attachmentStatus = attachmentStatus;
    }

    /**
     * Returns the row key; it is null until set, and a save needs it because the database will not
     * assign one.
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * A later save is keyed by the new value, so changing it on a stored object addresses a
     * different row.
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getEnrollIntegral() {
        return enrollIntegral;
    }

    public void setEnrollIntegral(String enrollIntegral) {
        this.enrollIntegral = enrollIntegral;
    }

    public String getSignIntegral() {
        return signIntegral;
    }

    public void setSignIntegral(String signIntegral) {
        this.signIntegral = signIntegral;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getActivityPhoto() {
        return activityPhoto;
    }

    public void setActivityPhoto(String activityPhoto) {
        this.activityPhoto = activityPhoto;
    }

    public String getEnrollStart() {
        return enrollStart;
    }

    public void setEnrollStart(String enrollStart) {
        this.enrollStart = enrollStart;
    }

    /**
     * Collection and share counts are kept as strings, so incrementing one means parsing, adding
     * and setting the text back.
     */
    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    /**
     * isDeleted is a String, unlike the boolean collection and admin fields, so testing it is a
     * text comparison.
     */
    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * count is text as well, so a missing value is null rather than 0.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * The boolean accessors use the is prefix; both collection and admin read false until set.
     */
    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    /**
     * Returns the stored flag as loaded or set; no computation is involved.
     */
    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }


}
