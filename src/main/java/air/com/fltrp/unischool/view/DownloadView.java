/*
 * Builds, entirely in code, one horizontal row for a download list. The row holds a selection
 * checkbox, a square icon, a single-line title, and a vertical column with a status line, a
 * progress caption and a horizontal progress bar. Only the five-argument constructor creates these
 * children, and the other methods reach them through the fields it fills. Callers update the row
 * with setProgress and setProgressText, read it back with isCheck and getTitle, and use
 * setCheckBox to show or hide the checkbox.
 */
package air.com.fltrp.unischool.view;

import air.com.fltrp.unischool.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadView extends LinearLayout {

	private ImageView ivTitle; // 左侧的icon
	private TextView titleView; // 标题
	private TextView statusInfoView; // 状态栏
	private TextView progressTextView; // 进度提示
	private ProgressBar progressBar; // 进度条
	// checbox
	private CheckBox checkBox;

	/**
	 * This and the next constructor create an empty row: the child fields stay null, so the
	 * accessor methods below work only on views built with the five-argument constructor.
	 */
	public DownloadView(Context context) {
		super(context);
	}

	public DownloadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 参数：标题、状态文字、进度条文字、进度
	@TargetApi(16)
	public DownloadView(Context context, String title, String statusInfo,
			String progressText, int progress) {
		// Children are added in the order checkbox, icon, title, column, which is their
		// left-to-right order in the row.
		super(context);

		this.ivTitle = new ImageView(context);

		ivTitle.setBackgroundResource(R.mipmap.download_icon);

		checkBox = new CheckBox(context);
		checkBox.setPadding(10, 10, 10, 10);
		// setBackground needs API 16, hence the annotation; the unselected image is shown until
		// the listener below swaps it.
		checkBox.setBackground(getResources().getDrawable(R.mipmap.xuanze_no));
		// 根据选中状态切换checkBox背景
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@TargetApi(16)
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The listener also runs when setChecked is called from code, so the background
				// follows the checked state either way.
				if (isChecked) {
					checkBox.setBackground(getResources().getDrawable(
							R.mipmap.xuanze_select));
				} else {
					checkBox.setBackground(getResources().getDrawable(
							R.mipmap.xuanze_no));
				}
			}
		});

		// title的位置上放置
		titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(15);
		titleView.setSingleLine();
		// bar上方的文字
		statusInfoView = new TextView(context);
		statusInfoView.setText(statusInfo);
		statusInfoView.setTextColor(Color.BLACK);
		progressTextView = new TextView(context);
		progressTextView.setTextColor(Color.BLACK);
		progressTextView.setPadding(0, 10, 0, 0);
		progressTextView.setText(progressText);
		// This gray replaces the black set two lines above, so the caption appears gray.
		progressTextView.setTextColor(Color.GRAY);
		// 建下载用的progressbar
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// With a maximum of 100 the progress is a percentage: setProgress(45) fills 45 percent,
		// and ProgressBar clamps values outside 0 to 100.
		progressBar.setMax(100);
		progressBar.setMinimumHeight(10);
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.progressbar));
		progressBar.setPadding(0, 10, 0, 0);
		progressBar.setProgress(progress);

		addView(checkBox);

		// icon参数设置
		android.widget.LinearLayout.LayoutParams iconParams;
		// Width and height both use the download_height dimension, so the icon is square.
		int iconSize = getResources().getDimensionPixelSize(R.dimen.download_height);
		iconParams = new android.widget.LinearLayout.LayoutParams(
				iconSize, iconSize);
		// 向界面添加ICON
		addView(ivTitle, iconParams);

		// 标题
		LinearLayout.LayoutParams titleLayoutParams;
		titleLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(titleView, titleLayoutParams);

		LinearLayout.LayoutParams llParams;
		// The weight of 1.0 gives the column whatever width is left after the checkbox, icon and
		// title.
		llParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);// 默认为horizontal
		ll.setLayoutParams(llParams);

		// 然后把状态信息加进去
		LinearLayout.LayoutParams statusInfoLayoutParas;
		statusInfoLayoutParas = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.addView(statusInfoView, statusInfoLayoutParas);

		// 向界面上添加 下载提示进度
		LinearLayout.LayoutParams textViewParams;
		textViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.addView(progressTextView, textViewParams);

		// 向界面添加进度条
		LinearLayout.LayoutParams pbParams;
		pbParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 25);
		ll.addView(progressBar, pbParams);

		addView(ll);

		setPadding(10, 10, 10, 10);

		setGravity(Gravity.CENTER_VERTICAL);

		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setCheckBox(boolean is) {
		// GONE hides the box and frees its space in the row.
		int vis = is == true ? VISIBLE : GONE;
		checkBox.setVisibility(vis);
	}

	public boolean isCheck() {
		return checkBox.isChecked();

	}

	public String getTitle() {
		// Appending "" turns the TextView's CharSequence into a String.
		return titleView.getText() + "";
	}

	// 重新写进度条的设置以及提示文字的设置
	public void setProgress(int progress) {
		// Only the bar changes; the caption must be updated separately with setProgressText.
		progressBar.setProgress(progress);
	}

	public void setProgressText(String progressText) {
		progressTextView.setText(progressText);
	}

	/**
	 * Both overrides only delegate, so measuring and layout are plain LinearLayout behaviour.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
