/*
 * Parses JSON into a given class with Gson; on a parse failure it prints the trace and returns
 * null.
 */
package air.com.fltrp.unischool.utils;

import com.google.gson.Gson;

public class JsonUtils {
	/*
	 * 解析json数据
	 */
	public static <T> T jsonObject(Class<T> type, String json) {
		Gson gson = new Gson();
		T t = null;
		try {
			t = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return t;
	}

}
