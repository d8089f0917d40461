package cn.elmelin.suncharger.decoding;

import android.os.Handler;
import android.os.Looper;

import cn.elmelin.suncharger.activity.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * The thread the preview frames are decoded on: it runs a looper serving a DecodeHandler that
 * looks for QR codes only.
 */
final class DecodeThread extends Thread {

  private final CaptureActivity activity;
  private final Hashtable<DecodeHintType,Object> hints = new Hashtable<DecodeHintType,Object>();
  private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
  private Handler handler;

  DecodeThread(CaptureActivity activity) {
    this.activity = activity;
    hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
  }

  /** Waits until run() has made the handler. */
  Handler getHandler() {
    try {
      handlerInitLatch.await();
    } catch (InterruptedException ie) {
      Thread.currentThread().interrupt();
    }
    return handler;
  }

  @Override
  public void run() {
    Looper.prepare();
    handler = new DecodeHandler(activity, hints);
    handlerInitLatch.countDown();
    Looper.loop();
  }
}
