/*
 * A notice with its id and text, found in the data list of AnnouncetheeditionDao; it is not a
 * database table.
 */
package air.com.fltrp.unischool.Dao;

/**
 * Notice of an activity.
 */
public class managerDao {

    private String noticeId;
    private String content;

    public String getNoticeId() {
        return noticeId;
    }

    public String getContent() {
        return content;
    }
}
