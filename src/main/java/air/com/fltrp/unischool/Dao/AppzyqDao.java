package air.com.fltrp.unischool.Dao;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * News list item (reply key "appzyq"); cached per tab in column "type".
 * The detail screen tells the three news shapes apart by "logo" and "id", so only this one has both.
 */
@Table
public class AppzyqDao {

    @Id
    @NoAutoIncrement
    @Column(column = "id")
    private String id;
    @Column(column = "title")
    private String title;
    @Column(column = "summary")
    private String summary;
    @Column(column = "logo")
    private String logo;
    @Column(column = "link")
    private String link;
    @Column(column = "publicdate")
    private String publicdate;
    @Column(column = "hitcount")
    private String hitcount;  // 点击数，数字字符串
    @Column(column = "url")
    private String url;
    @Column(column = "type")
    private String type;  // 所属新闻栏目（客户端设置）

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLink() {
        return link;
    }

    public String getPublicdate() {
        return publicdate;
    }

    public String getHitcount() {
        return hitcount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }
}
