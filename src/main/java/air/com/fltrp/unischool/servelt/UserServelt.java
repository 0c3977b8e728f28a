package air.com.fltrp.unischool.servelt;

import android.app.Activity;

import com.lidroid.xutils.http.client.HttpRequest;

public class UserServelt extends SimpleServelt {
	private static final String SUFFIXINTERFACE = "user/";
	private static UserServelt instance = null;
	private Activity activity = null;

	public UserServelt(Activity act) {
		this.activity = act;
	}

	public static UserServelt getInstance(Activity act) {
		if (instance == null) {
			instance = new UserServelt(act);
		}
		// Requests use the screen that asks now, not the first one.
		instance.activity = act;
		return instance;
	}

	public void actionLogin(String username, String password,
			RequestCallBack<String> callback) {
		String method = "user/login";
		HttpSend(activity, method, new String[] { "username",
				"password" }, new String[] { username, password }, callback);
	}

	/**
	 * @param password
	 * @param callback
	 * @Description 修改密码
	 * @Param oldPassword：原密码
	 * @Param password：新密码
	 */
	public void actionUpdatePassword(String oldPassword, String password,
			RequestCallBack<String> callback) {
		String method = "user/updatePassword";
		HttpSend(activity, method, new String[] { "oldPassword",
				"password" }, new String[] { oldPassword, password }, callback);
	}

	/**
	 * @param attachmentPath
	 * @param callback
	 * @Description 上传头像
	 * @Param attachmentPath：附件的路径
	 */
	public void actionUploadAvatar(String attachmentPath,
			RequestCallBack<String> callback) {
		String method = "user/uploadAvatar";
		HttpUpload(activity, method, new String[] {}, new String[] {},
				"file", attachmentPath, callback);
	}

	/**
	 * @param user
	 * @param callback
	 * @Description 修改个人资料
	 * @Param params:修改的个人信息，json对象
	 */
	public void actionEditUser(Object user, RequestCallBack<String> callback) {
		String method = "user/editUser";
		HttpSend(activity, method, user, callback);
	}

	/**
	 * @param content
	 * @param callback
	 * @Description 评价/反馈意见
	 * @Param content：评论内容
	 */
	public void actionEvaluate(String content, RequestCallBack<String> callback) {
		String method = "user/feedback";
		HttpSend(activity, method, new String[] { "content" },
				new String[] { content }, callback);
	}

	/**
	 * @Description 通告添加或修改
	 * @param activityId
	 *            活动id
	 * @param noticeId
	 *            通告的Id
	 * @param noticecontent
	 *            通告内容
	 * @param callback
	 */
	public void actionNoticeAddOrUpdate(String activityId, String noticeId,
			String noticecontent, RequestCallBack<String> callback) {
		String method = "user/notice/addOrUpdate";
		HttpSend(activity, method, new String[] { "activityId",
				"noticeId", "content" }, new String[] { activityId, noticeId,
				noticecontent }, callback);
	}

	/**
	 * @Description 通告删除
	 * @param activityId
	 *            活动id
	 * @param noticeId
	 *            通告的Id
	 * @param callback
	 */
	public void actionNoticeDeleted(String activityId, String noticeId,
			RequestCallBack<String> callback) {
		String method = "user/notice/deleted";
		HttpSend(activity, method, new String[] { "activityId",
				"noticeId" }, new String[] { activityId, noticeId }, callback);
	}

	/**
	 * @Description 附件删除
	 * @param activityId
	 *            活动id
	 * @param attachmentId
	 *            附件表主键id
	 * @param callback
	 */
	public void actionActivityAttachmentDeleted(String activityId,
			String attachmentId, RequestCallBack<String> callback) {
		String method = "user/activity/attachmentDeleted";
		HttpSend(activity, method, new String[] { "id", "attaId" },
				new String[] { activityId, attachmentId }, callback);
	}

	/**
	 * @Description 上传文件
	 * @param activityId
	 *            活动Id
	 * @param attachmentPath
	 *            上传文件的路径
	 * @param callback
	 */
	public void actionActivityUpload(String activityId, String attachmentPath,
			RequestCallBack<String> callback) {
		String method = "user/activity/upload";
		HttpUpload(activity, method, new String[] { "id" },
				new String[] { activityId }, "file", attachmentPath, callback);
	}

	/**
	 * @Description 改变活动的状态
	 * @param httpMethod
	 * @param activityId
	 *            活动Id
	 * @param callback
	 */
	public void actionActivityActStatus(HttpRequest.HttpMethod httpMethod, String activityId,
			RequestCallBack<String> callback) {
		String method = "user/activity/actStatus";
		HttpSend(httpMethod, activity, method,
				new String[] { "activityId" }, new String[] { activityId },
				callback);
	}

