/*
 * Holds four strings, three URLs and a systemId, each with a plain accessor pair and no checks.
 */
package air.com.fltrp.unischool.bean;

public class PictureUrlInfo {
    /**
     * Every field starts as null, and nothing here makes sure a value is set before it is read.
     */
    private String integralUrl;
    private String systemId;
    private String aboutUrl;
    private String startUrl;

    public String getAboutUrl() {
        return aboutUrl;
    }

    public void setAboutUrl(String aboutUrl) {
        this.aboutUrl = aboutUrl;
    }

    public String getIntegralUrl() {
        return integralUrl;
    }

    public void setIntegralUrl(String integralUrl) {
        this.integralUrl = integralUrl;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }
}
