/*
 * Database row for one event wall message, mapped by xUtils annotations. Apart from activityId,
 * its fields are read through getters. setId is its only setter, so id is the one value a caller
 * can fill in before saving.
 */
package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Event wall message, cached per activity in column "activityId".
 */
@Table
public class InterActiveDao {

    /**
     * Not generated (NoAutoIncrement), so a message must have an id before it is saved.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "id")
    private String id;
    @Column(column = "userId")
    private String userId;
    @Column(column = "name")
    private String name;
    @Column(column = "avatar")
    private String avatar;
    @Column(column = "content")
    private String content;
    @Column(column = "createTime")
    private String createTime;
    /**
     * An int, so a list can filter on it with a number comparison.
     */
    @Column(column = "status")
    private int status;  // 1 审核通过
    /**
     * Has no accessor; it is only used to filter the cache by activity.
     */
    @Column(column = "activityId")
    private String activityId;

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }
}
