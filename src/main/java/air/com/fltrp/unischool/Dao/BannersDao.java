/*
 * Database row for a banner on the activity and course tabs, mapped by xUtils annotations. The
 * meaning of id depends on type, so a caller reads type first to decide whether to open a course
 * or an activity.
 */
package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Banner of the activity and course tabs (reply key "banners"), cached with column "type".
 */
@Table
public class BannersDao {

    @Id
    @NoAutoIncrement
    @Column(column = "id")
    private String id;  // type 2: 课程id, type 3: 活动id
    @Column(column = "title")
    private String title;
    @Column(column = "logo")
    private String logo;
    /**
     * Stored as a string, so compare it with "2" or "3" as strings, not as numbers.
     */
    @Column(column = "type")
    private String type;  // "2" 微课程, "3" 活动
    @Column(column = "url")
    private String url;
    /**
     * The only numeric field of the row; a banner whose reply has no value for it reads as 0.
     */
    @Column(column = "questionnaireId")
    private int questionnaireId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getQuestionnaireId() {
        return questionnaireId;
    }
}
