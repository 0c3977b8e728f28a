/*
 * Pairs an int count, starting at 0, with nowDate kept as a raw String, each behind a plain getter
 * and setter.
 */
package air.com.fltrp.unischool.bean;

public class ResultBean {
    private int count;
    private String nowDate;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }
}
