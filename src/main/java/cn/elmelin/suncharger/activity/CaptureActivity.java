/*
 * Shows the camera preview and reads a QR code from it, returning the text to the caller. The
 * camera is opened only once the preview surface exists: onResume opens it at once if the surface
 * survived, otherwise surfaceCreated does. Opening creates the decode handler, whose result
 * arrives in handleDecode. onPause stops that handler, then closes the camera and the flash, so
 * each resume starts them afresh.
 */
package cn.elmelin.suncharger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.camera.CameraManager;
import cn.elmelin.suncharger.decoding.CaptureActivityHandler;
import cn.elmelin.suncharger.utils.FlashUtils;

import com.google.zxing.Result;

import java.io.IOException;

/**
 * 扫描二维码. Opened for a result by the charge tab: RESULT_OK with the decoded text as the String
 * extra "result", or RESULT_CANCELED when the user goes back.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private CaptureActivityHandler handler;
    /** True between surfaceCreated and surfaceDestroyed; the camera needs the surface. */
    private boolean hasSurface;
    private FlashUtils flashUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CameraManager must be set up before any CameraManager.get() call in initCamera or
        // onPause.
        CameraManager.init(getApplication());
        setContentView(R.layout.camera);
        findViewById(R.id.llt_back).setOnClickListener(this);
        findViewById(R.id.tv_flash).setOnClickListener(this);
        flashUtils = new FlashUtils(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // The camera is opened in surfaceCreated.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and dropped before the camera closes, so the next initCamera
        // builds a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        flashUtils.close();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            // No result is set here, so the caller gets RESULT_CANCELED, as after the back button.
            ToastShow("无法打开相机");
            finish();
            return;
        }
        // Reached only after the driver opened, so a handler exists only while the camera is open.
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /** A QR code was read: hand its text back to the caller. */
    public void handleDecode(Result result) {
        Intent intent = new Intent();
        intent.putExtra("result", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llt_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_flash:
                flashUtils.converse();
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second callback for the same surface opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Until the next surfaceCreated, onResume only registers the callback.
        hasSurface = false;
    }
}
