/*
 * Shows the activity-enrollment header screen: it sets the title, hides the right-hand header
 * icon, and closes when the left icon is tapped. Nothing is loaded or sent.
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

/**
 * 填写报名基本信息
 */

public class EnrollMeaageActivity extends BaseActivity {
    @ViewInject(R.id.tv_head)
    private TextView tvHead;
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;
    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_message_activity);
        // Must follow setContentView so tvHead and ivRight are bound before init uses them.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        tvHead.setText("活动报名");
        ivRight.setVisibility(View.GONE);
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.iv_left})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

}
