/*
 * Acts as a thread uncaught-exception handler that only logs the throwable's message and stack
 * trace at error level.
 */
package cn.elmelin.suncharger.exception;

import android.util.Log;

import cn.elmelin.suncharger.activity.BaseActivity;

public class SimpleUncaughtExceptionHandler extends BaseActivity implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "SimpleUncaughtExHandler";

	@Override
	public void uncaughtException(Thread t, Throwable e) {

		// 记录在log里
		Log.e("MyUncaughtHandler", e.getMessage(), e);

	}
}
