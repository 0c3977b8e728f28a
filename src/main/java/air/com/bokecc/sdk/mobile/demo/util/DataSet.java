package air.com.bokecc.sdk.mobile.demo.util;

import air.com.bokecc.sdk.mobile.demo.model.DownloadInfo;
import air.com.fltrp.unischool.CustomApplication;

import android.os.Environment;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The downloads of this process, in memory, backed by the DownloadInfo rows of
 * CustomApplication.dbutils. A download is keyed by its title and written to
 * &lt;external storage&gt;/unischool/VideoDownload/&lt;title&gt;.mp4; its videoId is the address it is
 * fetched from. Status: {@link #WAIT}, {@link #DOWNLOAD}, {@link #PAUSE}, {@link #FINISH} (400).
 */
public class DataSet {
	public static final int WAIT = 100;
	public static final int DOWNLOAD = 200;
	public static final int PAUSE = 300;
	public static final int FINISH = 400;

	private static List<DownloadInfo> downloadInfos;
	private static final Map<String, String> progressTexts = new HashMap<String, String>();
	/** The thread that owns each running download; a thread left over from a pause stops. */
	private static final Map<String, Thread> workers = new HashMap<String, Thread>();

	public static File getVideoFile(String title) {
		return new File(Environment.getExternalStorageDirectory() + "/unischool/VideoDownload",
				title + ".mp4");
	}

	/**
	 * A copy of the list, loaded from the database on first use (rows left unfinished by an earlier
	 * run come back paused). Null only when the database is not available.
	 */
	public static synchronized List<DownloadInfo> getDownloadInfos() {
		if (downloadInfos == null) {
			if (CustomApplication.dbutils == null) {
				return null;
			}
			downloadInfos = new ArrayList<DownloadInfo>();
			try {
				List<DownloadInfo> saved = CustomApplication.dbutils.findAll(DownloadInfo.class);
				if (saved != null) {
					for (DownloadInfo info : saved) {
						if (info.getStatus() != FINISH) {
							info.setStatus(PAUSE);
						}
						downloadInfos.add(info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<DownloadInfo>(downloadInfos);
	}

	public static synchronized DownloadInfo getDownloadInfo(String title) {
		getDownloadInfos();
		if (downloadInfos != null) {
			for (DownloadInfo info : downloadInfos) {
				if (info.getTitle() != null && info.getTitle().equals(title)) {
					return info;
				}
			}
		}
		return null;
	}

	/** Removes the entry from the list; a running download of it stops. */
	public static synchronized void removeDownloadInfo(String title) {
		DownloadInfo info = getDownloadInfo(title);
		if (info != null) {
			info.setStatus(PAUSE);
			downloadInfos.remove(info);
			progressTexts.remove(title);
		}
	}

	public static synchronized String getProgressText(String title) {
		String text = progressTexts.get(title);
		return text == null ? "" : text;
	}

	/**
	 * Adds a download (unless one with this title exists) and starts it. Returns false when the
	 * title is already in the list.
	 */
	public static synchronized boolean addDownloadInfo(String title, String url, String coverUrl) {
		if (getDownloadInfo(title) != null || downloadInfos == null) {
			return false;
		}
		DownloadInfo info = new DownloadInfo();
		info.setTitle(title);
		info.setVideoId(url);
		info.setCoverUrl(coverUrl);
		info.setProgress(0);
		info.setStatus(WAIT);
		downloadInfos.add(info);
		saveInfo(info);
		start(info);
		return true;
	}

	public static synchronized void pause(String title) {
		DownloadInfo info = getDownloadInfo(title);
		if (info != null && info.getStatus() != FINISH) {
			info.setStatus(PAUSE);
			saveInfo(info);
		}
	}

	public static synchronized void resume(String title) {
		DownloadInfo info = getDownloadInfo(title);
		if (info != null && info.getStatus() == PAUSE) {
			info.setStatus(WAIT);
			start(info);
		}
	}

	/** One row per title: the old row is replaced. */
	private static void saveInfo(DownloadInfo info) {
		try {
			CustomApplication.dbutils.delete(DownloadInfo.class,
					WhereBuilder.b("title", "=", info.getTitle()));
			CustomApplication.dbutils.save(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static synchronized boolean isRunning(DownloadInfo info) {
		return info.getStatus() == DOWNLOAD && downloadInfos.contains(info)
				&& workers.get(info.getTitle()) == Thread.currentThread();
	}

	private static void start(final DownloadInfo info) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(info);
			}
		}).start();
	}

	/**
	 * Fetches the file, going on from the bytes already on disk when the server honours a Range
	 * request. Progress is kept in the entry; a failure pauses it.
	 */
	private static void download(DownloadInfo info) {
		synchronized (DataSet.class) {
			if (info.getStatus() != WAIT) {
				return;
			}
			info.setStatus(DOWNLOAD);
			workers.put(info.getTitle(), Thread.currentThread());
		}
		String title = info.getTitle();
		HttpURLConnection conn = null;
		try {
			File file = getVideoFile(title);
			file.getParentFile().mkdirs();
			long done = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(info.getVideoId()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416) {
				// Nothing left past the bytes on disk.
				finish(info);
			} else if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception("HTTP " + code);
			} else {
				if (code == HttpURLConnection.HTTP_OK) {
					done = 0;
				}
				long length = conn.getContentLength();
				long total = length > 0 ? done + length : -1;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, done > 0);
				byte[] buffer = new byte[16384];
				int n;
				try {
					while (isRunning(info) && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						synchronized (DataSet.class) {
							if (total > 0) {
								info.setProgress((int) (done * 100 / total));
							}
							progressTexts.put(title, size(done) + (total > 0 ? "/" + size(total) : ""));
						}
					}
				} finally {
					out.close();
					in.close();
				}
				if (isRunning(info)) {
					finish(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			synchronized (DataSet.class) {
				if (isRunning(info)) {
					info.setStatus(PAUSE);
				}
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		synchronized (DataSet.class) {
			if (workers.get(title) == Thread.currentThread()) {
				workers.remove(title);
				if (downloadInfos.contains(info)) {
					saveInfo(info);
				}
			}
		}
	}

	private static synchronized void finish(DownloadInfo info) {
		info.setProgress(100);
		info.setStatus(FINISH);
	}

	private static String size(long bytes) {
		return String.format("%.1fM", bytes / 1048576.0);
	}
}
