/*
 * Builds one row of a download list entirely in code. The row holds a checkbox, a cover thumbnail
 * loaded through Picasso, and a vertical column with the title, status, progress text and a 0–100
 * progress bar. A pause/resume text button sits at the right end. The long constructor creates and
 * arranges every child, and the setters later update the button text, progress, progress text and
 * checkbox visibility as a download changes.
 */
package air.com.bokecc.sdk.mobile.demo.view;

import air.com.fltrp.unischool.servelt.SimpleServelt;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import air.com.fltrp.unischool.R;
import com.squareup.picasso.Picasso;

public class DownloadView extends LinearLayout {
	private TextView titleView;
	private TextView progressTextView;
	private ProgressBar progressBar;
	private ImageView ivTitle;
	private CheckBox checkBox;
	private TextView statusInfoView;
	/**
	 * Fixed view id given to the pause button, so it can also be found by id from the row.
	 */
	private final int tvPauseId=0x249;
	private TextView tvPause;


	/**
	 * Creates no children, so every field stays null; the getters and setters work only on rows
	 * built by the second constructor.
	 */
	public DownloadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Needed because setBackground, used on the pause button, exists only from API 16.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public DownloadView(Context context,String title, String statusInfo,String progressText, int progress,String coverUrl) {
		super(context);
		ivTitle=new ImageView(context);

		try {
			// coverUrl is appended to the server address, so it must be a path relative to it. A
			// null coverUrl becomes the text "null" in the URL.
			String url = SimpleServelt.SERVER_ADDRESSS + coverUrl;
			// Picasso loads asynchronously and shows the placeholder until the image arrives; the
			// catch only covers exceptions thrown while the request is being built.
			Picasso.with(context).load(url).placeholder(R.mipmap.download_icon).into(ivTitle);
		} catch (Exception e) {
			ivTitle.setImageResource(R.mipmap.download_icon);
		}   //picasso获取缩略图


		// With a null root, inflate returns the layout's root view, so check_view's root must be a
		// CheckBox or this cast fails.
		checkBox=(CheckBox) inflate(context,R.layout.check_view,null);
		titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(15);
		titleView.setLines(1);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		statusInfoView = new TextView(context);
		statusInfoView.setText(statusInfo);
		statusInfoView.setTextColor(Color.BLACK);
		progressTextView = new TextView(context);
		progressTextView.setTextColor(Color.BLACK);
		progressTextView.setPadding(0, 10, 0, 0);
		progressTextView.setText(progressText);
		// This gray replaces the black set a few lines above.
		progressTextView.setTextColor(Color.GRAY);

		// The horizontal style gives a determinate bar; with max 100, a progress of 45 fills 45%
		// of it.
		progressBar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setMinimumHeight(10);  //自定义进度条大小
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));
		progressBar.setPadding(0, 10, 0, 0);
		progressBar.setProgress(progress);

		tvPause= new TextView(context);
		tvPause.setBackground(getResources().getDrawable(R.drawable.text_white_pause_bg_fangxing));
		tvPause.setPadding(15,5,15,5);


		tvPause.setTextColor(0xff999999);
		tvPause.setFocusable(true);
		tvPause.setId(tvPauseId);

		// A null statusInfo throws NullPointerException here, and any status not listed leaves the
		// button with no text.
		switch (statusInfo){  //开始进入页面时根据状态改变button文字
			case "下载中":
				tvPause.setText("暂停");
				break;
			case "暂停中":
				tvPause.setText("下载");
				break;
			case "等待中":
				tvPause.setText("暂停");
				break;
			case "已下载":
				tvPause.setText("");
				break;
		}

		// Raw pixel sizes, not scaled for screen density.
		int width = 65;
		int height = 140;

		addView(checkBox);   //添加复选框
		// Both the thumbnail and the text column have weight 1, so leftover width is split between
		// them.
		LinearLayout.LayoutParams ivLayoutParams = new LayoutParams(width,height,1);//缩略图大小
		ivTitle.setMaxHeight(height);
		ivTitle.setMaxWidth(width);
		ivTitle.setMinimumHeight(height);
		ivTitle.setMinimumWidth(width);
		ivLayoutParams.setMargins(0, 0, 15, 0);
		addView(ivTitle, ivLayoutParams);


		LinearLayout linearLayout = new LinearLayout(context);
		LayoutParams linearLayoutLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL); //垂直居中
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.addView(titleView, titleLayoutParams);
		LayoutParams statusInfoLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.addView(statusInfoView, statusInfoLayoutParams);
		LayoutParams progressTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayout.addView(progressTextView, progressTextLayoutParams);
		LayoutParams progressLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 25);
		linearLayout.addView(progressBar, progressLayoutParams);
		linearLayout.setAnimationCacheEnabled(true);
		addView(linearLayout, linearLayoutLayoutParams);

		LayoutParams pauseLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pauseLayoutParams.setMargins(10,0,5,0);
		addView(tvPause, pauseLayoutParams); //添加按钮


		this.setPadding(10, 10, 10, 10);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Keeps the checkbox and button from taking focus, so focus stays on the row itself.
		this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		this.setAnimationCacheEnabled(true);
	}


	public TextView getTvPause() {
		return tvPause;
	}

	public String getTitle() {
		// Concatenating with an empty string turns the CharSequence into a String.
		return "" + titleView.getText();
	}

	public void setPause(String pause) {
		// A null argument shows the text "null".
		tvPause.setText(""+pause);
	}
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public void setProgressText(String text) {
		progressTextView.setText(text);
	}
	public void setCheckBox(boolean visible){
		// GONE removes the checkbox from layout, so the thumbnail moves left into its space.
		checkBox.setVisibility(visible?View.VISIBLE:View.GONE);
	}


	/**
	 * Both overrides only delegate to LinearLayout and add no behaviour.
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
