/*
 * Shows the user's collected news items as list rows, loads each logo, opens a detail screen on
 * tap and deletes an item through a server request. AddData fills mlist and getView binds each row
 * and attaches its listeners. A tap on the delete icon stores the row index in pos, builds a
 * CollectionBean from the item and sends it with CollectionCallBack. When the reply reports
 * success, the callback removes the entry at pos from mlist and redraws the list, so pos is state
 * shared between the click and the reply.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.NewCollectionDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.AOneDetailsActivityNew;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.bean.CollectionBean;
import air.com.fltrp.unischool.bean.NullReturnBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.Netstat;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionNewsAdapter extends MyCustomAdpter {
	private Activity mContext;
	/**
	 * Row data; click listeners read it by position when the tap happens, not when the row was
	 * bound.
	 */
	public List<NewCollectionDao> mlist = new ArrayList<>();

	public MyCollectionNewsAdapter(Activity mContext, Boolean collect) {
		super();
		this.mContext = mContext;
		// Hands the activity to the delete callback; the field already exists here because field
		// initializers run after super() and before the rest of the constructor body.
		CollectionCallBack.setActivity(mContext);
	}

	/**
	 * An addData of 0 replaces the contents and any other value appends. For example,
	 * AddData(page, 0) shows just page, and a following AddData(next, 1) adds next after it. A
	 * null list after a 0 leaves the list empty.
	 */
	public void AddData(List<NewCollectionDao> list, int addData) {
		if (addData == 0) {
			mlist.clear();
		}
		if (list != null)
			mlist.addAll(list);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holdView h;
		if (convertView == null) {
			h = new holdView();
			convertView = View.inflate(mContext, R.layout.item_a_one_collect,
					null);
			convertView.setTag(h);
		} else {
			h = (holdView) convertView.getTag();
		}
		// Injection runs for new and recycled rows alike, so the holder's fields are bound either
		// way.
		ViewUtils.inject(h, convertView);

		final NewCollectionDao dao = mlist.get(position);
		// When the flag is false the logo loads only on Wi-Fi, and off Wi-Fi the image view keeps
		// whatever it already showed; when the flag is true the logo always loads.
		if (!CustomApplication.NO_DOWNLOAD_PICTURE) {
			if (!Netstat.isWifi(mContext)) {
			} else {
				try {
					String picUrl = dao.getLogo();
					String url = picUrl;
					// A logo path without "http" gets the fixed host prefix. A null logo throws
					// here, and the catch shows the banner image instead.
					if (!picUrl.contains("http")) {
						url = "http://www.campus-portal.example/" + picUrl;
					}
					System.out.println(url);
					Picasso.with(mContext).load(url)
							.placeholder(R.mipmap.banner).into(h.ivLogo);

				} catch (Exception e) {
					h.ivLogo.setImageResource(R.mipmap.banner);
				}

			}

		} else {
			try {
				String picUrl = dao.getLogo();
				String url = picUrl;
				if (!picUrl.contains("http")) {
					url = "http://www.campus-portal.example/" + picUrl;
				}
				System.out.println(url);
				Picasso.with(mContext).load(url)
						.placeholder(R.mipmap.banner).into(h.ivLogo);

			} catch (Exception e) {
				h.ivLogo.setImageResource(R.mipmap.banner);
			}
		}
		// Appending "" turns a null title into the text "null". Html.fromHtml renders any markup
		// in the title.
		h.tvTitle.setText(Html.fromHtml(dao.getTitle() + "" ));
		h.tvTime.setText(dao.getPublicdate() + "");
		h.ivLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AOneDetailsActivityNew.class);
				// The item is serialized to JSON and passed as the "bean" extra for the detail
				// screen.
				intent.putExtra("bean", new Gson().toJson(mlist.get(position)));
				mContext.startActivity(intent);
			}
		});
		h.ivLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AOneDetailsActivityNew.class);
				intent.putExtra("bean", new Gson().toJson(mlist.get(position)));
				mContext.startActivity(intent);
			}
		});

		h.tvTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AOneDetailsActivityNew.class);
				intent.putExtra("bean", new Gson().toJson(mlist.get(position)));
				mContext.startActivity(intent);
			}
		});

		h.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recorded so the callback knows which entry to remove once the server answers.
				pos = position;
				Collection(dao);
			}
		});

		return convertView;
	}

	class holdView {
		@ViewInject(R.id.iv_logo)
		ImageView ivLogo;
		@ViewInject(R.id.tv_title)
		TextView tvTitle;
		@ViewInject(R.id.tv_time)
		TextView tvTime;
		@ViewInject(R.id.iv_delete)
		ImageView iv_delete;
	}

	// position of the item whose deletion is pending
	int pos = 0;

	/**
	 * Copies the item's fields into a CollectionBean along with the fixed codes "1" and "0", then
	 * sends it with the shared callback.
	 */
	private void Collection(NewCollectionDao bean) {
		CollectionBean beanCollection = new CollectionBean(
				bean.getTargetId(), "1", bean.getUrl(), "0",
				bean.getTitle(), bean.getLogo(),
				bean.getSummary(), bean.getHitcount(),
				bean.getPublicdate());
		UserServelt.getInstance(mContext).actionCollection(beanCollection,
				CollectionCallBack);

	}

	public RequestCallBack<String> CollectionCallBack = new RequestCallBack<String>(
			mContext, true) {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			NullReturnBean data = JsonUtils.jsonObject(
					NullReturnBean.class,
					responseInfo.result);
			// An unparsable reply shows a request-failed toast, a reply with success false shows
			// the server's message, and only success removes the row.
			if (data != null) {
				if (data.isSuccess()) {
					UtilsGm.Toast("删除成功~");
					// Removes the entry at the index recorded at tap time, then
					// notifyDataSetChanged redraws the rows.
					mlist.remove(pos);
					notifyDataSetChanged();
				} else {
					UtilsGm.Toast(data.getMessage());
				}
			} else {
				UtilsGm.Toast("请求失败");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	};



}
