/*
 * Database row for a collected news item, keyed by targetId and mapped by xUtils annotations.
 * collectionType is the only value the client sets, marking which collection list the row belongs
 * to.
 */
package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Collected news item (collectionList of type 1). Has no "id" field: the detail screen relies on that.
 */
@Table
public class NewCollectionDao {

    /**
     * The collected item's id from the reply is the key (NoAutoIncrement), so an item is stored
     * once.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "targetId")
    private String targetId;
    @Column(column = "title")
    private String title;
    @Column(column = "logo")
    private String logo;
    @Column(column = "summary")
    private String summary;
    @Column(column = "url")
    private String url;
    /**
     * An int here, while AppzyqDao and BannerNewsDao keep the hit count as a string, so values
     * passed between them need converting.
     */
    @Column(column = "hitcount")
    private int hitcount;
    @Column(column = "publicdate")
    private String publicdate;
    /**
     * Has only a setter; the client sets it before saving so rows can be picked out by collection
     * type.
     */
    @Column(column = "collection_type")
    private String collectionType;

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public int getHitcount() {
        return hitcount;
    }

    public String getPublicdate() {
        return publicdate;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }
}
