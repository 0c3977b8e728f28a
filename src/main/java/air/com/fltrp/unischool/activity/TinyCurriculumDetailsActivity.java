/*
 * Shows one course and handles play, download, collect and redeem. onCreate reads the intent
 * extras and loads any cached CourseDetailsDao by id. It draws the screen, then asks the server
 * for fresh data, which callBackCourseInfo saves and redraws. course stays null until one of these
 * arrives, and every action checks it. Collect and redeem require login, and their callbacks
 * change the local course, save it and redraw. Downloads are tracked in DataSet under the course
 * title made file-safe, so play and download find the same entry.
 */
package air.com.fltrp.unischool.activity;

import air.com.bokecc.sdk.mobile.demo.model.DownloadInfo;
import air.com.bokecc.sdk.mobile.demo.play.MediaPlayActivity;
import air.com.bokecc.sdk.mobile.demo.util.DataSet;
import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.CourseDetailsDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.CollectionBean;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.LoadPicture;
import air.com.fltrp.unischool.utils.Netstat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * Course screen for the "id" extra ("title" and "cover" are shown until the course is loaded).
 * The course comes from the local cache, then from the server. It can be played, downloaded,
 * collected, and redeemed with points when it is not free and not yet redeemed.
 */
public class TinyCurriculumDetailsActivity extends BaseActivity {
	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.iv_course_cover)
	private ImageView ivCover;
	@ViewInject(R.id.tv_course_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_course_info)
	private TextView tvInfo;
	@ViewInject(R.id.tv_course_integral)
	private TextView tvIntegral;
	@ViewInject(R.id.tv_course_collect)
	private TextView tvCollect;
	@ViewInject(R.id.tv_course_exchange)
	private TextView tvExchange;

	private String id;
	/**
	 * title and cover are used only as fallbacks until course supplies its own.
	 */
	private String title;
	private String cover;
	private CourseDetailsDao course;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiny_curriculum_details);
		ViewUtils.inject(this);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		cover = getIntent().getStringExtra("cover");
		tvHead.setText("课程详情");
		ivRight.setVisibility(View.GONE);
		// The cover takes the height in CustomApplication.heightBanner when it is positive;
		// otherwise it wraps its content.
		ivCover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				CustomApplication.heightBanner > 0 ? CustomApplication.heightBanner : LinearLayout.LayoutParams.WRAP_CONTENT));
		try {
			// A lookup error is printed and course stays null, so the screen waits for the server
			// reply.
			course = CustomApplication.dbutils.findById(CourseDetailsDao.class, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drawn before the request so cached or intent data appears immediately.
		show();
		AppSercelt.getInstance(this).actionCourseInfo(id, callBackCourseInfo);
	}

	/**
	 * Never returns null: the course title, else the intent title, else "".
	 */
	private String courseTitle() {
		if (course != null && !isEmpty(course.getCourseTitle())) {
			return course.getCourseTitle();
		}
		return title == null ? "" : title;
	}

	/**
	 * A null course, a null value or a non-number all end in the catch and count as 0. For
	 * example, " 20 " parses to 20.
	 */
	private int integral() {
		try {
			return Integer.parseInt(course.getIntegral().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** A course that costs points must be redeemed before it is played or downloaded. */
	private boolean mustRedeem() {
		// For example, integral "0" is free and never needs redeeming, while "20" on a course not
		// yet redeemed does.
		return course != null && !course.isExchang() && integral() > 0;
	}

	private void show() {
		String picUrl = course != null && !isEmpty(course.getCover()) ? course.getCover() : cover;
		LoadPicture.avatar(SimpleServelt.SERVER_ADDRESSS, picUrl, ivCover, this, R.mipmap.banner);
		tvTitle.setText(courseTitle());
		// Until a course is loaded, only the cover and title are shown.
		if (course == null) {
			return;
		}
		StringBuilder info = new StringBuilder();
		// Each part is added only when non-empty and followed by four spaces; trim drops the
		// trailing spaces when the last parts are missing.
		if (!isEmpty(course.getClickRate())) {
			info.append("播放 ").append(course.getClickRate()).append("    ");
		}
		if (!isEmpty(course.getCollectionNum())) {
			info.append("收藏 ").append(course.getCollectionNum()).append("    ");
		}
		if (!isEmpty(course.getUploadUser())) {
			info.append(course.getUploadUser()).append("    ");
		}
		if (!isEmpty(course.getCreateTime())) {
			info.append(course.getCreateTime());
		}
		tvInfo.setText(info.toString().trim());
		// Three labels: free, already redeemed, or the point cost.
		if (integral() > 0) {
			tvIntegral.setText(course.isExchang() ? "已兑换" : "兑换需 " + integral() + " 积分");
		} else {
			tvIntegral.setText("免费");
		}
		tvExchange.setVisibility(mustRedeem() ? View.VISIBLE : View.GONE);
		tvCollect.setText(course.isCollection() ? "已收藏" : "收藏");
	}

	/**
	 * Save errors are only printed; the screen carries on with the in-memory course.
	 */
	private void saveCourse() {
		try {
			CustomApplication.dbutils.saveOrUpdate(course);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any url containing "http" is used as is; otherwise the server address is prefixed. For
	 * example, "/v/a.mp4" becomes SERVER_ADDRESSS + "/v/a.mp4".
	 */
	private String absolute(String url) {
		return url.contains("http") ? url : SimpleServelt.SERVER_ADDRESSS + url;
	}

	/** The title as a file name: the downloaded file is <title>.mp4. */
	private String downloadTitle() {
		// Replaces each of \ / : * ? " < > | with "_". For example, "A/B: C" becomes "A_B_ C".
		return courseTitle().replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	@OnClick({ R.id.iv_left, R.id.tv_course_play, R.id.tv_course_download, R.id.tv_course_collect,
			R.id.tv_course_exchange })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_course_play:
			play();
			break;
		case R.id.tv_course_download:
			download();
			break;
		case R.id.tv_course_collect:
			// Ignored until the course is loaded, since the request needs its current state and
			// cover.
			if (course == null) {
				break;
			}
			if (!CustomApplication.LoginMark) {
				dialogHint(true, this, "");
				break;
			}
			// Sends the opposite of the current state: "0" when already collected, "1" otherwise.
			CollectionBean bean = new CollectionBean(id, "2", "", course.isCollection() ? "0" : "1",
					courseTitle(), course.getCover(), "", 0, "");
			UserServelt.getInstance(this).actionCollection(bean, callBackCollection);
			break;
		case R.id.tv_course_exchange:
			if (!CustomApplication.LoginMark) {
				dialogHint(true, this, "");
				break;
			}
			UserServelt.getInstance(this).actionExchange(id, callBackExchange);
			break;
		}
	}

	/** Whether the course is loaded and may be used; says why not otherwise. */
	private boolean usable() {
		// Checks loading before redeeming, so a missing course never reaches mustRedeem's checks.
		if (course == null) {
			Toast("课程加载中");
			return false;
		}
		if (mustRedeem()) {
			Toast("请先兑换该课程");
			return false;
		}
		return true;
	}

	private void play() {
		if (!usable()) {
			return;
		}
		// Uses the same sanitized title that download() registers, so a course downloaded here is
		// found again.
		DownloadInfo info = DataSet.getDownloadInfo(downloadTitle());
		Intent intent = new Intent(this, MediaPlayActivity.class);
		intent.putExtra("title", downloadTitle());
		// Plays locally only when the entry is finished and its file still exists; otherwise it
		// streams.
		if (info != null && info.getStatus() == DataSet.FINISH && DataSet.getVideoFile(downloadTitle()).exists()) {
			intent.putExtra("videoId", info.getVideoId());
			intent.putExtra("isLocalPlay", true);
		} else {
			if (isEmpty(course.getVideoUrl())) {
				Toast("暂无视频");
				return;
			}
			// Streaming off Wi-Fi is allowed only when CustomApplication.NO_PLAY_VIDEO is true.
			if (!CustomApplication.NO_PLAY_VIDEO && !Netstat.isWifi(this)) {
				Toast("当前设置仅在WiFi下播放视频");
				return;
			}
			// The streaming url is passed in the "videoId" extra.
			intent.putExtra("videoId", course.getVideoUrl());
			intent.putExtra("isLocalPlay", false);
		}
		startActivity(intent);
	}

	private void download() {
		if (!usable()) {
			return;
		}
		// Prefers the dedicated download url and falls back to the video url.
		String url = isEmpty(course.getDownloadUrl()) ? course.getVideoUrl() : course.getDownloadUrl();
		if (isEmpty(url)) {
			Toast("该课程暂无下载");
			return;
		}
		// The same Wi-Fi rule as play, using CustomApplication.NO_DOWNLOAD_IVDEO.
		if (!CustomApplication.NO_DOWNLOAD_IVDEO && !Netstat.isWifi(this)) {
			Toast("当前设置仅在WiFi下下载视频");
			return;
		}
		DownloadInfo info = DataSet.getDownloadInfo(downloadTitle());
		// An existing entry in any status blocks a second one for the same title.
		if (info != null) {
			Toast(info.getStatus() == DataSet.FINISH ? "该课程已下载" : "已在下载列表中");
			return;
		}
		if (DataSet.addDownloadInfo(downloadTitle(), absolute(url), course.getCover())) {
			Toast("已加入下载列表");
		} else {
			Toast("无法下载");
		}
	}

	/** Course reply: {success, message, course}. */
	static class CourseInfoReturn {
		private boolean success;
		private String message;
		private CourseDetailsDao course;

		public boolean isSuccess() {
			return success;
		}

		public String getMessage() {
			return message;
		}

		public CourseDetailsDao getCourse() {
			return course;
		}
	}

	public RequestCallBack<String> callBackCourseInfo = new RequestCallBack<String>(this, true) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			CourseInfoReturn data = JsonUtils.jsonObject(CourseInfoReturn.class, responseInfo.result);
			// A failed or empty reply keeps any cached course. The generic failure toast appears
			// only when there is neither a message nor a course to show.
			if (data != null && data.isSuccess() && data.getCourse() != null) {
				course = data.getCourse();
				// A reply without a course id gets the id this screen was opened with before it is
				// saved.
				if (isEmpty(course.getCourseId())) {
					course.setCourseId(id);
				}
				saveCourse();
				show();
			} else if (data != null && !isEmpty(data.getMessage())) {
				Toast(data.getMessage());
			} else if (course == null) {
				Toast("请求失败~");
			}
		}
	};

	/** Collect reply {success, message}: success flips the course's collection state. */
	public RequestCallBack<String> callBackCollection = new RequestCallBack<String>(this, true) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				// getBoolean throws when "success" is missing, and that case is only printed with
				// no toast. course is non-null here because the collect click requires it.
				if (json.getBoolean("success")) {
					// Flipped locally instead of reloading the course.
					course.setCollection(!course.isCollection());
					saveCourse();
					show();
					Toast(course.isCollection() ? "收藏成功~" : "已取消收藏~");
				} else {
					Toast("" + json.optString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** Redeem reply {success, message}: success marks the course redeemed and spends the points. */
	public RequestCallBack<String> callBackExchange = new RequestCallBack<String>(this, true) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				if (json.getBoolean("success")) {
					// Local points drop by the cost, clamped at zero. For example, 15 points and a
					// cost of 20 give 0.
					CustomApplication.Integral = Math.max(0, CustomApplication.Integral - integral());
					course.setExchang(true);
					saveCourse();
					show();
					Toast("兑换成功");
					// the video addresses come with the course once it is redeemed
					AppSercelt.getInstance(TinyCurriculumDetailsActivity.this).actionCourseInfo(id, callBackCourseInfo);
				} else {
					Toast("" + json.optString("message"));
				}
			} catch (Exception e) {
				// Reached when the body is not JSON or lacks "success".
				Toast("兑换未成功");
			}
		}
	};
}
