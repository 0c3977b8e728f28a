/*
 * Fetches JSON listings and banners from fixed paths on the portal host through the int-typed
 * HttpSend overload, which issues a GET without adding the token. Like AppSercelt, getInstance
 * rebinds the activity on each call.
 */
package air.com.fltrp.unischool.servelt;

import android.app.Activity;

public class NewsSercelt extends SimpleServelt {
	public static final String SUFFIXINTERFACE = "http://www.portal.example/";
	private static NewsSercelt instance;
	private Activity activity = null;

	public NewsSercelt(Activity activity) {
		super();
		this.activity = activity;
	}

	public static NewsSercelt getInstance(Activity activity) {
		if (instance == null) {
			instance = new NewsSercelt(activity);
		}
		// Requests use the screen that asks now, not the first one.
		instance.activity = activity;
		return instance;
	}

	/**
	 * 资源与技术-广播-提取ID和NID
	 * 
	 * @param callBack
	 */
	public void actionListIdNid(RequestCallBack<String> callBack) {
		String url = "appjson/appzyq";
		// keys has one empty entry and values none, so getParams finds the lengths unequal and the
		// request carries no parameters.
		HttpSend(1, activity, url,new String[]{""},new String[]{},callBack);
	}

	public void actionListup(String id,int index, RequestCallBack<String> callBack) {
		String url = "";
		// Page 0 is the directory itself, and page n maps to index_(n+1).shtml, so id 12 with
		// index 1 requests appjson/appzyq/12/index_2.shtml.
		if (index==0) {
			url = "appjson/appzyq/"+ id+"/";
		}else {
			url = "appjson/appzyq/"+ id+"/index_"+(index+1)+".shtml";
		}
		HttpSend(1, activity, url,new String[]{""},new String[]{},callBack);
	}

	public void actionListDown(String nid,String index,  RequestCallBack<String> callBack) {
		// index must parse as an int, or Integer.parseInt throws NumberFormatException; "0" gives
		// index_1.shtml.
		String url = "unischool/catalog/"+ nid+"/Json/index_"+(Integer.parseInt(index)+1)+".shtml";
		HttpSend(1, activity, url,new String[]{""},new String[]{},callBack);
	}
	public void actionNewBanner(RequestCallBack<String> callBack) {
		String url = "appjson/appzyq/banner/";
		HttpSend(1, activity, url,new String[]{""},new String[]{},callBack);
	}
	
}
