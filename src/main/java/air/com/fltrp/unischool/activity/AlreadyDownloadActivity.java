/*
 * Lists downloaded videos whose status is DataSet.FINISH, plays one locally on tap and deletes the
 * selected ones. onStart refreshes both the list and the count of unfinished downloads each time
 * the screen becomes visible. loadData reads the in-memory DataSet first and falls back to the
 * xUtils database when DataSet holds no entries. Deletion takes two steps: the right icon turns on
 * selection in the adapter, the confirm text opens a dialog, and the dialog's OK removes each
 * checked entry from DataSet, external storage and the database by title, then reloads.
 */
package air.com.fltrp.unischool.activity;

import air.com.bokecc.sdk.mobile.demo.model.DownloadInfo;
import air.com.bokecc.sdk.mobile.demo.play.MediaPlayActivity;
import air.com.bokecc.sdk.mobile.demo.util.DataSet;
import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.AlreadyDownloadAdapter;
import air.com.fltrp.unischool.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlreadyDownloadActivity extends BaseActivity {
	@ViewInject(R.id.ll_title)
	private LinearLayout llTitle;
	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;
	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.tv_right)
	private TextView tvRight;
	@ViewInject(R.id.ll_start_download)
	private LinearLayout ll_start_download;
	@ViewInject(R.id.tv_download_number)
	private TextView tv_download_number;

	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.ll_null_view)
	private LinearLayout ll_null_view;

	// 对话框布局
	@ViewInject(R.id.add_tag_dialg_no)
	private TextView add_tag_dialg_no;
	@ViewInject(R.id.add_tag_dialg_ok)
	private TextView add_tag_dialg_ok;

	/**
	 * Backing list for the adapter; loadData refills it in place and wraps it in a fresh adapter
	 * each time.
	 */
	private List<DownloadInfo> list = new ArrayList<DownloadInfo>();
	private AlreadyDownloadAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_already_download);
		ViewUtils.inject(this);
		init();
	}
	@Override
	protected void onStart() {
			super.onStart();
			loadData();
			// Example: three DataSet entries with one finished give "正在下载(2)"; with nothing
			// pending the count is left out.
			if (getDownloadSize()!=0) {
				tv_download_number.setText("正在下载(" + getDownloadSize() + ")");
			}else {
				tv_download_number.setText("正在下载");
			}
	}
	// 状态 400 表示已下载完成
	private int getDownloadSize() {
		int num=0;
		// If DataSet returns null, the for-each throws NullPointerException, which is caught so
		// the count reads 0.
		try {
			List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();
			for (DownloadInfo info : downloadInfos) {
				if (info.getStatus() != DataSet.FINISH) {
					num++;
				}
			}
		} catch (NullPointerException e) {
			num = 0;
		}
		return num;
	}

	private void loadData() {
		List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();
		// A null result skips both refills below, so the list keeps what it held before.
		if (downloadInfos != null) {
			list.clear();
			for (DownloadInfo dao : downloadInfos) {
				if (dao.getStatus() == DataSet.FINISH) {
					list.add(dao);
				}
			}
			
			adapter = new AlreadyDownloadAdapter(list, this);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		List<DownloadInfo> findAll = null;
		try {
			findAll = CustomApplication.dbutils.findAll(DownloadInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		// The database is consulted only when DataSet returned an empty, non-null list; its
		// finished rows then replace the list.
		if (downloadInfos != null && downloadInfos.size() <= 0 && findAll != null) {

			list.clear();
			for (DownloadInfo dao : findAll) {
				if (dao.getStatus() == DataSet.FINISH) {
					list.add(dao);
				}
			}
			adapter = new AlreadyDownloadAdapter(list, this);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}

		// The empty view appears only when no finished entry was found, the list otherwise.
		if (list != null && list.size() == 0) {
			listview.setVisibility(View.GONE);
			ll_null_view.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			ll_null_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Leaves list untouched, so the caller can keep indexing list by position while deleting
	 * several entries.
	 */
	private void deleteData(int i) {
		// The title is the key for all three stores: the DataSet entry, the file name under
		// unischool/VideoDownload and the database rows.
		Pair<String, Integer> info = new Pair<String, Integer>(list.get(i)
				.getTitle(), R.mipmap.play);
		DataSet.removeDownloadInfo(info.first);
		File file = new File(
				Environment.getExternalStorageDirectory()
				+ "/unischool/VideoDownload", info.first
				+ ".mp4");
		// A missing file is skipped; the DataSet and database removals run either way.
		if (file.exists()) {
			file.delete();
		}
		
		// remove database
		try {
			CustomApplication.dbutils.delete(DownloadInfo.class, WhereBuilder.b(
					"title", "=", list.get(i).getTitle())); 
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		tvHead.setText("已下载");
		ivRight.setImageResource(R.mipmap.delete2x);
		tvRight.setText("确认");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Pair<String, Integer> item = new Pair<String, Integer>(list.get(
						position).getTitle(), R.mipmap.play);
						// The playback intent carries the video id, the title and
						// isLocalPlay=true, all taken from the tapped position in list.
						Intent intent = new Intent(AlreadyDownloadActivity.this, MediaPlayActivity.class);
						intent.putExtra("videoId", list.get(position)
								.getVideoId());
						intent.putExtra("title",list.get(position)
								.getTitle());
						intent.putExtra("isLocalPlay", true);
						startActivity(intent);
			}
		});

	}

	@OnClick({ R.id.ll_start_download, R.id.iv_left, R.id.tv_right,
			R.id.iv_right, R.id.add_tag_dialg_no, R.id.add_tag_dialg_ok })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.ll_start_download:
			startActivity(new Intent(AlreadyDownloadActivity.this,
					StartDownloadActivity.class));
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// 确认背景不显示
			ivRight.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);
			// 删除数据
			dialogHint(false, AlreadyDownloadActivity.this,
					"确认删除？");
			break;
		case R.id.iv_right:
			if (list != null) {
				// Selection mode starts only when there is at least one finished download; it sets
				// adapter.gone and redraws the list.
				if (list.size() > 0) {
					ivRight.setVisibility(View.GONE);
					tvRight.setVisibility(View.VISIBLE);
					adapter.gone = true;
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.add_tag_dialg_no:// 取消 对话框
			// Cancelling clears the selection flag but leaves the checked state of each entry as
			// it is.
			adapter.gone = false;
			adapter.notifyDataSetChanged();
			dialogHintDiamiss();
			break;
		case R.id.add_tag_dialg_ok:// 确定 对话框
			// The checked count and the deletion below both read the adapter data.
			int is = 0;
			for (int i = 0; i < adapter.list.size(); i++) {
				if (adapter.list.get(i).isChenk()) {
					is++;
				}
			}
			if (is > 0) {
				// Every checked entry is deleted, also rows scrolled off screen.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isChenk()) {
						deleteData(i);
					}
				}
				adapter.gone = false;
				// loadData rebuilds list from DataSet or the database, so deleted titles drop out
				// and the empty view appears when none are left.
				loadData();
				adapter.notifyDataSetChanged();
				listview.invalidate();
				dialogHintDiamiss();
			} else {
				// With nothing checked, the dialog stays open and adapter.gone stays true.
				Toast(AlreadyDownloadActivity.this, "请先选择数据哦");
			}
			break;
		}
	}
}
