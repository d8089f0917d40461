/*
 * Decodes camera preview frames on the thread this handler's looper runs on. A decode message
 * carries the frame in obj, with width in arg1 and height in arg2; the luma is turned 90 degrees
 * clockwise, read with swapped dimensions and passed to a single reused MultiFormatReader. The
 * outcome goes to the capture activity's handler as decode_succeeded, with the Result and a
 * cropped greyscale bitmap, or as decode_failed, and a quit message stops the looper.
 */
package cn.elmelin.suncharger.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.activity.CaptureActivity;
import cn.elmelin.suncharger.camera.CameraManager;
import cn.elmelin.suncharger.camera.PlanarYUVLuminanceSource;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

final class DecodeHandler extends Handler {

  private static final String TAG = DecodeHandler.class.getSimpleName();

  private final CaptureActivity activity;
  private final MultiFormatReader multiFormatReader;

  DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType,Object> hints) {
    multiFormatReader = new MultiFormatReader();
    multiFormatReader.setHints(hints);
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case R.id.decode:
        decode((byte[]) message.obj, message.arg1, message.arg2);
        break;
      case R.id.quit:
        // Ends this thread's message loop, so any decode messages still queued are not processed.
        Looper.myLooper().quit();
        break;
    }
  }

  /**
   * Decode the data within the viewfinder rectangle, and time how long it took. For efficiency,
   * reuse the same reader objects from one decode to the next.
   *
   * @param data   The YUV preview frame.
   * @param width  The width of the preview frame.
   * @param height The height of the preview frame.
   */
  private void decode(byte[] data, int width, int height) {
    long start = System.currentTimeMillis();
    Result rawResult = null;
    
    data = rotateBy90Deg(data, width, height);
    // Height and width are passed swapped because the rotated buffer is height pixels wide and
    // width pixels tall.
    PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, height, width);

    
    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
    try {
      rawResult = multiFormatReader.decodeWithState(bitmap);
    } catch (ReaderException re) {
      // continue
    } finally {
      // Clears the reader's state after every attempt, whether it succeeded or threw, so nothing
      // from one frame carries into the next.
      multiFormatReader.reset();
    }

    if (rawResult != null) {
      long end = System.currentTimeMillis();
      Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
      Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
      Bundle bundle = new Bundle();
      bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
      message.setData(bundle);
      message.sendToTarget();
    } else {
      Message.obtain(activity.getHandler(), R.id.decode_failed).sendToTarget();
    }
  }
  
  /**
   * Source pixel (x, y) moves to row x, column dheight-1-y of an image dheight pixels wide; with
   * width 4 and height 2, index 1 (x=1, y=0) goes to 1*2+2-0-1 = 3. Only the first dwidth*dheight
   * bytes are written.
   */
  private byte[] rotateBy90Deg(byte[] data, int dwidth, int dheight) {
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < dheight; y++) {
			for (int x = 0; x < dwidth; x++)
				rotatedData[x * dheight + dheight - y - 1] = data[x + y
						* dwidth];
		}
		return  rotatedData; 	
  }
}
