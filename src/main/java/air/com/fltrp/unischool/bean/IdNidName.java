package air.com.fltrp.unischool.bean;

/**
 * News channel: id for the first static pages, nid for the catalogue pages, name as tab title.
 */
public class IdNidName {

    private String id;
    private String nid;
    private String name;

    public IdNidName(String id, String nid, String name) {
        this.id = id;
        this.nid = nid;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getNid() {
        return nid;
    }

    public String getName() {
        return name;
    }
}
