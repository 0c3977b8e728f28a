/*
 * Describes one attendee: identity, contact, location codes and names, school and teaching
 * details, plus an enrolment marker and a list selection flag. The 17-argument constructor fills
 * only the form fields. It leaves identity, the province, city and county names, isEnroll and
 * selected at their defaults, which are set only by setters or reflectively. Because the class is
 * Serializable, a whole record, including its selection state, can travel in a Bundle between
 * screens.
 */
package air.com.fltrp.unischool.bean;

import java.io.Serializable;

/**
 * Attendee record ("user collect"); sent as a form (every field a parameter) and passed in Bundles.
 */
public class UserCollectBean implements Serializable {

    private String id;
    private String address;
    private String age;
    /**
     * The three location codes are constructor arguments, whereas provinceName, cityName and
     * countyName have neither a constructor argument nor a setter.
     */
    private String cityCode;
    private String countyCode;
    private String email;
    private String idCard;
    private int instructor;  // 0 教研员, 1 教师
    private String mobile;
    private String name;
    private String phase;  // 学段 "1".."4"
    private String positionalTitle;
    private String provinceCode;
    private String school;  // 学校id
    private String schoolNature;
    private int sex;  // 0 女, 1 男
    private String subject;
    private String identity;
    private String provinceName;
    private String cityName;
    private String countyName;
    /**
     * Any nonzero value counts as enrolled. Neither constructor sets it, so a record built in code
     * starts as not enrolled.
     */
    private int isEnroll;  // 非0 已报名
    /**
     * selected is not transient, so it is serialised with the record when passed in a Bundle.
     */
    private boolean selected;  // 列表选中状态

    /**
     * Leaves every field at its default: strings null, ints 0 and selected false. With the codes
     * above, 0 reads as 教研员 for instructor and 女 for sex, so an unset record looks the same as one
     * with those choices.
     */
    public UserCollectBean() {
    }

    public UserCollectBean(String id, String address, String age, String cityCode, String countyCode, String email, String idCard, int instructor, String mobile, String name, String phase, String positionalTitle, String provinceCode, String school, String schoolNature, int sex, String subject) {
        this.id = id;
        this.address = address;
        this.age = age;
        this.cityCode = cityCode;
        this.countyCode = countyCode;
        this.email = email;
        this.idCard = idCard;
        this.instructor = instructor;
        this.mobile = mobile;
        this.name = name;
        this.phase = phase;
        this.positionalTitle = positionalTitle;
        this.provinceCode = provinceCode;
        this.school = school;
        this.schoolNature = schoolNature;
        this.sex = sex;
        this.subject = subject;
    }

    public String getId() {
        return id;
    }

    /**
     * Only id, email, mobile, name, identity and selected have setters. Every other field is fixed
     * once it is constructed or parsed.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getInstructor() {
        return instructor;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhase() {
        return phase;
    }

    public String getPositionalTitle() {
        return positionalTitle;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getSchool() {
        return school;
    }

    public String getSchoolNature() {
        return schoolNature;
    }

    public int getSex() {
        return sex;
    }

    public String getSubject() {
        return subject;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public int getIsEnroll() {
        return isEnroll;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
