/*
 * Database row for one activity attachment, mapped to columns by xUtils annotations. The class
 * exposes only getters. It is Serializable, so a row can be passed in an Intent or Bundle.
 */
package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * Activity attachment (reply key "attachment"), cached per activity in column "activityId".
 */
@Table
public class AttachmentDao implements Serializable {

    /**
     * The key comes from the reply, not from the database (NoAutoIncrement), so it must be filled
     * before saving.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "attachmentId")
    private String attachmentId;
    @Column(column = "attachmentName")
    private String attachmentName;
    @Column(column = "attachmentType")
    private String attachmentType;
    @Column(column = "attachmentUrl")
    private String attachmentUrl;
    /**
     * Has no accessor here; it exists only as the column that cached rows are filtered by.
     */
    @Column(column = "activityId")
    private String activityId;

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }
}
