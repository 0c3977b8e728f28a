/*
 * Declares two private strings with no accessors, so other code can't reach them directly.
 */
package air.com.fltrp.unischool.bean;

public class labelsTagBean {
    private String labelId;
    private String content;
}
