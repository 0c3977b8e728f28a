package air.com.fltrp.unischool.utils;

import java.util.regex.Pattern;

/**
 * Validators of the input forms. A null or empty string is never valid.
 */
public class StringUtils {

	/** Mainland mobile number: 11 digits, starting with 1 and a second digit 3-9. */
	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** 8-16 letters and digits, at least one of each. */
	private static final Pattern PASSWORD = Pattern
			.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,16}$");
	/** Unified social credit code (18) or the older taxpayer numbers (15, 17 or 20). */
	private static final Pattern TAXPAYER = Pattern
			.compile("^([0-9A-Z]{15}|[0-9A-Z]{17}|[0-9A-Z]{18}|[0-9A-Z]{20})$");
	private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");
	private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[0-9Xx]$");

	public static boolean isCellphone(String s) {
		return s != null && CELLPHONE.matcher(s.trim()).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/** 密码格式为8-16位字母和数字组合,区分大小写 (no Chinese or special characters). */
	public static boolean isChineseSpecial(String s) {
		return s != null && PASSWORD.matcher(s).matches();
	}

	public static boolean istaxpayerCode(String s) {
		return s != null && TAXPAYER.matcher(s.trim().toUpperCase()).matches();
	}

	/**
	 * Identity card number: the old 15-digit form, or 18 characters whose last one is the
	 * ISO 7064 MOD 11-2 check character of the first 17 digits.
	 */
	public static boolean isIdCard(String s) {
		if (s == null) {
			return false;
		}
		s = s.trim();
		if (ID_CARD_15.matcher(s).matches()) {
			return true;
		}
		if (!ID_CARD_18.matcher(s).matches()) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (s.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
	}
}
