package air.com.fltrp.unischool.utils;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text span that hands the click to a View.OnClickListener.
 */
public class Clickable extends ClickableSpan {

	private final View.OnClickListener mListener;

	public Clickable(View.OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onClick(v);
		}
	}
}
