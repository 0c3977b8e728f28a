/*
 * Database row for a news banner, mapped by xUtils annotations and read only through getters. Its
 * image is in imgUrl rather than a logo field.
 */
package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * News banner (reply key "m1"). Has no "logo" field: the detail screen relies on that.
 */
@Table
public class BannerNewsDao {

    /**
     * Key taken from the reply (NoAutoIncrement); the database does not generate it.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "id")
    private String id;
    @Column(column = "title")
    private String title;
    @Column(column = "imgUrl")
    private String imgUrl;
    @Column(column = "link")
    private String link;
    /**
     * Kept as text, like the hit count in AppzyqDao.
     */
    @Column(column = "hitcount")
    private String hitcount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }

    public String getHitcount() {
        return hitcount;
    }
}
