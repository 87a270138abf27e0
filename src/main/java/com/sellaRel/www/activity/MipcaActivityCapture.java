/*
 * Sets up one ZXing reader limited to EAN-13 with harder searching, shows the camera preview on
 * the surface and tries to decode every preview frame. surfaceCreated opens the camera for a new
 * surface, and onResume reopens it after a pause if hasSurface says the surface is still there.
 * The camera is closed on pause and when the surface is destroyed. The first decoded code closes
 * the camera and hands off to the next screen.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.sellaRel.www.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Barcode scanner screen (opened from AddBookActivity with "note"): decodes a book's EAN-13 code
 * from the camera's preview frames and opens AddBookBySjActivity with "isbn" and "note".
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private SurfaceView previewView;
	private Camera camera;
	private boolean hasSurface;
	private MultiFormatReader reader;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void initObject() {
		titleName = "扫描条码";
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.EAN_13));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader = new MultiFormatReader();
		reader.setHints(hints);
	}

	@Override
	protected void createView() {
		previewView = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void viewAddListener() {
		previewView.getHolder().addCallback(this);
	}

	@Override
	protected void otherMethod() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera(previewView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		// Both surfaceCreated and onResume can arrive for one start, so a camera already held is
		// kept rather than opened twice.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera != null) {
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(holder);
				camera.setPreviewCallback(this);
				camera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, such as the camera being in use elsewhere, whatever was opened is
			// released so a later resume can try again.
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame reaches onPreviewFrame after
			// release. Nulling the field lets openCamera open again.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The preview is shown turned by 90 degrees; the frame is turned the same way, as the user sees it.
		byte[] rotated = new byte[size.width * size.height];
		// Only the first width*height bytes are read, which is the luminance plane. Pixel (x, y)
		// goes to row x, column height-1-y of an image height pixels wide. For a 4x3 frame, (0,0)
		// lands at index 2, the top-right corner.
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				rotated[x * size.height + size.height - 1 - y] = data[y * size.width + x];
			}
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, size.height, size.width, 0, 0,
				size.height, size.width, false);
		String code;
		try {
			code = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// No code was found in this frame, so the preview keeps running and the next frame is
			// tried.
			return;
		} finally {
			// Reset runs after every attempt, whether or not a code was found.
			reader.reset();
		}
		// Closing the camera first stops further frames, so one scan starts only one activity.
		closeCamera();
		Intent intent = new Intent(this, AddBookBySjActivity.class);
		intent.putExtra("isbn", code);
		intent.putExtra("note", getIntent().getSerializableExtra("note"));
		startActivity(intent);
		finish();
	}
}
