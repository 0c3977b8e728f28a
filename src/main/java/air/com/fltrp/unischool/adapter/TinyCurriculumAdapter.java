/*
 * Builds a list whose row 0 is a placeholder and where each later row is a course section with a
 * horizontally paged set of course tiles. Each tile is built in code from an image and a title and
 * tagged with the course id, section name and cover; tapping it opens course details when logged
 * in. Each row's "more" button opens the section's column screen under the same login check. Every
 * getView call inflates a new view and ignores convertView.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.BannersDao;
import air.com.fltrp.unischool.Dao.CourseDao;
import air.com.fltrp.unischool.Dao.CourseListDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.TinyCurriculumColumnActivity;
import air.com.fltrp.unischool.activity.TinyCurriculumDetailsActivity;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.utils.Netstat;
import air.com.fltrp.unischool.view.RoundImageView;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TinyCurriculumAdapter extends MyCustomAdpter {

	private List<CourseListDao> list;
	private Activity mContext;
	private List<BannersDao> banners = new ArrayList<BannersDao>();

	/**
	 * The lists are stored as given; list must be non-null because getCount calls size on it.
	 */
	public TinyCurriculumAdapter(List<CourseListDao> list, Activity mContext, List<BannersDao> banners) {
		this.list = list;
		this.mContext = mContext;
		this.banners = banners;
	}

	@Override
	public int getCount() {
		// One extra row for the header: 3 sections give 4 rows.
		return  list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 is the placeholder; row n shows list[n-1], as in getView.
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, because convertView is never reused.
		holdView h = new holdView();
		if(position == 0){
			// Both branches inflate the same empty view; only when there are no banners is it also
			// hidden with GONE and given the holder.
			if(banners != null && banners.size() > 0){
				convertView = View.inflate(mContext, R.layout.null_view, null);
			}else{
				convertView = View.inflate(mContext, R.layout.null_view, null);
				convertView.setTag(h);
				ViewUtils.inject(h, convertView);
	    		convertView.setVisibility(View.GONE);
	    	}
		}else{
			convertView = View.inflate(mContext, R.layout.item_tiny_curriculum, null);
			convertView.setTag(h);
			ViewUtils.inject(h, convertView);
			// Row n shows section n-1; for example, row 2 reads list[1].
			List<CourseDao> courses = list.get(position - 1).getCourses();
			// covers and titles are parallel to courses, index for index.
			String[] covers = new String[courses.size()];
			int i = 0;
			for (i = 0; i < courses.size(); i++) {
				covers[i] = courses.get(i).getCover();
			}
			String[] titles = new String[courses.size()];
			for (i = 0; i < courses.size(); i++) {
				titles[i] = courses.get(i).getCourseTitle();
			}
			RoundImageView[] imageViews = new RoundImageView[covers.length];
			TextView[] textViews = new TextView[titles.length];
			LinearLayout[] linearLayouts = new LinearLayout[covers.length];
			for (i = 0; i < imageViews.length; i++) {
				RoundImageView imageView = new RoundImageView(mContext);
				// Each tile asks for the screen width and heightItem with weight 1.
				LinearLayout.LayoutParams layoutParamsIv = new LinearLayout.LayoutParams(CustomApplication.width,
						CustomApplication.heightItem, 1.0f);
				imageView.setLayoutParams(layoutParamsIv);
				// Margins are set on the params object the image already holds, so they apply at
				// its next layout.
				layoutParamsIv.setMargins(1, 1, 1, 1);
				imageView.setBorderRadius(4);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageViews[i] = imageView;
				// The placeholder stays unless a download below replaces it.
				imageView.setImageResource(R.mipmap.banner);
				// With NO_DOWNLOAD_PICTURE false, covers load only on Wi-Fi; with it true, they
				// always load.
				if(CustomApplication.NO_DOWNLOAD_PICTURE == false){
					if(Netstat.isWifi(mContext)){
						try {
							String picUrl = courses.get(i).getCover();
							String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
							Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(imageView);
							
						} catch (Exception e) {
							imageView.setImageResource(R.mipmap.banner);
						}
					}
				}else{
					try {
						String picUrl = courses.get(i).getCover();
						String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
						Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(imageView);
						
					} catch (Exception e) {
						imageView.setImageResource(R.mipmap.banner);
					}
				}
				TextView tvView = new TextView(mContext);
				LinearLayout.LayoutParams layoutParamsTv = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textViews[i] = tvView;
				tvView.setTextColor(mContext.getResources().getColor(R.color.gray_qian_99_interactive));
				tvView.setText(titles[i]);
				tvView.setGravity(Gravity.CENTER);
				tvView.setPadding(15, 15, 15, 15);
				tvView.setLayoutParams(layoutParamsTv);
				LinearLayout linearLayout = new LinearLayout(mContext);
				LinearLayout.LayoutParams layoutParamsll = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				linearLayout.setLayoutParams(layoutParamsll);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.addView(imageView);
				linearLayout.addView(tvView);
				linearLayouts[i] = linearLayout;
				// The title tag holds the section name, not the course title, so the details
				// screen receives the section name as "title".
				linearLayout.setTag(R.id.tiny_curriculum_id,list.get(position - 1).getCourses().get(i).getCourseId());
				linearLayout.setTag(R.id.title,list.get(position - 1).getName());
				linearLayout.setTag(R.id.cover,list.get(position - 1).getCourses().get(i).getCover());
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Login is checked at tap time; when not logged in, dialogHint is called
						// in login mode.
						if(CustomApplication.LoginMark == true){
							String courseId = (String) v.getTag(R.id.tiny_curriculum_id);
							String courseTitle = (String) v.getTag(R.id.title);
							String cover = (String) v.getTag(R.id.cover);
							Intent intent = new Intent(mContext,TinyCurriculumDetailsActivity.class);
							intent.putExtra("id", courseId);
							intent.putExtra("title", courseTitle);
							intent.putExtra("cover", cover);
							mContext.startActivity(intent);
							mContext.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

						}else{
							dialogHint(true, mContext,"");
						}
					}
				});
			}
			// The tiles are handed to MyTinyCurriculumViewPagerAdapter in course order.
			h.viewPager.setAdapter(new MyTinyCurriculumViewPagerAdapter(linearLayouts));
			h.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			h.tvTitle.setText(list.get(position - 1).getName());
			// The final position captures this row's section, so "more" opens that section's id
			// and name.
			h.tvMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(CustomApplication.LoginMark == true){
						Intent intent = new Intent(mContext,TinyCurriculumColumnActivity.class);
						intent.putExtra("id", list.get(position - 1).getSectionId());
						intent.putExtra("name", list.get(position - 1).getName());
						mContext.startActivity(intent);

					}else{
						dialogHint(true, mContext,"");
					}

				}
			});
		}
		return convertView;
	}

	/**
	 * The holder is injected from the row layout; getView uses only tvMore, tvTitle and viewPager.
	 */
	class holdView {
		@ViewInject(R.id.view_pager)
		private ViewPager view_pager;
		@ViewInject(R.id.tv_more)
		TextView tvMore;
		@ViewInject(R.id.tv_title)
		TextView tvTitle;

		@ViewInject(R.id.viewPager)
		ViewPager viewPager;


		@ViewInject(R.id.dotgroup)
		private LinearLayout ll_dotGroup;
		@ViewInject(R.id.NewsTitle)
		private TextView newsTitle;
		@ViewInject(R.id.ll_more)
		private LinearLayout ll_more;
		@ViewInject(R.id.ll_item_bottom)
		private LinearLayout ll_item_bottom;
		@ViewInject(R.id.rltl)
		RelativeLayout rltl;
		@ViewInject(R.id.tv_time)
		TextView tvTime;
		@ViewInject(R.id.viewGroup)
		ViewGroup group;
	}
	
}
