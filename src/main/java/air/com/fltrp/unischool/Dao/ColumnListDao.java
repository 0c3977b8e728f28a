/*
 * Cached copy of one course column reply, one row per column id. A list cannot be a column, so the
 * course list is turned into JSON in courseListStr before saving. After loading, the list is
 * rebuilt from that string with setCourseList. Until then, getCourseList returns null on a loaded
 * row.
 */
package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import java.util.List;

/**
 * Reply of the course column request, cached by column id; the list is stored as its JSON copy.
 */
@Table
public class ColumnListDao {

    /**
     * Not part of the reply and not generated (NoAutoIncrement), so it must be set with
     * setColumn_list_id before the row is saved.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "column_list_id")
    private String column_list_id;  // 专栏id（客户端设置）
    @Column(column = "type")
    private String type;
    /**
     * Saved with the row, so a cached copy keeps the reply's success flag.
     */
    @Column(column = "success")
    private boolean success;
    @Column(column = "courseListStr")
    private String courseListStr;  // courseList 的 JSON，存库用
    private List<CourseDao> courseList;  // 不入库，取出后由 courseListStr 还原

    public void setColumn_list_id(String column_list_id) {
        this.column_list_id = column_list_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCourseListStr() {
        return courseListStr;
    }

    public void setCourseListStr(String courseListStr) {
        this.courseListStr = courseListStr;
    }

    public List<CourseDao> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseDao> courseList) {
        this.courseList = courseList;
    }
}
