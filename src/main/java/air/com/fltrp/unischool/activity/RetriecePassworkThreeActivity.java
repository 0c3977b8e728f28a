/*
 * Final confirmation screen of password recovery, whose back arrow closes both this screen and
 * step two.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RetriecePassworkThreeActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.tv_head)
	private TextView tvHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_passwork_three);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvHead.setText("找回密码");
		ivRight.setVisibility(View.GONE);
	}

	@OnClick({ R.id.iv_left })
	public void clickMethod(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			// Step one was already finished by step two's success callback, so closing step two
			// here and then this screen leaves the whole flow.
			RetriecePassworkTwoActivity.activity.finish();
			finish();
			break;

		default:
			break;
		}
	}
}
