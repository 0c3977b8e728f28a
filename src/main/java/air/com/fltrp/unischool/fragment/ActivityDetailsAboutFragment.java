/*
 * Fills the About tab of an activity's detail screen from the Bean held by the host
 * ActivityDetailsFragmentActivity, then sizes the host's viewPager to this tab's content height
 * once layout is done. Digit runs in the contact text are found, and the first three become
 * tappable spans. Tapping one stores the number in phone and opens a prompt dialog whose OK
 * button, handled in clickMethod, calls that number. The host activity's static instance must be
 * set before this fragment's view is created, because init reads its Bean, viewPager and id
 * through it.
 */
package air.com.fltrp.unischool.fragment;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.ActivitysDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.MeetingPrrocessActivity;
import air.com.fltrp.unischool.activity.PWebActivity;
import air.com.fltrp.unischool.activity.TrafficInformationActivity;
import air.com.fltrp.unischool.base.BaseFragment;
import air.com.fltrp.unischool.utils.Clickable;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityDetailsAboutFragment extends BaseFragment {
	/**
	 * Set to this instance in init; a later instance's init overwrites it.
	 */
	public static ActivityDetailsAboutFragment activityDetailsAboutFragment;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_sponsor)
	private TextView tv_sponsor;
	@ViewInject(R.id.tv_phone)
	private TextView tvPhone;
	@ViewInject(R.id.tv_sponsors)
	private TextView tv_sponsors;
	@ViewInject(R.id.tv_group)
	private TextView tv_group;
	@ViewInject(R.id.tv_players)
	private TextView tv_players;
	@ViewInject(R.id.tv_activity_context)
	private TextView tv_activity_context;
	@ViewInject(R.id.linearlayout)
	private LinearLayout linearlayout;
	/**
	 * Copied from the host activity in setTv and read again later by the link handler and the
	 * traffic button.
	 */
	public ActivitysDao Bean;
	/**
	 * phone1 to phone4 hold the first four numbers found in the contact text; phone holds
	 * whichever one was last tapped, and it is what the OK button dials.
	 */
	String phone,phone1,phone2,phone3,phone4;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_activity_details_about,container,false);
		ViewUtils.inject(this,view);
		init();
		return view;
	}
	
	private void init()
	{
		activityDetailsAboutFragment=this;
		setTv();
		setGroup(group);
		setLinearlayout();
	}
	private void setLinearlayout()
	{
		// The height is only known after the first layout pass, so the copy to the host happens in
		// a global-layout callback.
		linearlayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes the resize run once; without this, every later
				// layout would set the pager height again.
				linearlayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int height=linearlayout.getHeight();
				ViewGroup.LayoutParams params=ActivityDetailsFragmentActivity.activityDetailsFragmentActivity.viewPager.getLayoutParams();
				params.height=height;
				ActivityDetailsFragmentActivity.activityDetailsFragmentActivity.viewPager.setLayoutParams(params);
				// heightAbout keeps this tab's measured height in the host.
				ActivityDetailsFragmentActivity.activityDetailsFragmentActivity.heightAbout=height;
			}
		});
	}

	/** The user's group from the status reply, kept for the page when it comes after the reply. */
	private String group;

	/**
	 * An empty group shows "无". Before the views are injected it is only kept, and init() shows it.
	 */
	public void setGroup(String mGroup)
	{
		group = mGroup;
		if(UtilsGm.isEmpty(mGroup))
			try {
				tv_group.setText("无");
			}catch (Exception e){}
		else
			try {
				tv_group.setText(mGroup);
			} catch (Exception e){}
	}
	public void setTv()
	{
		// Any failure below, such as a null Bean or a date shorter than 9 characters, is caught at
		// the end and leaves the remaining views unset.
		Bean=ActivityDetailsFragmentActivity.activityDetailsFragmentActivity.Bean;
		try {
			String creatTime = Bean.getStartDate();
			String endTime = Bean.getEndDate();
			// Drops the last 9 characters of each date, so a 19-character value keeps its first
			// 10.
			creatTime=creatTime.substring(0,creatTime.length()-9);
			endTime=endTime.substring(0,endTime.length()-9);
			tv_time.setText(creatTime + " 至 " + endTime);
			tv_address.setText(Bean.getTraffic());
			tv_sponsor.setText(Bean.getOrganizers());
			tv_players.setText(Bean.getTotalPeople() + "人");
			tv_sponsors.setText(Bean.getSponsor());
			String phones = Bean.getContact();
			initText(phones);
			//设置活动内容，有查看更多的链接
			String introduce = Bean.getIntroduce();
			introduce = introduce + " " + "查看更多";
			// The appended label is 4 characters, so the span from length minus 4 to length covers
			// exactly that label.
			SpannableString spannable = new SpannableString(introduce);
			spannable.setSpan(
					new Clickable(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), PWebActivity.class);
							// Opens the full detail text from getActivityDetail in PWebActivity.
							intent.putExtra("str", Bean.getActivityDetail());
							startActivity(intent);
						}
					}) {
						@Override
						public void updateDrawState(TextPaint ds) {
							// Overrides the draw state to paint the link in blue_pay_income
							// without calling Clickable's own version.
							ds.setColor(ContextCompat.getColor(getActivity(), R.color.blue_pay_income));
						}
					}, introduce.length() - 4, introduce.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_activity_context.setText(spannable);
			// LinkMovementMethod routes touches to the clickable span; without it the text would
			// not react to taps.
			tv_activity_context.setMovementMethod(LinkMovementMethod.getInstance());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A null contact throws inside getNumbers, and setTv's catch absorbs it.
	 */
	private void initText(String contact) {
		// getNumbers runs again for each check and returns the same list each time for the same
		// text.
		if (getNumbers(contact).size() > 0) {
			phone1 = getNumbers(contact).get(0);
		}
		if (getNumbers(contact).size() > 1) {
			phone2 = getNumbers(contact).get(1);
		}
		if (getNumbers(contact).size() > 2) {
			phone3 = getNumbers(contact).get(2);
		}
		if (getNumbers(contact).size() > 3) {
			phone4 = getNumbers(contact).get(3);
		}

		SpannableString spanableInfo = new SpannableString(contact);

		// Each span has its own try. When fewer numbers were found, phoneN is null and
		// phoneN.length() throws, so only that span is skipped. indexOf places the span on the
		// first occurrence of the number.
		try {
			spanableInfo.setSpan(new Clickable(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// phone must be set before the dialog opens, because the OK handler dials
					// whatever phone holds.
					phone=phone1;
					dialogHint(ActivityDetailsAboutFragment.this,phone1,"拨打电话");

				}
			}), contact.indexOf(phone1), contact.indexOf(phone1) + phone1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			spanableInfo.setSpan(new Clickable(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phone=phone2;
					dialogHint(ActivityDetailsAboutFragment.this,phone2,"拨打电话");

				}
			}), contact.indexOf(phone2), contact.indexOf(phone2) + phone2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			spanableInfo.setSpan(new Clickable(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phone=phone3;
					dialogHint(ActivityDetailsAboutFragment.this,phone3,"拨打电话");

				}
			}), contact.indexOf(phone3), contact.indexOf(phone3) + phone3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvPhone.setText(spanableInfo);
		tvPhone.setMovementMethod(LinkMovementMethod.getInstance());
	}



	/**
	 * Collects every run of five or more digits in order. For "abc 1234 567890" it returns only
	 * 567890, since 1234 is too short. Separators split a number, so "010-123456" yields just
	 * 123456.
	 */
	private List<String> getNumbers(String content) {
		List<String> digitList = new ArrayList<>();
		Pattern pattern = Pattern.compile("(\\d{5,})");                //正则表达式，电话号码
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			String number = matcher.group(1);
			digitList.add(number);
		}
		return digitList;
	}

	/**
	 * All four ids are bound here, including the OK and cancel buttons of the dialog that
	 * dialogHint shows.
	 */
	@OnClick({R.id.tv_meetingprrocess, R.id.tv_traffic_information, R.id.add_tag_dialg_no, R.id.add_tag_dialg_ok})
	public void clickMethod(View view){
		switch (view.getId()) {
			case R.id.tv_meetingprrocess:
				// Without login, a login prompt is shown and the break skips the navigation.
				if(!CustomApplication.LoginMark){dialogHintLogin(true,getActivity(),"");break;}
				Intent intentMeetingprrocess=new Intent(getActivity(), MeetingPrrocessActivity.class);
				intentMeetingprrocess.putExtra("id",ActivityDetailsFragmentActivity.activityDetailsFragmentActivity.id);
				startActivity(intentMeetingprrocess);
				break;
			case R.id.tv_traffic_information:
                if(!CustomApplication.LoginMark){dialogHintLogin(true,getActivity(),"");break;}
				Intent intentTrafficInformation=new Intent(getActivity(), TrafficInformationActivity.class);
				intentTrafficInformation.putExtra("traffic",Bean.getExplain());
				intentTrafficInformation.putExtra("address",Bean.getTraffic());
				intentTrafficInformation.putExtra("latitude",Bean.getLat());
				intentTrafficInformation.putExtra("longitude",Bean.getLng());
				startActivity(intentTrafficInformation);
				break;
			case R.id.add_tag_dialg_no:
				dialogHintDiamiss();
				break;
			case R.id.add_tag_dialg_ok:
				// ACTION_CALL places the call without opening the dialer, which Android allows
				// only with the CALL_PHONE permission; phone is the number last tapped in
				// initText.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(intent);
				dialogHintDiamiss();
				break;
			default:
				break;
		}
	}
}
