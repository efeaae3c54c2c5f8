/*
 * Receives JPush SDK broadcasts. On every one it first starts PushService, logs the action with a
 * dump of its extras, and then dispatches on the action string. Custom messages become a text
 * notification through NotificationHelper, and a tapped notification opens HomeActivity marked as
 * coming from a notification. Registration, notification-arrival, rich-push and connection actions
 * are only logged. Any exception during handling is caught and printed.
 */
package com.drameto.chat.model.jpush;

import app.log.core.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.service.PushService;

import com.drameto.chat.common.NotificationHelper;
import com.drameto.chat.component.ui.HomeActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送数据接收自定义Receiver
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // 启动Jpush 服务
            Intent jIntent = new Intent(context, PushService.class);
            // Runs before the action is examined, so the service is started for every broadcast,
            // including unhandled actions.
            context.startService(jIntent);
            // 极光bundle
            Bundle bundle = intent.getExtras();
            // 显示日志打印
            Logger.info(TAG, "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpExtras(bundle));
            // If the intent carries no extras, bundle is null and the dumpExtras call above
            // throws; the catch below absorbs it and no branch runs.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                Logger.info(TAG, "[JPushReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));//收到Registration id
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.debug(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));//收到消息内容
                // The custom message payload is shown to the user as a text notification.
                handleMessage(bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.info(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));//通知id
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.info(TAG, "[JPushReceiver] 用户点击打开了通知");
                // 打开首页
                Intent i = new Intent(context, HomeActivity.class);
                i.putExtra("from_notification", true);
                // Needed because startActivity is called with a receiver Context rather than an
                // Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.info(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));//内容

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                //JPush服务的连接状态发生变化
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                // Defaults to false when the extra is absent.
                Logger.verbose(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.info(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Catches every exception from the handling above, so a failing branch is only printed
            // and the broadcast ends normally.
            e.printStackTrace();
        }


    }

    /**
     * Builds a multi-line log string: the notification id is read as int, the connection flag as
     * boolean, the JSON extra is expanded one line per inner key, and other keys go through
     * bundle.get; e.g. extra {"a":"1"} gives "\nkey:cn.jpush.android.EXTRA, value: [a - 1]".
     */
    private static String dumpExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty extra is logged as an error and skipped, adding nothing to
                // the dump.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.error(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:").append(key).append(", value: [").
                                append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                    }
                } catch (JSONException e) {
                    // On malformed JSON, lines appended before the failure stay in the dump and
                    // the loop moves to the next key.
                    Logger.debug(TAG, "Get message extra JSON error!");
                    e.printStackTrace();
                }

            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
            }
        }

        return sb.toString();
    }

    /**
     * content is null when the message key is absent and is passed on unchanged.
     */
    private void handleMessage(Bundle bundle) {
        // 取出极光传过来的数据
        final String content = bundle.getString("cn.jpush.android.MESSAGE");
        NotificationHelper.getInstance().showTextNotification(content);
    }

}
