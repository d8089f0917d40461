package cn.elmelin.suncharger.decoding;

import android.os.Handler;
import android.os.Message;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.activity.CaptureActivity;
import cn.elmelin.suncharger.camera.CameraManager;

import com.google.zxing.Result;

/**
 * The scan screen's handler (main thread). It starts the decode thread and the preview, then asks
 * the camera for one frame at a time until DecodeHandler reports a QR code.
 */
public final class CaptureActivityHandler extends Handler {

  private final CaptureActivity activity;
  private final DecodeThread decodeThread;
  /** Cleared once a code is found or the screen leaves, so no further frame is asked for. */
  private boolean scanning;

  public CaptureActivityHandler(CaptureActivity activity) {
    this.activity = activity;
    decodeThread = new DecodeThread(activity);
    decodeThread.start();
    scanning = true;
    CameraManager.get().startPreview();
    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case R.id.decode_succeeded:
        scanning = false;
        activity.handleDecode((Result) message.obj);
        break;
      case R.id.decode_failed:
        if (scanning) {
          CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
        break;
    }
  }

  /**
   * Stops the preview and the decode thread, and drops any outcome still queued here. It waits for
   * the thread to end, so no frame being decoded can still reach the activity afterwards.
   */
  public void quitSynchronously() {
    scanning = false;
    CameraManager.get().stopPreview();
    Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
    try {
      decodeThread.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    removeMessages(R.id.decode_succeeded);
    removeMessages(R.id.decode_failed);
  }
}
