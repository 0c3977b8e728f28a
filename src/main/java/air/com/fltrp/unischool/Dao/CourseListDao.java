/*
 * One section of the course list reply, cached as one row per sectionId. Its course list is kept
 * as JSON in coursesStr for the database. After loading, it is restored into courses with
 * setCourses. On a freshly loaded row, getCourses is null until that happens.
 */
package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import java.util.List;

/**
 * Course section of the course list reply; the courses are stored as their JSON copy coursesStr.
 */
@Table
public class CourseListDao {

    /**
     * The section id from the reply is the key (NoAutoIncrement), so each section has at most one
     * row.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "sectionId")
    private String sectionId;
    @Column(column = "name")
    private String name;
    /**
     * Has only a setter; the client fills it to mark which list the section was cached under.
     */
    @Column(column = "type")
    private String type;
    @Column(column = "coursesStr")
    private String coursesStr;  // courses 的 JSON，存库用
    private List<CourseDao> courses;  // 不入库，取出后由 coursesStr 还原

    public String getSectionId() {
        return sectionId;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoursesStr() {
        return coursesStr;
    }

    public void setCoursesStr(String coursesStr) {
        this.coursesStr = coursesStr;
    }

    public List<CourseDao> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseDao> courses) {
        this.courses = courses;
    }
}
