/*
 * Sends the app's HTTP requests through the xUtils client, each to the base address plus a
 * relative path and each carrying the token from UtilsShareperferences.getToken_2. The overloads
 * differ in how arguments travel. Key/value arrays become either a URL query string or form body
 * fields. An object's declared fields become form fields by reflection, or the object can go as a
 * Gson JSON body. EditText values can be bundled into a JSON "content" field. Short overloads pass
 * the static shared HttpUtils to the full ones. Sends that store a handler put it in one static
 * field, which HttpStop cancels.
 */
package air.com.fltrp.unischool.servelt;

import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.content.Context;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qingfengweb.javascript.Json;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class SimpleServeltTestQingFeng {
	/**
	 * Paths are appended with no separator, so callers pass them without a leading slash, e.g.
	 * "user/login" lands directly after the trailing slash.
	 */
	public static String SERVER_ADDRESSS = "http://www.unischool.cn/appsy/";

	public static HttpHandler<String> httpHandler = null; // 用来终止 http用 关闭请求
	public static String TOKEN = "";
	public static HttpUtils http = new HttpUtils();
	public int timeout = 30 * 1000;

	public SimpleServeltTestQingFeng() {
		// The client is static, so each new instance reapplies the 30000 ms timeout to the one
		// client that all instances share.
		http.configTimeout(timeout);
	}

	/**
	 * 普通http提交servelt方法
	 *
	 */

	public void HttpSend(Context context, String url, String[] key,
							String[] value, RequestCallBack<String> callback) {
		// Resolves to the HttpUtils/key/value overload, so these pairs travel as a POST form body
		// with the token in a header.
		HttpSend(http, context, url, key, value, callback);
	}

	/**
	 * Unlike the overload above, this routes to the variant that puts the pairs into the URL query
	 * string, using the given method.
	 */
	public void HttpSend(HttpRequest.HttpMethod httpMethod, Context context, String url,
							String[] key, String[] value, RequestCallBack<String> callback) {
		HttpSend(httpMethod, http, context, url, key, value, callback);
	}

	public void HttpSend(HttpRequest.HttpMethod httpMethod, HttpUtils http_,
							Context context, String url, String[] key, String[] value,
							RequestCallBack<String> callback) {

		String address = SERVER_ADDRESSS + url;
		String token = UtilsShareperferences.getToken_2(context);
		String query = getParams(key, value, "");
		// An empty query still appends "?", so the address then ends with a bare question mark.
		address = address + "?" + query;
		RequestParams params = new RequestParams();
		params.addHeader("token", token);
		// Only GET requests get the cache-expiry setting; other methods leave the client's cache
		// configuration as it was.
		if (httpMethod == HttpRequest.HttpMethod.GET) {
			http.configCurrentHttpCacheExpiry(300L);
		}
		// Each send overwrites the shared handler, so HttpStop can cancel only the most recently
		// started request.
		httpHandler = http_.send(httpMethod, address, params, callback);

		System.out.println("请求的网址-》" + address);
	}

	/**
	 * The token goes as a body field here, not a header, next to the bean's reflected fields.
	 */
	public void HttpSend(HttpUtils http_, Context context, String url,
							Object bean, RequestCallBack<String> callback) {

		String address = SERVER_ADDRESSS + url;
		RequestParams params = getParams(bean);
		String token = UtilsShareperferences.getToken_2(context);
		params.addBodyParameter("token", token);
		httpHandler = http_.send(HttpRequest.HttpMethod.POST, address, params, callback);
		System.out.println("请求的网址-》" + address);
	}

	/**
	 * The int argument is not read; it only separates this JSON-body variant from the form-field
	 * overload with the same other parameters.
	 */
	public void HttpSend(int type, HttpUtils http_, Context context,
							String url, Object bean, RequestCallBack<String> callback) {

		String address = SERVER_ADDRESSS + url;
		RequestParams params = new RequestParams();
		String token = UtilsShareperferences.getToken_2(context);
		params.addHeader("token", token);
		params.addHeader("Content-Type", "application/json");
		String content = new Gson().toJson(bean);
		try {
			// If encoding fails, the exception is only printed and the request is still sent with
			// no body.
			params.setBodyEntity(new StringEntity(content, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("请求的网址-》" + address);
		System.out.println("请求的参数-》" + params.toString());
		httpHandler = http_.send(HttpRequest.HttpMethod.POST, address, params, callback);
	}

	/*
	 * 添加Body参数
	 */
	public RequestParams addParams(Object bean) {
		// Builds the same reflected field list as getParams(Object) but logs the RequestParams
		// object instead of the list.
		RequestParams params = new RequestParams();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (bean != null) {
			// Only fields declared on the bean's own class are read, not inherited ones.
			Field[] fields = bean.getClass().getDeclaredFields();
			for (int j = 0; j < fields.length; j++) {
				fields[j].setAccessible(true);
				String fieldname = fields[j].getName();
				String fieldvalue = "";

				if (fields[j].getType().getName()
						.equals(String.class.getName())) {
					try {
						// A null String field throws here, the catch-all below swallows it, and
						// the field is sent as an empty string.
						fieldvalue = fields[j].get(bean).toString();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}
				} else {
					try {
						// Non-String fields are serialized with Json.toJson, so a nested object or
						// number arrives as its JSON text.
						fieldvalue = Json.toJson(fields[j].get(bean));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				list.add(new BasicNameValuePair(fieldname, fieldvalue));
			}
		}
		params.addBodyParameter(list);
		System.out.println("请求的参数列表-》" + params);
		return params;
	}

	public void HttpSend(HttpUtils http_, Context context, String url, Object bean, List<EditText> etlist,
							RequestCallBack<String> callback) {

		String address = SERVER_ADDRESSS + url;
		RequestParams params = getParams(bean);
		String token = UtilsShareperferences.getToken_2(context);
		params.addBodyParameter("token", token);
		Map<String, String> content = new LinkedHashMap<String, String>();
		if (etlist != null && etlist.size() > 0) {
			for (int i = 0; i < etlist.size(); i++) {
				EditText editText = etlist.get(i);
				// Each field's tag is the JSON key; a duplicate tag keeps the later text at the
				// first key's position, and a missing tag throws.
				content.put(editText.getTag().toString(), editText.getText().toString());
			}
			// Gson writes the JSON, escaping quotes and backslashes typed into a field.
			params.addBodyParameter("content", new Gson().toJson(content));
		}
		httpHandler = http_.send(HttpRequest.HttpMethod.POST, address, params, callback);
		System.out.println("请求的网址-》" + address);
	}

	public void HttpSend(HttpRequest.HttpMethod httpMethod, HttpUtils http_,
							Context context, String url, Object bean, RequestCallBack<String> callback) {

		String address = SERVER_ADDRESSS + url;
		RequestParams params = getParams(bean);
		String token = UtilsShareperferences.getToken_2(context);
		params.addBodyParameter("token", token);
		// The token is a body field here whatever HTTP method is chosen.
		httpHandler = http_.send(httpMethod, address, params, callback);
		System.out.println("请求的网址-》" + address);
	}

	/**
	 * 普通http POST 提交方法
	 *
	 */
	public void HttpSend(HttpUtils http_, Context context, String url,
							String[] key, String[] value, RequestCallBack<String> callback) {

		String address = SERVER_ADDRESSS + url;
		RequestParams params = getParams(key, value);
		String token = UtilsShareperferences.getToken_2(context);
		params.addHeader("token", token);
		httpHandler = http_.send(HttpRequest.HttpMethod.POST, address, params, callback);
		System.out.println("请求的网址-》" + address);
	}

	public void HttpSend(int type, Context context, String url, Object bean,
							RequestCallBack<String> callback) {
		HttpSend(type, http, context, url, bean, callback);
	}

	public void HttpSend(Context context, String url, Object bean,
							RequestCallBack<String> callback) {
		HttpSend(http, context, url, bean, callback);
	}

	public void HttpSend(Context context, String url, Object bean, List<EditText> etlist,
							RequestCallBack<String> callback) {
		HttpSend(http, context, url, bean, etlist, callback);
	}

	public void HttpSend(HttpRequest.HttpMethod httpMethod, Context context,
							String url, Object bean, RequestCallBack<String> callback) {
		HttpSend(httpMethod, http, context, url, bean, callback);
	}

	/**
	 * 关闭当前的 http请求
	 */
	public void HttpStop() {
		if (httpHandler != null) {
			// Passing true lets the running request thread be interrupted, not just marked
			// cancelled.
			httpHandler.cancel(true);
		}
	}

	/**
	 * 将参数转换为url参数格式
	 *
	 */
	public static String getParams(String[] key, String[] values, String type) {
		String urlPix = "";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Null, empty or mismatched arrays skip the loop and return an empty string. Extra pairs
		// are not dropped.
		if (key != null && values != null && key.length == values.length && values.length > 0) {
			for (int i = 0; i < values.length; i++) {
				list.add(new BasicNameValuePair(key[i], values[i]));
				try {
					// Only values are URL-encoded; keys go in as given. E.g. keys {"a","b"} with
					// values {"x y","1"} build "a=x+y&b=1&", and a null value becomes "null".
					urlPix = urlPix + key[i] + "=" + URLEncoder.encode(String.valueOf(values[i]), "UTF-8") + "&";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Removes the single trailing "&" left by the loop; it runs only when at least one
			// pair was added.
			urlPix = urlPix.substring(0, urlPix.length() - 1);
		}
		System.out.println("请求的参数列表-》" + urlPix);
		return urlPix;
	}

	/**
	 * 将参数转换为可以http post的param格式
	 *
	 */
	public static RequestParams getParams(String[] key, String[] values) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// With mismatched or empty arrays the list stays empty and the request is sent with no
		// form fields.
		if (key != null && values != null && key.length == values.length && values.length > 0) {
			for (int i = 0; i < values.length; i++) {
				list.add(new BasicNameValuePair(key[i], values[i]));
			}
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter(list);
		System.out.println("请求的参数列表-》" + list);
		return params;
	}

	/*
	 * 将对象的字段转换为 post 参数
	 */
	public RequestParams getParams(Object bean) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (bean != null) {
			Field[] fields = bean.getClass().getDeclaredFields();
			for (int j = 0; j < fields.length; j++) {
				fields[j].setAccessible(true);
				String fieldname = fields[j].getName();
				String fieldvalue = "";

				if (fields[j].getType().getName()
						.equals(String.class.getName())) {
					try {
						// As in addParams, a null String field ends up as an empty value rather
						// than being left out.
						fieldvalue = fields[j].get(bean).toString();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}
				} else {
					try {
						fieldvalue = Json.toJson(fields[j].get(bean));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				list.add(new BasicNameValuePair(fieldname, fieldvalue));
			}
		}
		RequestParams params = new RequestParams();
		// The whole list is added in one call, in the order getDeclaredFields returned the fields.
		params.addBodyParameter(list);
		System.out.println("请求的参数列表-》" + list);
		return params;
	}

}
