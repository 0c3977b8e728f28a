/*
 * Holds public static integer codes and string values for use from other classes; the five integer
 * codes are all distinct values.
 */
package air.com.fltrp.unischool;

public class Constant {


	/**
	 * 更换头像
	 */
	public static final int SELECT_PHOTO = 30;
	public static final int CHANGE_PERSON_MESSAGE = 1;
	public static final int CHANGE_ATTEND = 10;
	/**
	 * 选择文件
	 */
	public static final int SELECT_FILE = 100;
	/**
	 * 扫描二维码
	 */
	public static final int SCANNING_REQUEST_CODE = 400;

	public static String MARK_THIS = "Shareperferences";
	public static final String APP_ID_WX_PAY = "YOUR_WX_APP_ID";// 微信支付ID

}
