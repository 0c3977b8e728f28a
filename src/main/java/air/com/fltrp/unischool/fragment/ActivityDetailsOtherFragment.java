/*
 * Shows the second page of the activity detail screen and sends each of its five entries to
 * another screen. It gets its data through the static
 * ActivityDetailsFragmentActivity.activityDetailsFragmentActivity reference and the static admin
 * flag: the cached activity Bean, the id and userStatus_. onCreateView injects the views, sets
 * which entries are visible and hooks a one-shot layout listener that shares this page's height
 * with the host pager; setBean later redraws the visibility. Every click first requires
 * CustomApplication.LoginMark. The attachment and guest entries fetch data first and then open
 * their screen whether the request succeeded or failed.
 */
package air.com.fltrp.unischool.fragment;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.ActivitysDao;
import air.com.fltrp.unischool.Dao.AttachmentDao;
import air.com.fltrp.unischool.Dao.BeforGuestsDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.BeForeGuestsActivity;
import air.com.fltrp.unischool.activity.EditEnrollInfoActivity;
import air.com.fltrp.unischool.activity.InterActiveActivity;
import air.com.fltrp.unischool.activity.LookAttachmentActivity;
import air.com.fltrp.unischool.activity.MyProblemActivityNew;
import air.com.fltrp.unischool.base.BaseFragment;
import air.com.fltrp.unischool.bean.AttachmentReturnBean;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Second tab of the activity detail screen: the event wall, attachments, guests, the enrollment
 * contact and the user's questions for this activity. Which entries show depends on the cached
 * activity (wall present), the user's status (enrolled) and the admin flag of
 * ActivityDetailsFragmentActivity.
 */
public class ActivityDetailsOtherFragment extends BaseFragment {
	/**
	 * Root of the page. It is measured for the pager height, and a null value means onCreateView
	 * has not run yet.
	 */
	@ViewInject(R.id.ll_other)
	private LinearLayout llOther;
	@ViewInject(R.id.tv_other_wall)
	private TextView tvWall;
	@ViewInject(R.id.tv_other_attachment)
	private TextView tvAttachment;
	@ViewInject(R.id.tv_other_guests)
	private TextView tvGuests;
	@ViewInject(R.id.tv_other_enroll_info)
	private TextView tvEnrollInfo;
	@ViewInject(R.id.tv_other_problem)
	private TextView tvProblem;

