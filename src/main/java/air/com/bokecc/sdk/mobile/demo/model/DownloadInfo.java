package air.com.bokecc.sdk.mobile.demo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Record of one video download (kept in memory by DataSet and stored with DbUtils). The file is
 * saved as &lt;title&gt;.mp4, so rows are deleted by the "title" column.
 */
@Table
public class DownloadInfo {

    @Id
    @NoAutoIncrement
    @Column(column = "videoId")
    private String videoId;
    @Column(column = "title")
    private String title;
    @Column(column = "coverUrl")
    private String coverUrl;  // 相对 SERVER_ADDRESSS 的封面路径
    @Column(column = "progress")
    private int progress;  // 0..100
    @Column(column = "status")
    private int status;  // 400 下载完成
    @Column(column = "isChenk")
    private boolean isChenk;  // 列表勾选状态

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChenk() {
        return isChenk;
    }

    public void setIsChenk(boolean isChenk) {
        this.isChenk = isChenk;
    }
}
