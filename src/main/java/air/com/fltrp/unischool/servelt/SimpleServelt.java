/*
 * Provides the request plumbing shared by the endpoint classes: every HttpSend overload turns
 * either parallel key and value arrays or a bean's fields into xUtils RequestParams and sends them
 * through one static HttpUtils. Context-taking overloads read the token with
 * UtilsShareperferences.getToken_2, add it as a token parameter and delegate to the
 * HttpUtils-taking overload of the same shape. That overload builds the URL from SERVER_ADDRESSS
 * and sends POST unless an HttpMethod is given. The int-typed pair differs: it uses the portal
 * root, always sends GET and adds no token. HttpSend overloads store their handler in the static
 * httpHandler, so HttpStop can cancel the latest one.
 */
package air.com.fltrp.unischool.servelt;

import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.content.Context;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.qingfengweb.javascript.Json;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求的基类
 */
public class SimpleServelt {
	// 超时时间
	public int timeout = 30 * 1000;

	/**
	 * Base URL put before every endpoint path except in the int-typed HttpSend; because it is
	 * static and assignable, a change applies to all later requests of every subclass.
	 */
	public static String SERVER_ADDRESSS = "http://www.portal.example/apisy/";
	// 请求的token令牌
	public static String TOKEN = "";
	/**
	 * Holds only the most recent request made through HttpSend; uploads and downloads are not
	 * stored, and each new request replaces the earlier handle.
	 */
	public static HttpHandler<String> httpHandler = null;
	/**
	 * One HttpUtils is shared by all instances, so a timeout set by any constructor affects every
	 * request.
	 */
	public static HttpUtils http = new HttpUtils();

	public SimpleServelt() {
		// Each new instance reapplies its 30-second timeout to the shared client.
		http.configTimeout(timeout);
	}

	/**
	 * 请求（自动添加token参数）
	 * 
	 * @param context
	 * @param suffixinterface
	 *            接口的后缀
	 * @param keys
	 *            参数名列表
	 * @param values
	 *            参数值列表
	 * @param callback
	 *            请求回调
	 */

	public void HttpSend(Context context, String suffixinterface, String[] keys,
			String[] values, RequestCallBack<String> callback) {

		String token = UtilsShareperferences.getToken_2(context);
		// Grows both arrays by one and fills the new last slot: keys {mobile, type} become
		// {mobile, type, token}, with the token value at index 2. keys and values must already
		// have equal length for the token value to pair with the token key.
		keys = Arrays.copyOf(keys, keys.length + 1);
		keys[keys.length - 1] = "token";
		values = Arrays.copyOf(values, values.length + 1);
		// 添加token参数
		values[keys.length - 1] = token;
		HttpSend(http, context, suffixinterface, keys, values, callback);
	}

	public void HttpSend(HttpMethod httpMethod, Context context,
			String suffixinterface, String[] keys, String[] values,
			RequestCallBack<String> callback) {

		String token = UtilsShareperferences.getToken_2(context);
		keys = Arrays.copyOf(keys, keys.length + 1);
		keys[keys.length - 1] = "token";
		values = Arrays.copyOf(values, values.length + 1);
		// 添加token参数
		values[keys.length - 1] = token;
		HttpSend(httpMethod, http, context, suffixinterface, keys, values,
				callback);
	}

	public void HttpSend(int type, Context context, String suffixinterface,
			String[] keys, String[] values, RequestCallBack<String> callback) {

		// No token parameter is added on this path; the request goes out with only the given
		// pairs.
		UtilsShareperferences.getToken_2(context);
		HttpSend(type, http, context, suffixinterface, keys, values, callback);
	}

	public void HttpSend(int type, HttpUtils http, Context context,
			String suffixinterface, String[] keys, String[] values,
			RequestCallBack<String> callback) {
		// Always GET, against the portal root rather than SERVER_ADDRESSS.
		String url = "http://www.portal.example/" + suffixinterface;
		RequestParams params = getParams(keys, values);
		httpHandler = http.send(HttpMethod.GET, url, params, callback);
		System.out.println("请求的网址-》" + url);
	}

	public void HttpSend(HttpMethod httpMethod, HttpUtils http, Context context,
			String suffixinterface, String[] keys, String[] values,
			RequestCallBack<String> callback) {
		String url = SERVER_ADDRESSS + suffixinterface;
		RequestParams params = getParams(keys, values);
		httpHandler = http.send(httpMethod, url, params, callback);
		System.out.println("请求的网址-》" + url);
	}

