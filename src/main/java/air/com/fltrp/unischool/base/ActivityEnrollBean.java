package air.com.fltrp.unischool.base;

/**
 * Request bean of the meeting-code enrolment (ActivityEnrollActivity). Sent through
 * SimpleServelt.getParams, so each field is one form parameter named after the field.
 */
public class ActivityEnrollBean {
	private String name;
	/** "1" man, "2" woman */
	private String gender;
	/** 活动码 (meeting code) */
	private String activityCode;
	private String phone;
	/** 短信验证码 */
	private String phoneCode;

	public ActivityEnrollBean(String name, String gender, String activityCode,
			String phone, String phoneCode) {
		this.name = name;
		this.gender = gender;
		this.activityCode = activityCode;
		this.phone = phone;
		this.phoneCode = phoneCode;
	}
}
