/*
 * Wraps each server endpoint for activities, enrollment, barrages, votes, FAQ, orders and ID
 * photos in a method that fixes the endpoint path, builds arrays of parameter names and values,
 * and passes them with the stored Activity and the caller's callback to an inherited HttpSend
 * overload. Callers usually reach it through getInstance, which keeps one shared object and swaps
 * in the calling Activity each time. Methods that take an HttpMethod pass it through, and the rest
 * use an overload with no method argument. The enrollment and photo methods send a bean object
 * instead of arrays. Each method returns void and hands the caller's RequestCallBack on to
 * HttpSend.
 */
package air.com.fltrp.unischool.servelt;

import android.app.Activity;
import android.widget.EditText;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

/**
 * 活动类接口
 */
public class UserServeltTestQingFeng extends SimpleServeltTestQingFeng {
	private static final String SUFFIXINTERFACE = "";
	/**
	 * Shared object handed out by getInstance; it is null until the first call, and nothing in
	 * this class clears it.
	 */
	private static UserServeltTestQingFeng instance;
	/**
	 * Activity given to every HttpSend call. On the shared object it is the one from the latest
	 * getInstance call, so a request made after another screen called getInstance goes out with
	 * that screen's activity.
	 */
	private Activity activity = null;
	
	/**
	 * Public, so code that calls new gets its own object, apart from the shared one, and
	 * getInstance never touches that object's activity.
	 */
	public UserServeltTestQingFeng(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only the first call creates the instance; each call hands it the activity that asks.
	 */
	public static UserServeltTestQingFeng getInstance(Activity activity){
		if (instance==null){
			instance=new UserServeltTestQingFeng(activity);
		}
		instance.activity = activity;
		return instance;
	}

	private String addServelSre(){
		return null;
	}
	
	/**
	 * 获取单个活动
	 * activity/info
	 * @param httpMethod
	 * @param activityId
	 * @param callBack
	 */
	public void actionActivityInfo(HttpMethod httpMethod,String activityId,RequestCallBack <String>  callBack){
		// Every method below follows this shape: a fixed path, then the name and value arrays,
		// then one HttpSend call with the stored activity. Only the path, the pairs and the
		// overload change from method to method.
		String inter="activity/info";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{activityId};
		// Requests go through this object with its activity. Names and values
		// pair up by index, so the two arrays must keep the same length and order.
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 活动信首页
	 * activity/list
	 * @param page:array
	 * @param type:
	 * @param word:
	 */
	public void actionActivityList(HttpMethod httpMethod,String page,String type,String word,RequestCallBack <String>  callBack){
		// Three pairs in the order page, type, word. A null argument is placed in the array as it
		// is, since nothing here checks the values.
		String inter="activity/list";
		String[] parameterName=new String[]{"page","type","word"};
		String[] parameterValue=new String[]{page,type,word};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 获取轮播图
	 * banner
	 * @param type:
	 */
	public void actionGetBanners(HttpMethod httpMethod,String type,RequestCallBack <String>  callBack){
		// Like activity/info, activity/list, activity/enrollEdit and faq, this path has no user/
		// prefix; every other path in this class begins with user/.
		String inter="banner";
		String[] parameterName=new String[]{"type"};
		String[] parameterValue=new String[]{type};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 获取活动状态
	 * user/activity/actStatus
	 * @param activityId:活动id
	 */
	public void actionActivityActStatus(HttpMethod httpMethod,String activityId,RequestCallBack <String>  callBack){
		String inter="user/activity/actStatus";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}


	/**
	 * 发送弹幕
	 * user/activity/addBarrage
	 */
	public void actionAddBarrage(String id,String content,RequestCallBack <String>  callBack){
		// The id argument fills the activityId slot and content fills the second. Swapping the two
		// value entries would send the text as the id.
		String inter="user/activity/addBarrage";
		String[] parameterName=new String[]{"activityId","content"};
		String[] parameterValue=new String[]{id,content};
		// This is the overload without HttpMethod, so the caller cannot pick the request method.
		// The same holds for addVote, sign, vote, addfaq, logout, order paging and the other
		// methods here that take no HttpMethod.
		HttpSend(activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 获取弹幕数据
	 * user/activity/barrage
	 */
	public void actionBarrage(HttpMethod httpMethod,String activityId,RequestCallBack <String>  callBack){
		String inter="user/activity/barrage";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}

	/**
	 * 添加投票
	 * user/activity/addVote
	 */
	public void actionAddVote(String id,RequestCallBack <String>  callBack){
		// Sends the same single activityId pair as actionVote, only to user/activity/addVote
		// instead of user/activity/vote.
		String inter="user/activity/addVote";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{id};
		HttpSend(activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 收藏活动接口
	 * user/activity/collect
	 */
	public void actionCollect(HttpMethod httpMethod,String activityId,RequestCallBack <String>  callBack){
		// Builds the same request as actionActivityCollect: the same path, the same activityId
		// pair and the caller's HttpMethod.
		String inter="user/activity/collect";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(httpMethod, activity, inter, parameterName,parameterValue, callBack);
	}
	
	

	/**
	 * 报名或二次报名
	 * user/activity/enroll
	 * @param type
	 * @param bean
	 * @param callBack
	 */
	public void actionEnroll(int type,Object bean,RequestCallBack <String>  callBack){
		String inter="user/activity/enroll";
		// The int type and the bean go to HttpSend as they are; this class does not read or check
		// either.
		HttpSend(type, activity, inter, bean, callBack);
	}
	
	
	
	/**
	 * 修改编辑报名信息
	 * user/activity/enrollEdit
	 * @param bean
	 * @param callBack
	 */
	public void actionEnrollEdit(Object bean,RequestCallBack <String>  callBack){
		// Sends a bean to user/activity/enrollEdit through the overload with no HttpMethod. By
		// contrast, actionActivityEnrollEdit sends a bean to activity/enrollEdit with the caller's
		// HttpMethod.
		String inter="user/activity/enrollEdit";
		HttpSend(activity, inter, bean,callBack);
	}
	

	/**
	 * 是否报过名
	 * user/activity/enrollInfo
	 */
	public void actionEnrollInfo(HttpMethod httpMethod,String activityId,RequestCallBack <String>  callBack){
		String inter="user/activity/enrollInfo";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 获取嘉宾信息
	 * user/activity/guest
	 */
	public void actionGuest(HttpMethod httpMethod,String activityId,RequestCallBack <String>  callBack){
		// The guest, notice, price and process lookups share one shape: a single activityId pair
		// with the caller's HttpMethod, differing only in path.
		String inter="user/activity/guest";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 获取公告
	 * user/activity/notice
	 */
	public void actionNotice(HttpMethod httpMethod,String activityId,RequestCallBack <String>  callBack){
		String inter="user/activity/notice";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 获取奖品信息
	 * user/activity/price
	 */
	public void actionPrice(HttpMethod httpMethod,String activityId,RequestCallBack <String>  callBack){
		String inter="user/activity/price";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	
	/**
	 * 获取活动process
	 * user/activity/process
	 * @param activityId
	 * @param callBack
	 */
	public void actionActivityProcess(HttpMethod httpMethod,String activityId,RequestCallBack <String>  callBack){
		String inter="user/activity/process";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	
	
	/**
	 * 签到
	 * user/activity/sign
	 */
	public void actionSign(String activityId,RequestCallBack <String>  callBack){
		// Sign and vote each send one activityId pair through the overload without HttpMethod.
		String inter="user/activity/sign";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 活动投票
	 * user/activity/vote
	 */
	public void actionVote(String activityId,RequestCallBack <String>  callBack){
		String inter="user/activity/vote";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(activity, inter, parameterName, parameterValue, callBack);
	}
	

	/**
	 * 获取参加的活动
	 * user/activity
	 * @param page
	 * @param limit
	 */
	public void actionActivityList(String page,String limit,RequestCallBack <String>  callBack){
		// Overloads the four-argument actionActivityList. Java picks this one for two Strings and
		// a callback, and it sends to user/activity rather than activity/list.
		String inter="user/activity";
		String[] parameterName=new String[]{"page"};
		String[] parameterValue=new String[]{page};
		HttpSend(activity, inter, parameterName, parameterValue, callBack);
	}

	/**
	 * 获取活动数量
	 * user/activityCnt
	 * 
	 */
	public void actionGetActivityCount(RequestCallBack <String>  callBack){
		String inter="user/activityCnt";
		// Zero-length arrays, so no name-value pairs are given for this request.
		String[] parameterName={};
		String[] parameterValue={};
		HttpSend(activity, inter, parameterName, parameterValue, callBack);
	}
	
	
	/**
	 * 添加证件照
	 * @param bean
	 * @param editTexts
	 * @param callBack
	 */
	public void actionAddUserCollect(Object bean,List<EditText> editTexts,RequestCallBack <String>  callBack){
		// The bean and the list of EditText views go to HttpSend together. actionEditUserCollect
		// does the same with user/editUserCollect, so the two differ only in path.
		String inter="user/addUserCollect";
		HttpSend(activity, inter, bean,editTexts, callBack);
	}
	
	
	
	/**
	 * 编辑证件照
	 * @param bean
	 * @param editTexts
	 * @param callBack
	 */
	public void actionEditUserCollect(Object bean,List<EditText> editTexts,RequestCallBack <String>  callBack){
		String inter="user/editUserCollect";
		HttpSend(activity, inter, bean,editTexts, callBack);
	}
	

	/**
	 * 获取证件照操作
	 * user/collectOp
	 * @param callBack
	 */
	public void actionCollectOp(RequestCallBack <String>  callBack){
		String inter="user/collectOp";
		String[] parameterName={""};
		String[] parameterValue={""};
		HttpSend(activity, inter, parameterName, parameterValue, callBack);
	}


	/**
	 * 删除订单
	 * user/delOrder
	 * @param activityId:活动Id
	 */
	public void actionDelOrder(HttpMethod httpMethod,String activityId,RequestCallBack <String>  callBack){
		String inter="user/delOrder";
		// The value goes out under the name id, not activityId, as it also does in
		// actionGetUserCollect and actionDelUserCollect.
		String[] parameterName=new String[]{"id"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 删除收藏的证件照
	 * user/delUserCollect
	 * @param id
	 */
	public void actionDelUserCollect(HttpMethod httpMethod,String id,RequestCallBack <String>  callBack){
		String inter="user/delUserCollect";
		String[] parameterName=new String[]{"id"};
		String[] parameterValue=new String[]{id};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	
	/**
	 * 编辑报名信息
	 * activity/enrollEdit
	 * @param bean
	 * @param callBack
	 */
	public void actionActivityEnrollEdit(HttpMethod httpMethod,Object bean,RequestCallBack <String>  callBack){
		String inter="activity/enrollEdit";
		HttpSend(httpMethod, activity, inter, bean, callBack);
	}
	
	
	/**
	 * 获取我的提问
	 * user/faq
	 * @param activityId:activityId
	 * @param callBack
	 */
	public void actionFaq(String activityId,RequestCallBack <String>  callBack){
		// actionFaq is overloaded. This form takes an activityId and uses user/faq with no
		// HttpMethod; the other form takes an HttpMethod and no id and uses faq.
		String inter="user/faq";
		String[] parameterName=new String[]{"activityId"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 添加提问
	 * user/addfaq
	 * @param faqTitle
	 * @param activityId:activityId
	 * @param callBack
	 */
	public void actionAddFaq(String faqTitle,String activityId,RequestCallBack <String>  callBack){
		String inter="user/addfaq";
		// faqTitle comes first in both arrays and activityId second, matching the argument order.
		String[] parameterName=new String[]{"faqTitle","activityId"};
		String[] parameterValue=new String[]{faqTitle,activityId};
		HttpSend(activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * faq
	 * @param callBack
	 */
	public void actionFaq(HttpMethod httpMethod,RequestCallBack <String>  callBack){
		String inter="faq";
		String[] parameterName={""};
		String[] parameterValue={""};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	

	/**
	 * 获取证件照
	 * user/getUserCollect
	 * @param activityId:参加的活动Id
	 * @param callBack
	 */
	public void actionGetUserCollect(HttpMethod httpMethod,String activityId,RequestCallBack <String>  callBack){
		String inter="user/getUserCollect";
		String[] parameterName=new String[]{"id"};
		String[] parameterValue=new String[]{activityId};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 退出登陆
	 * user/logout 
	 * @param callBack
	 */
	public void actionLogout(RequestCallBack <String>  callBack){
		String inter="user/logout";
		String[] parameterName={""};
		String[] parameterValue={""};
		HttpSend(activity, inter, parameterName, parameterValue, callBack);
	}

	/**
	 * 获得订单信息列表
	 * user/order
	 * @param callBack
	 */
	public void actionOrder(String page,RequestCallBack <String>  callBack){
		// actionOrder is overloaded. This (page, callback) form goes to user/order with a page
		// pair; the (HttpMethod, id, callback) form goes to user/activity/order with an id pair.
		String inter="user/order";
		String[] parameterName={"page"};
		String[] parameterValue={page};
		HttpSend(activity, inter, parameterName, parameterValue, callBack);
	}

	/**
	 * 获得订单信息
	 * user/activity/order
	 * @param callBack
	 */
	public void actionOrder(HttpMethod httpMethod,String id,RequestCallBack <String>  callBack){
		String inter="user/activity/order";
		String[] parameterName={"id"};
		String[] parameterValue={id};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	/**
	 * 获得订单信息详情
	 * user/orderInfo 
	 * @param callBack
	 */
	public void actionOrderInfo(HttpMethod httpMethod,String id,RequestCallBack <String>  callBack){
		// Like user/activity/order, user/orderInfo takes one id pair, and both use the caller's
		// HttpMethod.
		String inter="user/orderInfo";
		String[] parameterName=new String[]{"id"};
		String[] parameterValue=new String[]{id};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}

	
	/**
	 * 收藏活动
	 * user/activity/collect
	 * @param activityId
	 * @param callBack
	 */
	public void actionActivityCollect(HttpMethod httpMethod,String activityId,RequestCallBack <String>  callBack){
		  String inter="user/activity/collect";
		  String[] parameterName={"activityId"};
		  String[] parameterValue={activityId};
		  HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}
	
	

	/**
	 * 获取证件照
	 * user/userCollect
	 * @param callBack
	 */
	public void actionUserCollect(RequestCallBack <String>  callBack){
		// Unlike actionGetUserCollect, this method takes no id and no HttpMethod.
		String inter="user/userCollect";
		String[] parameterName={""};
		String[] parameterValue={""};
		HttpSend(activity, inter, parameterName, parameterValue, callBack);
	}

	/**
	 * 收藏检查
	 * user/activity/collectCheck
	 * @param activityId
	 * @param userCollectId
	 * @param callBack
	 */
	public void actionCollectCheck(HttpMethod httpMethod,String activityId,String userCollectId,RequestCallBack <String>  callBack){
		  String inter="user/activity/collectCheck";
		  // Two pairs: activityId at index 0 and userCollectId at index 1.
		  String[] parameterName={"activityId","userCollectId"};
		  String[] parameterValue={activityId,userCollectId};
		  HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}

	/**
	 *查看付款是否成功
	 * user/activity/checkPay
	 * @param activityId
	 * @param orderId
	 * @param callBack
	 */
	public void actionCheckPay(HttpMethod httpMethod,String activityId,String orderId,RequestCallBack <String>  callBack){
		String inter="user/activity/checkPay";
		// With activityId 7 and orderId 42, the arrays are {activityId, orderId} and {7, 42}, so
		// index 0 pairs activityId with 7 and index 1 pairs orderId with 42.
		String[] parameterName={"activityId","orderId"};
		String[] parameterValue={activityId,orderId};
		HttpSend(httpMethod, activity, inter, parameterName, parameterValue, callBack);
	}


}