	/**
	 * 下载文件，将链接的文件保存到target中(绝对地址)
	 * 
	 * @param context
	 * @param suffixinterface
	 *            下载的链接，不需要加上SERVER_ADDRESSS
	 * @param target
	 *            保存地址
	 * @param callback
	 */
	public void HttpDownload(Context context, String suffixinterface,
			String target, RequestCallBack<File> callback) {
		String url = SERVER_ADDRESSS + suffixinterface;
		// Sends token as the only body parameter and saves the response to target, an absolute
		// path; the handler is not kept, so HttpStop does not reach a download.
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		String token = UtilsShareperferences.getToken_2(context);
		list.add(new BasicNameValuePair("token", token));
		RequestParams params = new RequestParams();
		params.addBodyParameter(list);

		http.download(HttpMethod.POST, url, target, params, callback);

		System.out.println("请求的网址-》" + url);
	}

	/**
	 * 下载图像
	 * 
	 * @param suffixinterface
	 *            下载的链接，不需要加上SERVER_ADDRESSS
	 * @param target
	 *            地址
	 * @param keys
	 * @param values
	 * @param callback
	 */
	public void HttpDownloadAvatar(String suffixinterface, String target,
			String[] keys, String[] values, RequestCallBack<File> callback) {
		String url = SERVER_ADDRESSS + suffixinterface;
		// No token is added here; only the given keys and values are sent.
		RequestParams params = getParams(keys, values);
		http.download(url, target, params, callback);

		System.out.println("请求的网址-》" + url);
	}

	/**
	 * 上传文件
	 * 
	 * @param context
	 * @param suffixinterface
	 * @param keys
	 * @param values
	 * @param fileKey
	 *            文件的参数名
	 * @param file
	 *            文件路径
	 * @param callback
	 */
	public void HttpUpload(Context context, String suffixinterface,
			String[] keys, String[] values, String fileKey, String file,
			RequestCallBack<String> callback) {
		String token = UtilsShareperferences.getToken_2(context);
		keys = Arrays.copyOf(keys, keys.length + 1);
		keys[keys.length - 1] = "token";
		values = Arrays.copyOf(values, values.length + 1);
		// 添加token参数
		values[keys.length - 1] = token;
		RequestParams params = getParams(keys, values);
		// The file travels as a body part under fileKey, next to the text pairs and the token.
		params.addBodyParameter(fileKey, new File(file));
		String url = SERVER_ADDRESSS + suffixinterface;
		System.out.println("请求的网址-》" + url);
		System.out.println("请求的参数列表-》" + params);
		http.send(HttpMethod.POST, url, params, callback);
	}

	/**
	 * 请求
	 * 
	 * @param http
	 *            HttpUtils
	 * @param context
	 * @param suffixinterface
	 *            接口的后缀
	 * @param bean
	 *            参数列表 utils.getParams(bean);
	 * @param callback
	 *            请求回调
	 */
	public void HttpSend(HttpUtils http, Context context,
			String suffixinterface, Object bean,
			RequestCallBack<String> callback) {
		String url = SERVER_ADDRESSS + suffixinterface;
		// Bean fields become parameters by reflection in getParams, and token is then added as a
		// separate body parameter.
		RequestParams params = getParams(bean);
		String token = UtilsShareperferences.getToken_2(context);
		params.addBodyParameter("token", token);
		httpHandler = http.send(HttpMethod.POST, url, params, callback);
		System.out.println("请求的网址-》" + url);
	}

	/**
	 * markdown的http请求
	 * @param http
	 * @param context
	 * @param suffixinterface
	 * @param bean
	 * @param editTextList
	 * @param callback
	 */
	public void HttpSend(HttpUtils http, Context context,
			String suffixinterface, Object bean, List<EditText> editTextList, RequestCallBack<String> callback) {
		String url = SERVER_ADDRESSS + suffixinterface;
		RequestParams params = getParams(bean);
		String token = UtilsShareperferences.getToken_2(context);
		params.addBodyParameter("token", token);
		
		String string = "";
		// Joins each field as tag:text with commas: tags title and body with texts Hi and Yes give
		// title:Hi,body:Yes once the trailing comma is cut. Every EditText needs a tag, and the
		// list must not be empty, since substring(0, -1) on an empty string throws.
		for (EditText editText : editTextList) {
			string += editText.getTag().toString()+":"+editText.getText().toString();
			string +=",";
		}
		string = string.substring(0, string.length()-1);
		params.addBodyParameter("content", string);
		
		httpHandler = http.send(HttpMethod.POST, url, params, callback);
		System.out.println("请求的网址-》" + url);
	}
	
