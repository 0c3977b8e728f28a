package air.com.fltrp.unischool.Dao;

/**
 * Declared by the attachment screen but not used; the attachment list reply is
 * {@link air.com.fltrp.unischool.bean.AttachmentReturnBean}.
 */
public class AttachmentListDao {
}
