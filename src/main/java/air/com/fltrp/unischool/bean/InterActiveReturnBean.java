/*
 * Data holder for a reply made of a state code, a message, a list of InterActiveDao rows and a
 * nested result whose info carries three wall strings. It does no parsing or checking, so nulls
 * stay null until a setter is called.
 */
package air.com.fltrp.unischool.bean;

import air.com.fltrp.unischool.Dao.InterActiveDao;

import java.util.List;

public class InterActiveReturnBean {

    private int state;
    private String message;

    /**
     * getData returns this field itself, so changes made through the returned list show in this
     * bean.
     */
    private List<InterActiveDao> data;

    private resultBean result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<InterActiveDao> getData() {
        return data;
    }

    public void setData(List<InterActiveDao> data) {
        this.data = data;
    }

    public resultBean getResult() {
        return result;
    }

    public void setResult(resultBean result) {
        this.result = result;
    }

    /**
     * resultBean and infoBean are inner, non-static classes, so each instance belongs to an
     * enclosing InterActiveReturnBean and cannot be created without one.
     */
    public class resultBean{
       private infoBean info;

        public infoBean getInfo() {
            return info;
        }

        public void setInfo(infoBean info) {
            this.info = info;
        }
    }

    public class infoBean{
        private String wallBg;
        private String wallName;
        /**
         * Unlike the other numeric ids in these beans, this id is a String.
         */
        private String id;

        public String getWallBg() {
            return wallBg;
        }

        public void setWallBg(String wallBg) {
            this.wallBg = wallBg;
        }

        public String getWallName() {
            return wallName;
        }

        public void setWallName(String wallName) {
            this.wallName = wallName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
