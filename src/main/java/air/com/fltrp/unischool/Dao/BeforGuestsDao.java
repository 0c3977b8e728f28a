/*
 * Database row for one activity guest, mapped by xUtils annotations. Unlike the other rows, it has
 * no server-side id and is keyed by a local number.
 */
package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Activity guest, cached per activity in column "activityId".
 */
@Table
public class BeforGuestsDao {

    @Id
    @Column(column = "local_id")
    private int localId;  // 本地自增主键
    @Column(column = "photo")
    private String photo;
    @Column(column = "name")
    private String name;
    @Column(column = "company")
    private String company;
    @Column(column = "post")
    private String post;
    /**
     * Has no accessor here; it is only the column the per-activity cache is filtered by.
     */
    @Column(column = "activityId")
    private String activityId;

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getPost() {
        return post;
    }
}
