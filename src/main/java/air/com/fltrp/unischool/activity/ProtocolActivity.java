/*
 * Shows the service terms by reading the raw resource unischool as UTF-8 text into a scrollable
 * TextView. The back icon closes the screen.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unischool服务条款
 */
public class ProtocolActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;
	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.tv_text)
	private TextView tv_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvHead.setText("Unischool服务条款");
		String str = ""; // 声明一个字符串表示直接从文件中读取的文字内容
		try {
			InputStream is = this.getResources().openRawResource(R.raw.unischool); // 使用输入流读取raw文件夹下的unischool文件
			// The buffer is sized from available() and filled by the single read call below.
			int size = is.available(); // 取得数据流的大小
			byte[] buffer = new byte[size]; // 根据数据流的大小来创建buffer
			is.read(buffer); // 将数据全部读出
			is.close(); // 关闭输入流
			str = new String(buffer, "UTF-8"); // 将buffer转换为字符串
			tv_text.setText(str);
			// Lets the TextView scroll its own text without a surrounding ScrollView.
			tv_text.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		} catch (IOException e) { // 捕获异常
			// A read failure is rethrown unchecked, so onCreate fails instead of showing an empty
			// page.
			throw new RuntimeException(e); // 将异常抛出
		}
	}

	@OnClick({ R.id.iv_left })
	public void ClickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}
}
