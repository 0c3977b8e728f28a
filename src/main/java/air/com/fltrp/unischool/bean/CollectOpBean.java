/*
 * Plain data holder for seven fields, each behind its own getter and setter. It has no logic, so
 * each value is whatever was last set: id starts at 0 and every String starts as null.
 */
package air.com.fltrp.unischool.bean;

public class CollectOpBean {
    private String createTime;
    private String fieldEn;
    private String fieldType;
    private String fieldZh;
    /**
     * isDeleted and isRequired hold strings, not booleans, so whatever text a caller stores is
     * kept as is and must be compared as text.
     */
    private String isDeleted;
    private String isRequired;
    /**
     * An int, so a bean that never had setId called reads 0 rather than null.
     */
    private int id;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFieldEn() {
        return fieldEn;
    }

    public void setFieldEn(String fieldEn) {
        this.fieldEn = fieldEn;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldZh() {
        return fieldZh;
    }

    public void setFieldZh(String fieldZh) {
        this.fieldZh = fieldZh;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
