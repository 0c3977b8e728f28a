/*
 * Plays one video in a VideoView, with a header that shows the title and a back button that closes
 * the screen. onCreate builds the source from the intent extras. For local play it uses the file
 * from DataSet.getVideoFile(title), and only if that file exists. Otherwise videoId is used as an
 * address: as is when it contains "http", or else appended to SimpleServelt.SERVER_ADDRESSS. With
 * no usable source it shows a toast and closes. onPause saves the playback position, and onResume
 * seeks back to it and restarts playback.
 */
package air.com.bokecc.sdk.mobile.demo.play;

import air.com.bokecc.sdk.mobile.demo.util.DataSet;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.servelt.SimpleServelt;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays a course video. Extras: "title", "isLocalPlay" (true: the downloaded file of that title)
 * and "videoId" (otherwise: the video address, relative to the server or absolute).
 */
public class MediaPlayActivity extends Activity {
	private VideoView videoView;
	/**
	 * Playback position in milliseconds, saved by onPause. While it is still zero, onResume does
	 * nothing, so the first start happens only in onCreate.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_play);
		videoView = (VideoView) findViewById(R.id.video_view);
		String title = getIntent().getStringExtra("title");
		String videoId = getIntent().getStringExtra("videoId");
		boolean isLocalPlay = getIntent().getBooleanExtra("isLocalPlay", false);
		((TextView) findViewById(R.id.tv_head)).setText(title == null ? "" : title);
		findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.iv_right).setVisibility(View.GONE);

		Uri uri = null;
		if (isLocalPlay) {
			File file = DataSet.getVideoFile(title);
			if (file.exists()) {
				uri = Uri.fromFile(file);
			}
		} else if (videoId != null && videoId.length() > 0) {
			// Any value with "http" anywhere in it is taken as a full address. For example,
			// "video/a.mp4" becomes SERVER_ADDRESSS + "video/a.mp4".
			uri = Uri.parse(videoId.contains("http") ? videoId : SimpleServelt.SERVER_ADDRESSS + videoId);
		}
		// uri is still null when the local file is missing, or when videoId is null or empty.
		if (uri == null) {
			Toast.makeText(this, "视频不存在", Toast.LENGTH_LONG).show();
			finish();
			// finish() does not end onCreate, so this return keeps the code from setting up the
			// player with no source.
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(MediaPlayActivity.this, "视频播放失败", Toast.LENGTH_LONG).show();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and does not go on to report completion.
				return true;
			}
		});
		videoView.setVideoURI(uri);
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null) {
			position = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The position > 0 check skips the first onResume after onCreate, where playback has
		// already been started.
		if (videoView != null && position > 0) {
			videoView.seekTo(position);
			videoView.start();
		}
	}
}
