package air.com.fltrp.unischool.utils;

import air.com.fltrp.unischool.servelt.SimpleServelt;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * * @function:Picasso 载入图片管理类通过网络直接载入图片，设置占位图标。
 */
public class LoadPicture {

	/**
	 * 
	 * @param http
	 *            ：api
	 * @param url
	 *            图片地址
	 * @param imageView
	 *            需要显示得控件
	 * @param mContext
	 *            配置图片的context
	 * @param placeholder
	 *            占位图片
	 */
	public static void avatar(String http, String url, ImageView imageView,
			Context mContext, int placeholder) {
		try {
			if (!url.contains("http")) {
				url = http + url;
			}
			System.out.println(url);
			Picasso.with(mContext).load(url).placeholder(placeholder)
					.into(imageView);
		} catch (Exception e) {
			// Also catches a null url, in which case only the placeholder is shown.
			imageView.setImageResource(placeholder);
		}

	}

	/**
	 * 载入显示图片，使用Picasso.with(context)
	 * 
	 * @param http
	 *            ：api
	 * @param url
	 *            载入图片的网络地址
	 * @param imageView
	 *            需要载入图片的显示控件
	 */
	public static void avatar(String http, String url, ImageView imageView,
			Context mContext) {

		try {
			if (!url.contains("http")) {
				url = http + url;
			}
			System.out.println(url);
			Picasso.with(mContext).load(url).into(imageView);
		} catch (Exception e) {
			// No picture (a null address): a reused view drops the one it showed.
			Picasso.with(mContext).cancelRequest(imageView);
			imageView.setImageDrawable(null);
		}

	}
	
	/**
	 * 设置显示更新版本Picasso library 使用Picasso.with(context)
	 * 
	 * @param url
	 *            载入图片的网络地址
	 * @param imageView
	 *            需要载入图片的显示控件
	 */
	public static void avatar(String url,
			ImageView imageView, Context mContext) {

		try {
			if (!url.contains("http")) {
				// Relative paths are resolved against SimpleServelt.SERVER_ADDRESSS.
				url = SimpleServelt.SERVER_ADDRESSS+url;
			}
			System.out.println(url);
			Picasso.with(mContext).load(url).into(imageView);
		} catch (Exception e) {
		}
		

	}

}
