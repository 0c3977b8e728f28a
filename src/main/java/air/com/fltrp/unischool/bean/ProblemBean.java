/*
 * One FAQ entry, with a title and content read through getters. It arrives as an element of
 * ProblemReturnBean.data.
 */
package air.com.fltrp.unischool.bean;

/**
 * FAQ entry.
 */
public class ProblemBean {

    private String faqTitle;
    private String faqContent;

    public String getFaqTitle() {
        return faqTitle;
    }

    public String getFaqContent() {
        return faqContent;
    }
}
