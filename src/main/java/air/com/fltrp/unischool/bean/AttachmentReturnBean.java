/*
 * Holds one parsed attachment reply. ActivityDetailsOtherFragment passes the list on to the
 * attachment screen only when isSuccess is true.
 */
package air.com.fltrp.unischool.bean;

import java.util.List;

import air.com.fltrp.unischool.Dao.AttachmentDao;

/**
 * Reply of the attachment list request.
 */
public class AttachmentReturnBean {

    private boolean success;
    private List<AttachmentDao> attachment;

    public boolean isSuccess() {
        return success;
    }

    public List<AttachmentDao> getAttachment() {
        return attachment;
    }
}
