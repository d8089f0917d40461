package cn.elmelin.suncharger.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera of the scan screen: opens it on the preview surface, starts and stops the
 * preview, and hands single preview frames to a handler. The screen is portrait, so the preview is
 * shown turned by 90 degrees, while the frames still arrive as the camera takes them (landscape).
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Camera.Size previewSize;
    private Rect framingRect;
    private boolean previewing;

    /** Where the next preview frame goes, and with which what; null when no frame is asked for. */
    private Handler previewHandler;
    private int previewMessage;

    /**
     * Sends the frame as what = previewMessage, obj = the YUV bytes, arg1 = width, arg2 = height
     * (both as the camera delivers it), then forgets the handler, so one request gives one frame.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (handler != null) {
                previewHandler = null;
                handler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data)
                        .sendToTarget();
            }
        }
    };

    public static void init(Context context) {
        cameraManager = new CameraManager(context);
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera (once) and shows its preview on the holder's surface, which must already
     * exist. Throws when there is no camera or it cannot be used.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            previewSize = camera.getParameters().getPreviewSize();
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /** Asks for one preview frame, sent to handler as what = message (see previewCallback). */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The square the user aims the code into, in screen pixels: three quarters of the screen's
     * shorter side, centred.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The part of an upright frame (width x height, already turned to portrait) that lies under
     * the framing rectangle. The preview fills the screen, so screen pixels scale to frame pixels.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRect();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int left = rect.left * width / metrics.widthPixels;
        int right = rect.right * width / metrics.widthPixels;
        int top = rect.top * height / metrics.heightPixels;
        int bottom = rect.bottom * height / metrics.heightPixels;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top);
    }
}