	/**
	 * 请求
	 * 
	 * @param httpMethod
	 * @param http
	 *            HttpUtils
	 * @param context
	 * @param suffixinterface
	 *            接口的后缀
	 * @param bean
	 *            参数列表 utils.getParams(bean);
	 * @param callback
	 *            请求回调
	 */
	public void HttpSend(HttpMethod httpMethod, HttpUtils http,
			Context context, String suffixinterface, Object bean,
			RequestCallBack<String> callback) {
		String url = SERVER_ADDRESSS + suffixinterface;
		RequestParams params = getParams(bean);
		String token = UtilsShareperferences.getToken_2(context);
		params.addBodyParameter("token", token);
		httpHandler = http.send(httpMethod, url, params, callback);
		System.out.println("请求的网址-》" + url);
	}

	/**
	 * 请求
	 * 
	 * @param http
	 *            HttpUtils
	 * @param context
	 * @param suffixinterface
	 *            接口的后缀
	 * @param keys
	 *            参数列表
	 * @param values
	 *            参数列表
	 * @param callback
	 *            请求回调
	 */
	public void HttpSend(HttpUtils http, Context context,
			String suffixinterface, String[] keys, String[] values,
			RequestCallBack<String> callback) {
		String url = SERVER_ADDRESSS + suffixinterface;
		RequestParams params = getParams(keys, values);
		httpHandler = http.send(HttpMethod.POST, url, params, callback);
		System.out.println("请求的网址-》" + url);
	}

	/**
	 * 请求
	 * 
	 * @param context
	 * @param suffixinterface
	 *            接口的后缀
	 * @param bean
	 *            参数列表 utils.getParams(bean);
	 * @param callback
	 *            请求回调
	 */
	public void HttpSend(Context context, String suffixinterface, Object bean,
			RequestCallBack<String> callback) {

		HttpSend(http, context, suffixinterface, bean, callback);
	}

	/**
	 * markdown的http请求
	 * @param context
	 * @param suffixinterface
	 * @param bean
	 * @param editTextList
	 * @param callback
	 */
	public void HttpSend(Context context, String suffixinterface, Object bean,
			List<EditText> editTextList, RequestCallBack<String> callback) {
		
		HttpSend(http, context, suffixinterface, bean, editTextList,callback);
	}

	/**
	 * 请求
	 * 
	 * @param httpMethod
	 *            传输的方式
	 * @param context
	 * @param suffixinterface
	 *            接口的后缀
	 * @param bean
	 *            参数列表 utils.getParams(bean);
	 * @param callback
	 *            请求回调
	 */
	public void HttpSend(HttpMethod httpMethod, Context context,
			String suffixinterface, Object bean,
			RequestCallBack<String> callback) {

		HttpSend(httpMethod, http, context, suffixinterface, bean, callback);
	}

	/**
	 * 取消请求
	 */
	public void HttpStop() {
		// Cancels only the last request stored by an HttpSend overload; earlier requests, uploads
		// and downloads are not touched by this call.
		if (httpHandler != null)
			httpHandler.cancel(true);
	}

	public static RequestParams getParams(String[] keys, String[] values) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Pairs are built only when both arrays exist and match in length; otherwise the request
		// goes out with an empty parameter list rather than failing.
		if (keys != null && values != null && keys.length == values.length) {
			if (values.length > 0) {
				for (int i = 0; i < values.length; i++) {
					list.add(new BasicNameValuePair(keys[i], values[i]));
				}
			}
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter(list);
		// 只输出参数名，不输出密码、token等参数值
		System.out.println("请求的参数列表-》" + Arrays.toString(keys));
		return params;
	}

	public RequestParams getParams(Object bean) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (bean != null) {
			// bean转class
			Class<?> beanClass = bean.getClass();
			// 获得bean全部属性
			Field[] fields = beanClass.getDeclaredFields();
			for (int j = 0; j < fields.length; j++) {
				// 将私有的变成可访问
				fields[j].setAccessible(true);
				// 变量
				String fieldname = fields[j].getName();
				String fieldvalue = "";
				// 类型
				if (fields[j].getType().getName()
						.equals(String.class.getName())) {
					try {
						// A null String field throws NullPointerException here, which the last
						// clause catches, so the field is sent as an empty string.
						fieldvalue = fields[j].get(bean).toString();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}
				} else {
					try {
						// Non-String fields, numbers included, are serialized with Json.toJson; a
						// failure is logged and leaves the value empty.
						fieldvalue = Json.toJson(fields[j].get(bean));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				list.add(new BasicNameValuePair(fieldname, fieldvalue));
			}
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter(list);
		System.out.println("请求的参数列表-》" + list);
		return params;
	}

}
