/*
 * Supplies rows for a news list: the caller loads items with AddData and optionally a banner list
 * with AddBanners, and getView binds each AppzyqDao into an item_a_one row. Each row shows a sized
 * logo image, an HTML-rendered title, an optional summary and the publish date. Rows are recycled
 * through a holdView stored as the view's tag. Tapping the logo, title or summary serializes the
 * item at that row's position to JSON and opens AOneDetailsActivityNew with it under the "bean"
 * extra.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.AppzyqDao;
import air.com.fltrp.unischool.Dao.BannerNewsDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.AOneDetailsActivityNew;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.utils.Netstat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AOneAdapter extends MyCustomAdpter {
	private Activity mContext;
	/**
	 * Public so callers can read it; getCount, getItem and getView all index into this list, so
	 * its size is the row count.
	 */
	public List<AppzyqDao> mlist = new ArrayList<>();// 存储新闻对象的集合
	/**
	 * Only read by the first-row check in getView; its contents are never bound to a view.
	 */
	private List<BannerNewsDao> banners = new ArrayList<>();// 存储BannerNewsDao新闻对象的集合

	public AOneAdapter(Activity mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * 加载banner
	 * 
	 * @param banners
	 */
	public void AddBanners(List<BannerNewsDao> banners) {
		// Keeps the caller's list itself, not a copy. Null is accepted because getView checks
		// banners for null before using it.
		this.banners = banners;
	}

	/**
	 * 添加新闻数据
	 * 
	 * @param list
	 * @param addData
	 */
	public void AddData(List<AppzyqDao> list, int addData) {
		// A zero flag replaces the content and any other value appends, e.g. AddData(page2, 1)
		// after 10 items gives 20 rows. A null list only has an effect when the flag is zero,
		// where it empties the list.
		if (addData == 0) {
			mlist.clear();
		}
		if (list != null) {
			mlist.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row index, not the item, across
		// AddData calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holdView h = null;
		if (convertView == null) {
			h = new holdView();
			convertView = View.inflate(mContext, R.layout.item_a_one, null);
			convertView.setTag(h);
		} else {
			h = (holdView) convertView.getTag();
		}
		// Injection runs for reused holders too, binding the fields to the views of this
		// convertView again.
		ViewUtils.inject(h, convertView);
		// Every branch below leaves rltl hidden, so the banner container is not shown in any row.
		h.rltl.setVisibility(View.GONE);
		if (position == 0) {
			if (banners != null && banners.size() > 0) {
				h.rltl.setVisibility(View.GONE);
			}
		} else {
			h.rltl.setVisibility(View.GONE);
		}
	
		final AppzyqDao dao = mlist.get(position);

		// The cast requires ivLogo's parent to be a LinearLayout; width and height come from the
		// application-wide values, so every logo gets the same size.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) h.ivLogo.getLayoutParams();
		layoutParams.width = CustomApplication.width;
		layoutParams.height = CustomApplication.heightItem;
		h.ivLogo.setLayoutParams(layoutParams);

		// With NO_DOWNLOAD_PICTURE false the image is fetched only on Wi-Fi; with it true it is
		// fetched on any network. The URL is a fixed host plus the item's url path and logo name,
		// and the banner mipmap shows while loading or if building the request throws.
		if (!CustomApplication.NO_DOWNLOAD_PICTURE) {
			if (Netstat.isWifi(mContext)) {
				try {
					String logo = dao.getLogo() ;
					String url ="http://www.school-portal.example/"+dao.getUrl()+logo;
					System.out.println(url);
					Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(h.ivLogo);
				} catch (Exception e) {
					h.ivLogo.setImageResource(R.mipmap.banner);
				}
				}
		} else {
			try {
				String logo =dao.getLogo() ;
				String url ="http://www.school-portal.example/"+dao.getUrl()+logo;
				System.out.println(url);
				Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(h.ivLogo);
			} catch (Exception e) {
				h.ivLogo.setImageResource(R.mipmap.banner);
			}

		}
		// Prefixing an empty string turns a null title into the text "null" rather than passing
		// null to fromHtml; the date below is built the same way.
		h.tvTitle.setText(Html.fromHtml("" + dao.getTitle()));
		h.tvContext.setVisibility(View.GONE);
		// The summary line is shown only when the summary is non-empty, and it is rendered as
		// HTML.
		if (TextUtils.isEmpty(dao.getSummary())) {
			h.tvContext.setVisibility(View.GONE);
		} else {
			h.tvContext.setVisibility(View.VISIBLE);
			h.tvContext.setText(Html.fromHtml(dao.getSummary()));
		}
			h.tvTime.setText("" + dao.getPublicdate());

		// Each of the three listeners reads mlist at click time with the captured position, so it
		// opens whatever item holds that index when tapped, sent as Gson JSON.
		h.ivLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击要跳转到的页面
				Intent intent = new Intent(mContext, AOneDetailsActivityNew.class);
				intent.putExtra("bean", new Gson().toJson(mlist.get(position)));
				mContext.startActivity(intent);
			}
		});
		h.tvContext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击要跳转到的页面
				Intent intent = new Intent(mContext, AOneDetailsActivityNew.class);
				intent.putExtra("bean", new Gson().toJson(mlist.get(position)));
				mContext.startActivity(intent);
			}
		});

		h.tvTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击要跳转到的页面
				Intent intent = new Intent(mContext, AOneDetailsActivityNew.class);
				intent.putExtra("bean", new Gson().toJson(mlist.get(position)));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class holdView {

		@ViewInject(R.id.tv_title)
		TextView tvTitle;
		@ViewInject(R.id.tv_context)
		TextView tvContext;
		@ViewInject(R.id.tv_time)
		TextView tvTime;
		@ViewInject(R.id.iv_logo)
		ImageView ivLogo;
		@ViewInject(R.id.rltl)
		RelativeLayout rltl;

		@ViewInject(R.id.view_pager)
		private ViewPager view_pager;

		@ViewInject(R.id.NewsTitle)
		private TextView newsTitle;

		@ViewInject(R.id.dotgroup)
		private LinearLayout ll_dotGroup;


	}

}
