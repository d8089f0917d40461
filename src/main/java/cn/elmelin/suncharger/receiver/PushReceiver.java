package cn.elmelin.suncharger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import cn.elmelin.suncharger.commonInterface.Common;
import cn.jpush.android.api.JPushInterface;

/**
 * Takes the server's custom push messages and hands their code to the screen that listens
 * (Common.setCustomMessage). The message is the code, or a JSON object with a "code".
 */
public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || extras == null) return;
        String message = extras.getString(JPushInterface.EXTRA_MESSAGE);
        try {
            int code = message.trim().startsWith("{")
                    ? JSON.parseObject(message).getIntValue("code") : Integer.parseInt(message.trim());
            Common.setCustomMessage(code);
        } catch (RuntimeException e) {
            Log.w(TAG, "unreadable push message: " + message);
        }
    }
}