	/**
	 * Refreshed from host.Bean on each showItems run, so it stays null while no host or cached
	 * activity exists. The wall click reads it with null checks.
	 */
	public ActivitysDao Bean;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_activity_details_other, container, false);
		// Must run before showItems and setLinearlayout, which use llOther and the TextViews. It
		// also binds clickMethod through its @OnClick ids.
		ViewUtils.inject(this, view);
		showItems();
		setLinearlayout();
		return view;
	}

	/**
	 * Records this page's height as heightOther once it is laid out, and makes the host pager tall
	 * enough for the taller of the two pages.
	 */
	private void setLinearlayout() {
		// The listener fires after layout, when getHeight returns the measured height instead of
		// 0.
		llOther.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on its first call, so the height is reported once per created view.
				// Later content changes do not re-measure it.
				llOther.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ActivityDetailsFragmentActivity host = ActivityDetailsFragmentActivity.activityDetailsFragmentActivity;
				// The static reference may be unset; then neither the height nor the pager is
				// touched.
				if (host == null) {
					return;
				}
				int height = llOther.getHeight();
				host.heightOther = height;
				ViewGroup.LayoutParams params = host.viewPager.getLayoutParams();
				// The pager only grows. With heightOther 800 and heightAbout 600 a pager at 500
				// becomes 800, while one at 900 stays 900. wrap_content and match_parent are
				// negative, so they are always replaced by a pixel value.
				int wanted = Math.max(height, host.heightAbout);
				if (params.height < wanted) {
					params.height = wanted;
					host.viewPager.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * Called by the detail screen once the permission reply (admin, status) has arrived. The
	 * screen stores the status right after this call, so the entries are redrawn on the next loop
	 * turn.
	 */
	public void setBean() {
		// Before onCreateView there is no view to redraw, and onCreateView calls showItems itself.
		if (llOther == null) {
			return;
		}
		// View.post queues the Runnable on the main thread. If the view is not yet attached, it
		// runs once attachment happens.
		llOther.post(new Runnable() {
			@Override
			public void run() {
				showItems();
			}
		});
	}

	private void showItems() {
		if (llOther == null) {
			return;
		}
		ActivityDetailsFragmentActivity host = ActivityDetailsFragmentActivity.activityDetailsFragmentActivity;
		Bean = host == null ? null : host.Bean;
		boolean admin = ActivityDetailsFragmentActivity.admin;
		// A userStatus_ of 1 or more counts as enrolled; 0, a negative value or a missing host
		// counts as not enrolled.
		boolean enrolled = host != null && host.userStatus_ >= 1;
		// A wall counts only with a nonempty wall id other than "0". For example "15" shows the
		// entry, while "" or "0" hides it.
		boolean wall = Bean != null && !UtilsGm.isEmpty(Bean.getWallId()) && !"0".equals(Bean.getWallId());
		// The attachment and guest entries are never hidden here and keep the visibility set in
		// the layout.
		tvWall.setVisibility(wall && (admin || enrolled) ? View.VISIBLE : View.GONE);
		tvEnrollInfo.setVisibility(enrolled ? View.VISIBLE : View.GONE);
		// Admins see the question entry even when they are not enrolled.
		tvProblem.setVisibility(admin || enrolled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns null when the host reference is unset, and the intents and requests then carry a
	 * null id.
	 */
	private String activityId() {
		ActivityDetailsFragmentActivity host = ActivityDetailsFragmentActivity.activityDetailsFragmentActivity;
		return host == null ? null : host.id;
	}

	@OnClick({ R.id.tv_other_wall, R.id.tv_other_attachment, R.id.tv_other_guests,
			R.id.tv_other_enroll_info, R.id.tv_other_problem })
	public void clickMethod(View view) {
		// Without login, every entry shows the login question instead. Passing true makes
		// dialogHintLogin replace the empty message with that question and route OK to the login
		// screen.
		if (!CustomApplication.LoginMark) {
			dialogHintLogin(true, getActivity(), "");
			return;
		}
		// Read at click time, so it follows the current host rather than the one present when the
		// view was created.
		String id = activityId();
		switch (view.getId()) {
		case R.id.tv_other_wall:
			Intent intentWall = new Intent(getActivity(), InterActiveActivity.class);
			intentWall.putExtra("id", id);
			// A missing Bean yields empty strings instead of null extras.
			intentWall.putExtra("bg", Bean == null ? "" : Bean.getWallBg());
			String title = Bean == null ? "" : Bean.getWallName();
			// The title falls back to the activity title when the wall name is null or empty.
			if (isEmpty(title) && Bean != null) {
				title = Bean.getActivityTitle();
			}
			intentWall.putExtra("title", title);
			startActivity(intentWall);
			break;
		case R.id.tv_other_attachment:
			// The attachment screen opens only from the callback, so it receives the list just
			// fetched.
			AppSercelt.getInstance(getActivity()).actionActivityAttachment(id, attachmentCallBack());
			break;
		case R.id.tv_other_guests:
			// The id is captured by guestCallBack, so the cache delete and the opened screen use
			// the same activity even if the host changes meanwhile.
			UserServeltTestQingFeng.getInstance(getActivity()).actionGuest(HttpRequest.HttpMethod.GET, id,
					guestCallBack(id));
			break;
		case R.id.tv_other_enroll_info:
			Intent intentEnroll = new Intent(getActivity(), EditEnrollInfoActivity.class);
			intentEnroll.putExtra("id", id);
			startActivity(intentEnroll);
			break;
		case R.id.tv_other_problem:
			Intent intentProblem = new Intent(getActivity(), MyProblemActivityNew.class);
			intentProblem.putExtra("type", 1);
			intentProblem.putExtra("activityId", id);
			startActivity(intentProblem);
			break;
		default:
			break;
		}
	}

	/** Opens the attachments with the list just fetched (an empty list when the fetch failed). */
	private void openAttachments(List<AttachmentDao> list) {
		// The reply may arrive after the fragment has been detached; without an activity no Intent
		// can be built, so the result is dropped.
		if (getActivity() == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), LookAttachmentActivity.class);
		intent.putExtra("id", activityId());
		intent.putExtra("admin", ActivityDetailsFragmentActivity.admin);
		// A null list adds no bundle, so the screen gets only id and admin. An empty but non-null
		// list is still bundled.
		if (list != null) {
			Bundle bundle = new Bundle();
			// The declared List type is not Serializable, so the list is copied into an ArrayList
			// to satisfy putSerializable.
			bundle.putSerializable("list", new ArrayList<AttachmentDao>(list));
			intent.putExtra("bundle", bundle);
		}
		startActivity(intent);
	}

	private RequestCallBack<String> attachmentCallBack() {
		return new RequestCallBack<String>(getActivity(), false) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				AttachmentReturnBean data = JsonUtils.jsonObject(AttachmentReturnBean.class, responseInfo.result);
				// A failed parse, success false and an HTTP failure all end as a null list, which
				// opens the screen without one.
				openAttachments(data != null && data.isSuccess() ? data.getAttachment() : null);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				openAttachments(null);
			}
		};
	}

	/**
	 * The guest screen reads only the local cache, so the guests are fetched and cached here
	 * first; it opens on failure too and then shows what was cached before.
	 */
	private RequestCallBack<String> guestCallBack(final String id) {
		return new RequestCallBack<String>(getActivity(), false) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				GuestReturn data = JsonUtils.jsonObject(GuestReturn.class, responseInfo.result);
				// Only state 200 replaces the cache. Any other reply leaves the earlier guests in
				// place and shows the server message when there is one.
				if (data != null && data.getState() == 200) {
					try {
						// Deleting this activity's rows first stops repeated fetches from piling
						// up duplicates. A null data list leaves the activity with no cached
						// guests.
						CustomApplication.dbutils.delete(BeforGuestsDao.class, WhereBuilder.b("activityId", "=", id));
						if (data.getData() != null) {
							for (BeforGuestsDao guest : data.getData()) {
								CustomApplication.dbutils.save(guest);
							}
						}
					} catch (Exception e) {
						// A database error is only logged, and the screen still opens with
						// whatever rows remain.
						e.printStackTrace();
					}
				} else if (data != null && !isEmpty(data.getMessage())) {
					Toast(getActivity(), data.getMessage());
				}
				// Opened after the cache write, so the guest screen reads the new rows.
				openGuests(id);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// On failure the screen opens with whatever guests were cached earlier.
				openGuests(id);
			}
		};
	}

	private void openGuests(String id) {
		// Like openAttachments, a late reply after detach opens nothing.
		if (getActivity() == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), BeForeGuestsActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/** Reply of the guest list: {state, message, data:[BeforGuestsDao]}. */
	static class GuestReturn {
		private int state;
		private String message;
		private List<BeforGuestsDao> data;

		public int getState() {
			return state;
		}

		public String getMessage() {
			return message;
		}

		public List<BeforGuestsDao> getData() {
			return data;
		}
	}
}
