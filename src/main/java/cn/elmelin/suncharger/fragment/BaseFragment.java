/*
 * Base fragment that shares a progress dialog, toasts and background HTTP helpers with its
 * subclasses. Post and Get run the request on a new thread and send the response string to the
 * caller's handler as obj, using the caller's code as what, so the handler decides how to parse
 * it; when there is no network they close the dialog and toast instead. ObtainAccessToken posts
 * the api key the same way, and Obtain parses that reply and stores the token. onCreate must run
 * first, because the dialog and mContext are set there.
 */
package cn.elmelin.suncharger.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.HttpClientUtil;
import cn.elmelin.suncharger.utils.Util;
import cn.elmelin.suncharger.widget.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseFragment extends Fragment implements Common.OnCustomMessageer {

	private static final String TAG = "BaseFragment";
	ProgressDialog dialog;
	Activity mContext;
	View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, so ShowDialog and dismissDialog cannot be used before onCreate.
		dialog = new ProgressDialog(getActivity());
		mContext = getActivity();
	}

	public void ShowDialog(String msg) {
		// Any dialog already open is closed first, so only one message is on screen.
		dismissDialog();
		dialog.setMessage(msg);
		dialog.show();
	}

	public void dismissDialog() {
		dialog.dismiss();
	}

	public void Post(final String url, final List<NameValuePair> paramList,
                     final Handler handler, final int code) {
		if (Util.isNetworkAvailable(mContext)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs off the main thread; the handler delivers the message on its own
					// looper's thread, normally the main thread for the subclasses.
					String resp = HttpClientUtil.sendPost(url, paramList,
							"UTF-8");

					Message msg = Message.obtain();
					msg.obj = resp;
					msg.what = code;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			dismissDialog();
			ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
		}
	}
	
	/**
	 * Same flow as the Post above it, but without form parameters.
	 */
	public void Post(final String url, final Handler handler, final int code) {
		if (Util.isNetworkAvailable(mContext)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String resp = HttpClientUtil.sendPost(url,
							"UTF-8");
					
					Message msg = Message.obtain();
					msg.obj = resp;
					msg.what = code;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			dismissDialog();
			ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
		}
	}
	
	public void Get(final String url,
			final Handler handler, final int code) {
		if (Util.isNetworkAvailable(mContext)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String resp = HttpClientUtil.sendGet(url,
							"UTF-8");
					
					Message msg = Message.obtain();
					msg.obj = resp;
					msg.what = code;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			dismissDialog();
			ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
		}
	}

	public void ToastShow(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	public void ObtainAccessToken(final android.os.Handler handler,
			final int msgCode) {
		// Unlike Post and Get, the no-network path here does not close the progress dialog.
		if (Util.isNetworkAvailable(mContext)) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					List<NameValuePair> nvps = new ArrayList<>();
					nvps.add(new BasicNameValuePair("apiKey",
							"YOUR_API_KEY"));
					String resp = HttpClientUtil.sendPost(
							Util.URL.API_ACCESSTOKEN, nvps, "UTF-8");

					Message message = Message.obtain();
					message.what = msgCode;
					message.obj = resp;
					handler.sendMessage(message);
				}
			}).start();
		} else {
			ToastShow(getResources().getString(R.string.pleaseCheckYourNetwork));
		}
	}

	/**
	 * Returns 1 after storing "Basic " plus accessToken in memory and in shared preferences, or 0
	 * after a toast: the token-missing message when errorCode is 1400, otherwise a general server
	 * error.
	 */
	public int Obtain(String resp) {
		JSONObject jsonObject = JSON.parseObject(resp);
		boolean success = jsonObject.getBooleanValue("success");

		if (success) {
			Util.spAccessToken = "Basic " + jsonObject.getString("accessToken");

			Util.saveStringValueToSharedPreferences(mContext, "spAccessToken",
					Util.spAccessToken);
			return 1;
		} else {

			if (jsonObject.getIntValue("errorCode") == 1400) {
				ToastShow(getResources().getString(R.string.tokenNotExist));
			} else {
				ToastShow(getResources().getString(R.string.serverErrorCommonMsg));
			}

			return 0;
		}

	}

	@Override
	public void getCustomMessage(int messageCode) {
		switch (messageCode) {
		// Code 109 sets the shared order value to 1, and code 44 shows the auto-close notice only
		// while Util.showCancelMsg is set.
		case 109:
			Common.setOrder(1);
			break;
		case 44:
			Log.i(TAG, "getCustomMessage -> 44");
			if (Util.showCancelMsg) {
				new AlertDialog.Builder(getActivity())
						.setMessage(getResources().getString(R.string.autoCloseBookOrder))
						.setTitle(getResources().getString(R.string.tipsTitle))
						.setNegativeButton(getResources().getString(R.string.getIt), null).create().show();
			}
		}
	}
}
