package air.com.fltrp.unischool.servelt;

import android.app.Activity;

/**
 * 学校信息接口调用
 */
public class nullServeltTestQingFeng extends SimpleServeltTestQingFeng {
	private static final String SUFFIXINTERFACE ="";
	private static nullServeltTestQingFeng instance;
	private Activity activity=null;
	public nullServeltTestQingFeng (Activity activity) {	
		this.activity=activity;		
	}
	
	/**
	 * Only the first call creates the instance; each call hands it the activity that asks.
	 */
	public static nullServeltTestQingFeng getInstance(Activity activity){
		if (instance==null){
			instance=new nullServeltTestQingFeng(activity);
		}
		instance.activity = activity;
		return instance;
	}
	
	
	/**
	 * 学校信息接口调用
	 * @param countryCode
	 * @param callBack
	 */
	public void actionSchool(String countryCode,RequestCallBack <String>  callBack){
		
		String inter="school";
		// The key sent is countyCode, which differs from the Java parameter name; changing it
		// changes the request.
		String[] keys=new String[]{"countyCode"};
		String[] values=new String[]{countryCode};
		HttpSend(activity,inter, keys,values, callBack);
	}
	
}
