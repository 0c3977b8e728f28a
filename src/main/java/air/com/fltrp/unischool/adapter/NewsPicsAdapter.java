/*
 * Builds carousel pages from banner items and serves them to a ViewPager. setData inflates one
 * page per banner, sets its title, image and click target, and stores it in views. instantiateItem
 * attaches a stored page and returns the page itself as its key. destroyItem detaches it, and
 * getItemPosition reports pages no longer in views as POSITION_NONE so the pager discards them
 * after a data change.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.BannerNewsDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.AOneDetailsActivityNew;
import air.com.fltrp.unischool.utils.Netstat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:轮播图的适配器
 */
public class NewsPicsAdapter extends PagerAdapter {

	private Activity mContext;
	/**
	 * Pages in banner order; index i is pager position i.
	 */
	private List<RelativeLayout> views = new ArrayList<>();// 存放imageview的集合

	public NewsPicsAdapter(Activity mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	/**
	 * Rebuilds every page view from banners, which must not be null. Pages already shown are not
	 * refreshed until the caller notifies the pager.
	 */
	public void setData(List<BannerNewsDao> banners) {
		try {
			views.clear();
		} catch (Exception e) {
		}
		for (int i = 0; i < banners.size(); i++) {
			BannerNewsDao bannersDao = banners.get(i);
			RelativeLayout page = (RelativeLayout) View.inflate(
					mContext, R.layout.item_banner_linearlayout, null);
			ImageView iv = (ImageView) page
					.findViewById(R.id.iv_avatar);
			TextView tv = (TextView) page.findViewById(R.id.tv_title);
			tv.setText(bannersDao.getTitle());
			// One MATCH_PARENT params object is shared by the page and its image, so both fill the
			// pager.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			page.setLayoutParams(params);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// The banner image is set first so it stays when no download is attempted, which
			// happens off Wi-Fi when the flag is false.
			iv.setImageResource(R.mipmap.banner);
			if (!CustomApplication.NO_DOWNLOAD_PICTURE) {
				if (!Netstat.isWifi(mContext)) {
				} else {
					try {
						String picUrl = banners.get(i).getImgUrl();
						// The image path always gets the fixed host prefix, even when it already
						// holds a full URL.
						String url = "http://www.campus-portal.example/"
								+ picUrl;
						Picasso.with(mContext).load(url)
								.placeholder(R.mipmap.banner).into(iv);
					} catch (Exception e) {
						iv.setImageResource(R.mipmap.banner);
					}
				}
			} else {
				try {
					String picUrl = banners.get(i).getImgUrl();
					String url = "http://www.campus-portal.example/"+picUrl;
					Picasso.with(mContext).load(url)
							.placeholder(R.mipmap.banner).into(iv);
				} catch (Exception e) {
					iv.setImageResource(R.mipmap.banner);
				}
			}
			// The banner is serialized at build time and kept in the tag; the click listener
			// passes that JSON as the "bean" extra.
			iv.setTag(new Gson().toJson(banners.get(i)));
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String bean = (String) v.getTag();
					Intent intent = new Intent(mContext,
							AOneDetailsActivityNew.class);
					intent.putExtra("bean", bean);
					mContext.startActivity(intent);
				}
			});
			views.add(page);

		}
	}

	/**
	 * Returns null for a position at or past the end; a negative position throws from views.get.
	 */
	public Object getItem(int position) {
		return position < getCount() ? views.get(position) : null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Keys are the page views themselves, as returned by instantiateItem, so identity
		// comparison suffices.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// The page given is removed, also one that setData has since replaced.
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// A page no longer in views is POSITION_NONE, so the pager drops it.
		int index = views.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// A position beyond the stored pages adds nothing and yields a null key.
		if (position < views.size()) {
			RelativeLayout page = views.get(position);
			((ViewPager) container).addView(page);
			return views.get(position);
		} else {
			return null;
		}
	}
}
