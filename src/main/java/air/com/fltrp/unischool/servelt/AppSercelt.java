/*
 * Wraps the server's app/ endpoints as one method each: every method joins the app/ prefix with an
 * endpoint name, builds parallel key and value arrays and passes them, with the current activity,
 * to an inherited HttpSend. Methods without an HttpMethod go through the overload that appends the
 * stored token and posts to SERVER_ADDRESSS. Methods that take an HttpMethod use that verb
 * instead, and the token is still appended. getInstance rebinds the activity on each call, so the
 * token is read through whichever screen called it last. Results arrive only through the
 * RequestCallBack passed in.
 */
package air.com.fltrp.unischool.servelt;

import android.app.Activity;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class AppSercelt extends SimpleServelt {
	/**
	 * Prefix joined to every endpoint name; HttpSend then puts it after SERVER_ADDRESSS, so login
	 * resolves to SERVER_ADDRESSS + app/login.
	 */
	private static final String SUFFIXINTERFACE = "app/";
	/**
	 * Shared instance created lazily by getInstance; the public constructor still allows separate
	 * instances that do not share this activity binding.
	 */
	private static AppSercelt instance;
	/**
	 * Context handed to HttpSend for reading the token; replaced on every getInstance call.
	 */
	private Activity activity = null;

	public AppSercelt(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Creates the instance on first use and afterwards returns the same object.
	 */
	public static AppSercelt getInstance(Activity activity) {
		if (instance == null) {
			instance = new AppSercelt(activity);
		}
		// Requests use the screen that asks now, not the first one.
		instance.activity = activity;
		return instance;
	}

	/**
	 * 获取验证码
	 * <p>
	 * 注册 type=1 忘记密码 type=2 注册时type=1
	 * 
	 * @param callBack
	 */
	public void actionGetCode(String mobile, String type,
			RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "sendCode";
		// Keys and values are matched by position and must have the same length, because getParams
		// drops every pair when the lengths differ; HttpSend appends token as the third pair here.
		String[] keys = { "mobile", "type" };
		String[] values = { mobile, type };
		HttpSend(activity, url, keys, values, callBack);
	}

	/**
	 * 发送验证码（快捷登陆用）
	 * 
	 * @param callBack
	 */
	public void actionsendCodeByQuickLogin(String mobile,
			RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "sendCodeByQuickLogin";
		String[] keys = { "mobile" };
		String[] values = { mobile };
		HttpSend(activity, url, keys, values,callBack);
	}

	/**
	 * 发送验证码（忘记密码用）
	 * 
	 * @param callBack
	 */
	public void actionsendCodeByForgetPassword(String mobile, String type,
			RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "sendCodeByForgetPassword";
		String[] keys = { "mobile", "type" };
		String[] values = { mobile, type };
		HttpSend(activity, url, keys, values,callBack);
	}

	/**
	 * 注册
	 * 
	 * @param callBack
	 */
	public void actionRegister(String code, String userName, String mobile,
			String password, String userType, RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "register";
		String[] keys = { "code", "name", "mobile", "password", "userType" };
		String[] values = { code, userName, mobile, password, userType };
		HttpSend(activity, url, keys, values,callBack);
	}

	/**
	 * 登录
	 * 
	 * @param callBack
	 */
	public void actionLogin(String userName, String password,
			RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "login";
		// Parameter names differ per endpoint: login uses username while register uses name, so
		// copy keys only from the matching method.
		String[] keys = { "username", "password" };
		String[] values = { userName, password };
		HttpSend(activity, url, keys, values, callBack);
	}

	/**
	 * 手机号登录
	 * 
	 * @param callBack
	 */
	public void actionMobileLogin(String mobile, String code,
			RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "mobileLogin";
		String[] keys = {"mobile", "code" };
		String[] values = {mobile, code };
		HttpSend(activity, url, keys, values,callBack);
	}

	/**
	 * 忘记密码
	 * 
	 * @param callBack
	 */
	public void actionForgetPassword(String mobile, String code, String type,
			String password, RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "forgetPassword";
		String[] keys = { "mobile", "code", "type", "password" };
		String[] values = { mobile, code, type, password };
		HttpSend(activity, url, keys, values,callBack);
	}

	/**
	 * 首页课程
	 * 
	 * @param callBack
	 */
	public void actionCourseList(RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "courseList";
		// Empty arrays are allowed: after HttpSend appends the token, the request carries token as
		// its only parameter.
		String[] keys = {  };
		String[] values = {  };
		HttpSend(activity, url, keys, values,callBack);
	}

	/**
	 * 课程信息
	 * 
	 * @param callBack
	 */
	public void actionCourseInfo(String id, RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "courseInfo";
		String[] keys = { "id" };
		String[] values = { id };
		HttpSend(activity, url, keys, values,callBack);
	}

	// -----活动---------------------------------------------------

	/**
	 * 活动列表
	 * 
	 * @param callBack
	 */
	// 0全部 1进行中 2即将开始 3已经结束
	public void actionActivityList(HttpMethod httpMethod,String offset, String type, String word,
			RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "activity/list";
		String[] keys = { "offset", "type", "word" };
		String[] values = { offset, type, word };
		// Unlike the methods above, the verb here is the caller's choice; the token is appended
		// the same way.
		HttpSend(httpMethod,activity, url, keys, values,callBack);
	}

	/**
	 * 活动信息
	 * 
	 * @param callBack
	 */
	public void actionActivityInfo(HttpMethod httpMethod,String id,
			RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "activity/info";
		// This endpoint receives the id under activityId, while actionActivityProcess sends it as
		// id.
		String[] keys = { "activityId" };
		String[] values = { id };
		HttpSend(httpMethod,activity, url, keys, values,callBack);
	}
	/**
	 * 活动进展
	 * 
	 * @param callBack
	 */
	public void actionActivityProcess(HttpMethod httpMethod,String id,
			RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "user/activity/process";
		String[] keys = { "id" };
		String[] values = { id };
		HttpSend(httpMethod,activity, url, keys, values,callBack);
	}
	/**
	 * 活动公告
	 * 
	 * @param callBack
	 */
	public void actionNotice(HttpMethod httpMethod,String activityId,
			RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "user/activity/notice";
		String[] keys = { "activityId" };
		String[] values = { activityId };
		HttpSend(httpMethod,activity, url, keys, values,callBack);
	}
	/**
	 * 活动排行版
	 * @param httpMethod
	 * @param activityId
	 * @param callBack
	 */
	public void actionActivityAttachment(HttpMethod httpMethod,String activityId,
			RequestCallBack<String> callBack) {
		// The overload with an HttpMethod reaches user/activity/attachment and names its parameter
		// activityId. The two-argument actionActivityAttachment below reaches activity/attachment
		// and names it id, so the overload chosen decides the endpoint.
		String url = SUFFIXINTERFACE + "user/activity/attachment";
		String[] keys = { "activityId" };
		String[] values = { activityId };
		HttpSend(httpMethod,activity, url, keys, values,callBack);
	}
	// 精选 查询标签
	/**
	 * 查询标签
	 * 
	 * @param callBack
	 */
	public void actionLabels(RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "labels";
		String[] keys = {};
		String[] values = {};
		HttpSend(activity, url, keys, values,callBack);
	}

	/**
	 * 精选
	 * 
	 * @param callBack
	 */
	public void actionSearch(String key, String type, String id,
			RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "search";
		String[] keys = { "key", "type", "id" };
		String[] values = { key, type, id };
		HttpSend(activity, url, keys, values,callBack);
	}

	/**
	 * 标签列表
	 * 
	 * @param callBack
	 */
	public void actionCourseListById(String offset, String limit, String id,
			RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "courseListById";
		// offset and limit travel as strings, so converting page numbers to text is left to the
		// caller.
		String[] keys = { "offset", "limit", "id" };
		String[] values = { offset, limit, id };
		HttpSend(activity, url, keys, values, callBack);
	}

	/**
	 * 获取广告列表
	 * 
	 * @param callBack
	 */
	public void actionGetBanners(String type, RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "getBanners";
		String[] keys = { "type" };
		String[] values = { type };
		HttpSend(activity, url, keys, values,callBack);
	}

	/**
	 * 分享广播
	 * 
	 * @param callBack
	 */
	public void actionShare(String id, RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "share";
		String[] keys = { "id" };
		String[] values = { id };
		HttpSend(activity, url, keys, values,callBack);
	}

	// -------app信息和版本---------------------------------------------
	/**
	 * app信息和版本
	 * 
	 * @param callBack
	 */
	public void actionInfoVersion(RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "infoVersion";
		String[] keys = { };
		String[] values = { };
		HttpSend(activity, url, keys, values,callBack);
	}

	/**
	 * 活动签到
	 * 
	 * @param callBack
	 */
	public void actionActivityAttachment(String activityId,
			RequestCallBack<String> callBack) {
		// Same method name as the HttpMethod overload but a different path and key, and always
		// sent through the POST path.
		String url = SUFFIXINTERFACE + "activity/attachment";
		String[] keys = { "id" };
		String[] values = { activityId };
		HttpSend(activity, url, keys, values,callBack);
	}
	/**
	 * 用户信息
	 * @param callBack
	 */
	public void actionUserInfo(RequestCallBack<String> callBack) {
		String url = SUFFIXINTERFACE + "system/info";
		// The request carries no parameter but the appended token.
		String[] keys = { };
		String[] values = { };
		HttpSend(activity, url, keys, values,callBack);
	}
}
