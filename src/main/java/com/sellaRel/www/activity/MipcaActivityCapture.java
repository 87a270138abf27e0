package com.sellaRel.www.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sellaRel.www.R;

/**
 * Barcode scanner screen (opened from AddBookActivity with "note"). For now it only shows the
 * camera preview; decoding is not done yet.
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private SurfaceView previewView;
	private Camera camera;
	private boolean hasSurface;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void initObject() {
		titleName = "扫描条码";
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
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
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
	}
}
