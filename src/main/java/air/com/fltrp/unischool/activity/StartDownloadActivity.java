/*
 * Lists unfinished downloads from DataSet and keeps them current while the screen is in the
 * foreground. onResume starts a self-reposting runnable that calls refresh every second, and
 * onPause removes it. Each refresh builds a key from the titles and statuses of the running
 * entries. A changed key rebuilds every row; an unchanged key only updates progress in place,
 * matched by index. A row's button pauses or resumes its entry by title and refreshes at once.
 */
package air.com.fltrp.unischool.activity;

import air.com.bokecc.sdk.mobile.demo.model.DownloadInfo;
import air.com.bokecc.sdk.mobile.demo.util.DataSet;
import air.com.bokecc.sdk.mobile.demo.view.DownloadView;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads in progress (every DataSet entry whose status is not 400), one DownloadView row each.
 * The row's button pauses or resumes it; progress is refreshed every second, and a finished
 * download leaves the list (it then shows under "已下载").
 */
public class StartDownloadActivity extends BaseActivity {
	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.sv_download)
	private View svDownload;
	@ViewInject(R.id.ll_download_list)
	private LinearLayout llDownloadList;
	@ViewInject(R.id.ll_null_view)
	private LinearLayout ll_null_view;

	/**
	 * Created with the activity on the main thread, so posted refreshes run there and may touch
	 * views.
	 */
	private final Handler handler = new Handler();
	/**
	 * Kept in the same order as the list from running(), so index i in the in-place update pairs
	 * each row with its entry.
	 */
	private final List<DownloadView> rows = new ArrayList<DownloadView>();
	/** Titles and statuses of the rows on screen; rows are rebuilt when this changes. */
	private String shown = null;

	/**
	 * Reposts itself after each run, so the loop continues until onPause removes it.
	 */
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			refresh();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_download);
		ViewUtils.inject(this);
		tvHead.setText("正在下载");
		ivRight.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// post rather than postDelayed, so the rows are filled as soon as the screen resumes.
		handler.post(refresh);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// shown keeps its value across pause and resume, so on return the rows are rebuilt only if
		// a title or status changed meanwhile.
		handler.removeCallbacks(refresh);
	}

	/**
	 * Any status other than the three named ones gets the default text.
	 */
	private static String statusText(int status) {
		switch (status) {
		case DataSet.DOWNLOAD:
			return "下载中";
		case DataSet.PAUSE:
			return "暂停中";
		case DataSet.FINISH:
			return "已下载";
		default:
			return "等待中";
		}
	}

	/**
	 * Returns a new list on every call; a null list from DataSet yields an empty one.
	 */
	private List<DownloadInfo> running() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		List<DownloadInfo> all = DataSet.getDownloadInfos();
		if (all != null) {
			for (DownloadInfo info : all) {
				if (info.getStatus() != DataSet.FINISH) {
					list.add(info);
				}
			}
		}
		return list;
	}

	private void refresh() {
		List<DownloadInfo> list = running();
		// Example: "A" downloading and "B" paused give "A\n<status>\nB\n<status>\n". When A
		// finishes it leaves the running list, the key changes and the rows are rebuilt. Progress
		// changes do not alter the key, so they take the in-place branch. With no downloads the
		// key is "", which differs from the initial null, so the first refresh always rebuilds.
		StringBuilder key = new StringBuilder();
		for (DownloadInfo info : list) {
			key.append(info.getTitle()).append('\n').append(info.getStatus()).append('\n');
		}
		if (!key.toString().equals(shown)) {
			shown = key.toString();
			llDownloadList.removeAllViews();
			rows.clear();
			for (DownloadInfo info : list) {
				// The click handler looks the entry up by title when clicked, rather than using
				// the info captured at build time, so it acts on the current status.
				final String title = info.getTitle();
				DownloadView row = new DownloadView(this, title, statusText(info.getStatus()),
						DataSet.getProgressText(title), info.getProgress(), info.getCoverUrl());
				row.setCheckBox(false);
				row.getTvPause().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DownloadInfo current = DataSet.getDownloadInfo(title);
						if (current == null) {
							return;
						}
						// Any status other than paused, including waiting, is paused.
						if (current.getStatus() == DataSet.PAUSE) {
							DataSet.resume(title);
						} else {
							DataSet.pause(title);
						}
						// Refreshes immediately so the status change rebuilds the row without
						// waiting for the next tick.
						refresh();
					}
				});
				llDownloadList.addView(row, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				rows.add(row);
			}
		} else {
			// The loop is bounded by both sizes so neither list is read past its end.
			for (int i = 0; i < list.size() && i < rows.size(); i++) {
				rows.get(i).setProgress(list.get(i).getProgress());
				rows.get(i).setProgressText(DataSet.getProgressText(list.get(i).getTitle()));
			}
		}
		// Set on every tick, so the placeholder appears as soon as the last running entry
		// finishes.
		ll_null_view.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		svDownload.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@OnClick({ R.id.iv_left })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}
}
