/*
 * One school, as an id and name pair. It arrives as an element of SchoolListBean.data.
 */
package air.com.fltrp.unischool.bean;

/**
 * School.
 */
public class SchoolBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
