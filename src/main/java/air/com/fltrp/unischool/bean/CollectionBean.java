package air.com.fltrp.unischool.bean;

/**
 * Collect/uncollect request; every field is sent as a form parameter of the same name.
 */
public class CollectionBean {

    private String targetId;
    private String collectionType;  // 1 新闻, 2 课程, 3 活动, 4 问卷
    private String url;
    private String collection;  // "1" 收藏, "0" 取消收藏
    private String title;
    private String logo;
    private String summary;
    private int hitcount;
    private String publicdate;

    public CollectionBean(String targetId, String collectionType, String url, String collection, String title, String logo, String summary, int hitcount, String publicdate) {
        this.targetId = targetId;
        this.collectionType = collectionType;
        this.url = url;
        this.collection = collection;
        this.title = title;
        this.logo = logo;
        this.summary = summary;
        this.hitcount = hitcount;
        this.publicdate = publicdate;
    }
}
