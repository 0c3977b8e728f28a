/*
 * Builds banner pages for a ViewPager from banner records and routes taps on them to course,
 * questionnaire or activity screens. setData inflates one RelativeLayout per banner into views,
 * which getCount, instantiateItem, getItemPosition and getItem all read, so the caller must call
 * notifyDataSetChanged afterwards. Type "2" banners open the course details screen when logged in
 * and otherwise show the login prompt from dialogHint. Type "3" banners either open the web screen
 * with the banner's url or request activity info, which ActivityInfoCallBack turns into
 * navigation. dialogHint and dialogHintDiamiss share the dialogHint field, so only the most
 * recently built dialog can be dismissed.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.ActivitysDao;
import air.com.fltrp.unischool.Dao.BannersDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.LoginActivity;
import air.com.fltrp.unischool.activity.QuestionWebActivity;
import air.com.fltrp.unischool.activity.TinyCurriculumDetailsActivity;
import air.com.fltrp.unischool.bean.ActivityDetailsReturnBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.Netstat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PicsAdapter extends PagerAdapter {

	/**
	 * Pages in banner order; instantiateItem adds these same instances to the pager, and they also
	 * serve as the page keys.
	 */
	private List<RelativeLayout> views = new ArrayList<RelativeLayout>();
	private Activity mContext;
    private AlertDialog dialogHint;

    public PicsAdapter(Activity mContext) {
        this.mContext = mContext;
        ActivityInfoCallBack.setActivity(mContext);
    }

    @Override
    public int getCount() {
		return (views == null) ? 0 : views.size();
    }
    
    /**
     * Rebuilds every page from banners, in the same order, so page i is banners[i]. banners and
     * each banner's type must be non-null. The pager sees the new pages only after
     * notifyDataSetChanged is called.
     */
    public void setData(List<BannersDao> banners){
    	// Old pages are dropped before rebuilding, so a second setData call replaces the pages
    	// instead of appending to them.
    	try {
	     	views.clear();
		} catch (Exception e) {
		}
			for (int i = 0; i < banners.size(); i++) {
			final BannersDao bannersDao = banners.get(i);
				RelativeLayout page = (RelativeLayout)View.inflate(mContext, R.layout.item_banner_linearlayout, null);
				ImageView iv = (ImageView) page.findViewById(R.id.iv_avatar);
				TextView tv = (TextView) page.findViewById(R.id.tv_title);
				tv.setText(bannersDao.getTitle());
				// Page and image are both screen width by a third of it, a 3:1 strip; for example,
				// a width of 1080 gives 1080 by 360.
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(CustomApplication.width, CustomApplication.width/3);
            	page.setLayoutParams(params);
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// The placeholder is set first, so the page still shows an image when no download
				// runs below.
				iv.setImageResource(R.mipmap.banner);
				// With NO_DOWNLOAD_PICTURE false, the cover loads only on Wi-Fi; with it true, the
				// cover always loads.
				if(CustomApplication.NO_DOWNLOAD_PICTURE == false){
					if(Netstat.isWifi(mContext)){
						try {
							String picUrl = banners.get(i).getLogo();
							// The URL is the server prefix joined directly to the logo path, with
							// no separator added.
							String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
							Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(iv);
							
						} catch (Exception e) {
							iv.setImageResource(R.mipmap.banner);
						}
					}
				}else{
					try {
						String picUrl = banners.get(i).getLogo();
						String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
						Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(iv);
					
					} catch (Exception e) {
						iv.setImageResource(R.mipmap.banner);
					}
				}
				// Only types "2" and "3" get a click listener; a banner of any other type does
				// nothing when tapped.
				if(banners.get(i).getType().equals("2")){
					// The listener reads id, title and logo from the view's tags, not from the
					// loop variable.
					iv.setTag(R.id.tiny_curriculum_id,banners.get(i).getId());
					iv.setTag(R.id.title,banners.get(i).getTitle());
					iv.setTag(R.id.cover,banners.get(i).getLogo());
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// LoginMark is checked at tap time, so logging in after the pages are
							// built takes effect without rebuilding them.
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
								// When not logged in, shows the login prompt, whose OK button
								// opens LoginActivity.
								dialogHint(true, mContext,"");
							}
						}
					});
				} else if(banners.get(i).getType().equals("3")){

					// The whole banner is stored as JSON in the tag and parsed back into a
					// BannersDao on tap.
					iv.setTag(R.id.tiny_curriculum_id, new Gson().toJson(banners.get(i)));
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String json = v.getTag(R.id.tiny_curriculum_id).toString();
							final BannersDao bean=JsonUtils.jsonObject(BannersDao.class, json);
							final String id_ = bean.getId();
							Intent intent = new Intent();
							// A non-empty url opens the web screen with type "1"; a null or empty
							// url sends a GET for the activity id, and the shared callback
							// navigates on success.
							if(!TextUtils.isEmpty(bean.getUrl())){
								intent.setClass(mContext,QuestionWebActivity.class);
								intent.putExtra("id", id_);
								intent.putExtra("type", "1");
								intent.putExtra("url", bean.getUrl());
								intent.putExtra("questionnaireId", bean.getQuestionnaireId());
								mContext.startActivity(intent);
							}else{
								UserServeltTestQingFeng.getInstance(mContext).actionActivityInfo(
										HttpRequest.HttpMethod.GET,id_
										, ActivityInfoCallBack);
							}

						}
					});
				}
				// Added after its listener is set up, so index i in views matches banner i.
				views.add(page);
				
			}
    }
    
    /**
     * Returns null for positions at or past the count; a negative position throws from views.get.
     */
    public Object getItem(int position) {
		return (position < getCount()) ? views.get(position) : null;
	}

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
       // The page given is removed, also one that setData has since replaced.
       ((ViewPager)container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // A page no longer in views is POSITION_NONE, so the pager drops it.
        int index = views.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public Object instantiateItem(View container, int position) {
       // Out-of-range positions add nothing and return a null key.
       if(position < views.size()){
    	   RelativeLayout page = views.get(position);
    	   ((ViewPager)container).addView(page);  
    	   return views.get(position);
       }
       return null;
    }
    
    /**
     * One callback shared by every type "3" banner; it handles the activity-info response.
     */
    public RequestCallBack<String> ActivityInfoCallBack = new RequestCallBack<String>(mContext, true) {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// If parsing yields null, a generic failure toast is shown.
			ActivityDetailsReturnBean data = JsonUtils.jsonObject(ActivityDetailsReturnBean.class,
					responseInfo.result);
			if (data != null) {
				// Only state 200 navigates, and only when info is present; any other state shows
				// the server's message as a toast.
				if (data.getState() == 200) {
					if (data.getInfo() != null) {
						try {
							ActivitysDao bean = data.getInfo();
							// The server's current date is copied onto the activity before saving;
							// a null result throws here, and the outer catch skips navigation.
							bean.setNowDate(data.getResult().getNowDate());
                            try {
                                // A failed local save is only logged; navigation still goes ahead.
                                CustomApplication.dbutils.saveOrUpdate(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
							Intent intent = new Intent();
							// Activity type "2" opens the web questionnaire with the same extras
							// as the banner url path; any other type opens the activity details
							// screen by id.
							if(bean.getActivityType().equals("2")){
								intent.setClass(mContext, QuestionWebActivity.class);
								intent.putExtra("id", bean.getActivityId());
                                intent.putExtra("type", "1");
                                intent.putExtra("url", bean.getActivityUrl());
                                intent.putExtra("questionnaireId", bean.getQuestionnaireId());
								mContext.startActivity(intent);

							}else{
								intent.setClass(mContext,
										ActivityDetailsFragmentActivity.class);
								intent.putExtra("id", bean.getActivityId());
								mContext.startActivity(intent);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(mContext, data.getMessage(), Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(mContext, "请求失败~", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	};

	/***
	 * 显示提示对话框
	 */
	public void dialogHint(final boolean login,final Context mcontext, String content){
		// Only the reference is replaced; an earlier dialog that is still showing is left open and
		// untracked.
		dialogHint = null;
        dialogHint = new AlertDialog.Builder(mcontext).create();
        // show() runs before the custom view is set on the window, so that view replaces the
        // dialog's default content.
        dialogHint.show();
        View v = LayoutInflater.from(mcontext).inflate(R.layout.setting_add_tags_dialg, null);
        ViewUtils.inject(mcontext, v);
        TextView addTagDialgTitle = (TextView) v.findViewById(R.id.add_tag_dialg_title);
        TextView addTagDialgContent = (TextView) v.findViewById(R.id.add_tag_dialg_content);
        dialogHint.getWindow().setContentView(v);
        Window dialogWindow = dialogHint.getWindow();
        // mcontext must be an Activity for this cast; the dialog is 70% of the display width, for
        // example 756 on a 1080-wide screen.
        WindowManager m = ((Activity) mcontext)
                .getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * 0.7);
        dialogWindow.setAttributes(p);
        addTagDialgTitle.setTextSize(14);
        addTagDialgContent.setTextSize(12);
        addTagDialgTitle.setText("提示");
        // The title is hidden, so only the content text is visible.
        addTagDialgTitle.setVisibility(View.GONE);
        // In login mode the text is fixed, No closes the dialog, and OK opens LoginActivity and
        // then closes it; otherwise the given content is shown and no button listeners are set
        // here.
        if(login == true){
        	addTagDialgContent.setText("您还未登录，请先登录~");
            v.findViewById(R.id.add_tag_dialg_no).setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		dialogHintDiamiss();
            	}
            });
            v.findViewById(R.id.add_tag_dialg_ok).setOnClickListener(new View.OnClickListener() {
            	
            	@Override
            	public void onClick(View v) {
            		mcontext.startActivity(new Intent(mcontext,LoginActivity.class));
            		dialogHintDiamiss();

            	}
            });
        }else{
        	addTagDialgContent.setText(content);
        }
	}
	/**
	 * Does nothing when no dialog has been built or it is already closed.
	 */
	public void dialogHintDiamiss() {
		if (dialogHint != null ) {
			if( dialogHint.isShowing()){
				dialogHint.dismiss();	
		    }	
		}
	}
}
