package air.com.xys.libzxing.zxing.activity;

import air.com.fltrp.unischool.R;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code scanner. It shows the camera preview, decodes preview frames (NV21, whose first
 * width x height bytes are the luminance plane) and answers {@link #resultCode()} with the
 * decoded text in the "result" extra. Without a camera (or without permission) it says so and
 * stays open until closed.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final int REQUEST_CAMERA = 1;

	private Camera camera;
	private SurfaceHolder holder;
	private boolean finished;
	/** Size of the preview frames, kept from the camera's parameters when it is opened. */
	protected int previewWidth;
	protected int previewHeight;
	private final MultiFormatReader reader = new MultiFormatReader();

	/** The result code the scanned text is answered with. */
	protected int resultCode() {
		return RESULT_OK;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
		((TextView) findViewById(R.id.tv_head)).setText("扫一扫");
		findViewById(R.id.iv_right).setVisibility(View.GONE);
		findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		holder = ((SurfaceView) findViewById(R.id.sv_capture_preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		} else {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				showNoCamera("没有相机权限，无法扫码");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	private void showNoCamera(String text) {
		((TextView) findViewById(R.id.tv_capture_hint)).setText(text);
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (Exception e) {
			camera = null;
		}
		if (camera == null) {
			showNoCamera("无法打开相机");
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			if (holder.getSurface() != null && holder.getSurface().isValid()) {
				camera.setPreviewDisplay(holder);
			}
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			try {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	/**
	 * One preview frame. The frame size is the camera's preview size (or the one kept when the
	 * camera was opened); the first decoded QR code answers the caller.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (finished || data == null) {
			return;
		}
		int width = previewWidth;
		int height = previewHeight;
		if (camera != null) {
			try {
				Camera.Size size = camera.getParameters().getPreviewSize();
				width = size.width;
				height = size.height;
			} catch (Exception e) {
				// keep the stored size
			}
		}
		String text = decode(data, width, height);
		if (text != null) {
			finished = true;
			Intent intent = new Intent();
			intent.putExtra("result", text);
			setResult(resultCode(), intent);
			finish();
		}
	}

	/** The text of the QR code in the frame, or null when none is found. */
	protected String decode(byte[] data, int width, int height) {
		if (width <= 0 || height <= 0 || data.length < width * height) {
			return null;
		}
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