	/**
	 * @param collection
	 * @param callback
	 * @Description 收藏
	 */
	public void actionCollection(Object collection, RequestCallBack<String> callback) {
		String method = "user/collection";
		HttpSend(activity, method, collection, callback);
	}

	/**
	 * @param activityId
	 * @param callback
	 * @Description 签到
	 * @Param activityId：活动Id
	 */
	public void actionSign(String activityId, RequestCallBack<String> callback) {
		String method = "user/activity/sign";
		HttpSend(activity, method, new String[] { "activityId" },
				new String[] { activityId }, callback);
	}

	/**
	 * @param enrollment
	 *            报名信息
	 * @param callback
	 * @Description 报名
	 */
	public void actionActivityEnroll(Object enrollment, RequestCallBack<String> callback) {
		String method = "user/activity/enroll";
		HttpSend(activity, method, enrollment, callback);
	}

	/**
	 * @param type
	 * @param offset
	 * @param limit
	 * @param callback
	 * @Description 收藏列表
	 * @Param type：类型
	 * @Param offset：偏移量 用于分页
	 * @Param limit：数量限制 每页数量
	 */
	public void actionCollectionList(String type, String offset, String limit,
			RequestCallBack<String> callback) {
		String method = "user/collectionList";
		HttpSend(activity, method,
				new String[] { "type", "offset", "limit" }, new String[] { type,
						offset, limit }, callback);
	}

	/**
	 * @param id
	 * @param type
	 * @param callback
	 * @Description 是否收藏
	 * @Param id：课程或活动ID
	 * @Param type：收藏类型
	 */
	public void actionCollectionIsCollection(String id, String type,
			RequestCallBack<String> callback) {
		String method = "user/collection/isCollection";
		HttpSend(activity, method, new String[] { "id", "type" },
				new String[] { id, type }, callback);
	}

	/**
	 * @param courseID
	 * @param callback
	 * @Description 兑换课程
	 * @Param courseID：课程ID
	 */
	public void actionExchange(String courseID, RequestCallBack<String> callback) {
		String method = "user/redeem";
		HttpSend(activity, method, new String[] { "courseId" },
				new String[] { courseID }, callback);
	}

	/**
	 * @param offset
	 * @param limit
	 * @param classification
	 * @param callback
	 * @Description 兑换列表
	 * @Param offset：偏移量 用于分页
	 * @Param limit：数量限制 每页数量
	 * @Param type：查询类型
	 */
	public void actionExchangeList(String offset, String limit,
			String classification, RequestCallBack<String> callback) {
		String method = "user/exchange/list";
		HttpSend(activity, method, new String[] { "offset", "limit",
				"type" }, new String[] { offset, limit, classification },
				callback);
	}

	/**
	 * @param callback
	 * @Description 签到
	 */
	public void actionSign(RequestCallBack<String> callback) {
		String method = "user/sign";
		String[] parmNames = {};
		String[] parmValues = {};
		HttpSend(activity, method, parmNames, parmValues, callback);
	}

	/**
	 * @param callback
	 * @Description 获取我的积分
	 */
	public void actionGetIntegral(RequestCallBack<String> callback) {
		String method = "user/getIntegral";
		String[] parmNames = { "" };
		String[] parmValues = { "" };
		HttpSend(activity, method, parmNames, parmValues, callback);
	}

	/**
	 * @param meeting
	 * @param callback
	 * @Description 根据会议获取活动
	 */
	public void actionGetActivityByMeeting(String meeting,
			RequestCallBack<String> callback) {
		String method = "user/activity/getActivityByMeeting";
		String[] parmNames = { "meeting" };
		String[] parmValues = { meeting };
		HttpSend(activity, method, parmNames, parmValues, callback);
	}

	/**
	 * @Description 支付宝支付
	 */
	public void actionAliPay(String meeting, RequestCallBack<String> callback) {
		String method = "user/order/aliPay";
		String[] parmNames = { "id" };
		String[] parmValues = { meeting };
		HttpSend(activity, method, parmNames, parmValues, callback);
	}

	/**
	 * @Description 微信支付
	 */
	public void actionWeChatPay(String meeting, RequestCallBack<String> callback) {
		String method = "user/order/weChatPay";
		String[] parmNames = { "id" };
		String[] parmValues = { meeting };
		HttpSend(activity, method, parmNames, parmValues, callback);
	}
}
