/*
 * Switches the device torch on and off, using CameraManager.setTorchMode on Android M and later,
 * and on older versions an opened Camera put into torch flash mode with its preview started. The
 * status field holds the state open and close last set, so each returns early if already in it,
 * and converse toggles by calling one of them. On older versions the Camera opened by open is kept
 * until close releases it.
 */
package cn.elmelin.suncharger.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * 摄像头相关
 */

public class FlashUtils {
    private Camera mCamera = null;
    private boolean status = false;
    private CameraManager manager;
    private Context context;

    public FlashUtils(Context context) {
        // manager stays null below Lollipop; it is only used on M and later, where this branch has
        // always run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }

        this.context = context;
    }

    public void open() {
        if (status) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // 打开手电筒
                manager.setTorchMode("0", true);
            } catch (Exception e) {
                e.printStackTrace();
                // Still off: the next toggle tries to turn it on again.
                return;
            }
        } else {
            FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
            // Only the camera-flash feature entry turns the torch on; without one, no Camera is
            // opened.
            for (FeatureInfo f : features) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) { // 判断设备是否支持闪光灯
                    // Reuses a Camera kept from an earlier call rather than opening it a second
                    // time.
                    if (null == mCamera) {
                        mCamera = Camera.open();
                    }
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(parameters);
                    mCamera.startPreview();
                }
            }
        }
        // Set on both branches; only a failed setTorchMode on M and later returns before it.
        status = true;
    }

    public void close() {
        if (!status) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                manager.setTorchMode("0", false);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

        } else {
            // Releasing the Camera and clearing the field lets the next open obtain it again.
            if (null != mCamera) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }
        status = false;
    }


    /**
     * 转换手电筒状态
     */
    public void converse() {
        if (status) {
            close();
        } else {
            open();
        }
    }
}
