/*
 * Entity that xUtils DbUtils maps to a table, one row per object, keyed by labelId stored in
 * column lable_id. Because of @NoAutoIncrement, the caller supplies the id before saving; the
 * other three fields are strings saved as set.
 */
package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 标签类
 */
@Table
public class LabelsDao {
    /**
     * 标签ID
     */
    @Column(column = "lable_id")
    @Id
    @NoAutoIncrement
    private String labelId;
    /**
     * 分组ID
     */
    @Column(column = "group_id")
    private String groupId;
    /**
     * 标签名
     */
    @Column(column = "label_name")
    private String labelName;
    /**
     * 标签删除状态
     */
    @Column(column = "is_deleted")
    private String isDeleted;

    /**
     * The accessors are named getLableId and setLableId but read and write labelId, the field tied
     * to column lable_id.
     */
    public String getLableId() {
        return labelId;
    }

    public void setLableId(String lableId) {
        this.labelId = lableId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }
}
