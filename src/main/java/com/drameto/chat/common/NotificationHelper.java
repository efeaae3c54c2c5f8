/*
 * Posts the app's notifications: a fixed-id foreground notification for a Service, and message or
 * text notifications that open HomeActivity with a from_notification extra. The single instance
 * must be created with init(Application) before getInstance is called, or getInstance throws. On
 * Android 8.0 and later, the constructor registers one high-importance channel with no sound.
 * postNotification builds each notification, plays the default sound and vibrates itself according
 * to AppCache settings, and takes its id from a hashCode. openNotificationSettings opens this
 * app's notification settings page, choosing the intent form by Android version.
 */
package com.drameto.chat.common;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.HomeActivity;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.db.bean.MsgBean;

public class NotificationHelper {

    /**
     * Used only for the foreground notification. Message and text notifications take their ids
     * from hashCode values.
     */
    private static final int NOTIFICATION_ID = 0X001;

    private static final String CHANNEL_NAME = "畅聊消息通知";

    private static final String CHANNEL_ID =  "com.lianlian.notification.channel";

    /**
     * Set by init without synchronization. getInstance throws until init has run.
     */
    private static NotificationHelper instance;
    private Context context;
    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;

    private NotificationHelper(Application application) {
        notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("");
            // The sound is played by postNotification when the setting asks for it.
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("not init");
        }
        return instance;
    }


    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // The three version checks do not overlap, so exactly one action is set. Android 8.0 and
        // later get the app notification page; 5.0 to 7.1 get the same action with the app_package
        // and app_uid extras; anything older gets the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //这种方案适用于 API21=5.0 —— API25=7.1 之间的版本可以使用
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //其他低版本，打开应用详情页
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity context.
        context.startActivity(intent);
    }


    public static boolean init(Application application) {
        // Calling init again replaces the earlier instance. The method always returns true.
        instance = new NotificationHelper(application);
        instance.context = application;
        return true;
    }


    public void startForegroundNotification(Service service) {
        // On Android 8.0 and later, this depends on the channel the constructor registered.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_app)
                .setContentTitle("畅聊")
                .setContentText("正在运行")
                .setAutoCancel(true)
                .setOngoing(true);
        service.startForeground(NOTIFICATION_ID, builder.build());
    }


    public void showMessageNotification(FriendBean friendBean, MsgBean msgBean) {
        // 如果不允许接收消息通知，直接返回
        if (!AppCache.isAcceptMessage()) {
            return;
        }

        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("from_notification", true);
        // The id is the hashCode of the friend id. A new message from the same friend replaces
        // that friend's previous notification, while notifications from different friends stack.
        String notificationContent = msgBean.getNotificationContent(friendBean.getNickName());
        postNotification(context, friendBean.getId().hashCode(), "畅聊", notificationContent, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    public void showTextNotification(String content) {
        // 如果不允许接收消息通知，直接返回
        if (!AppCache.isAcceptMessage()) {
            return;
        }
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("from_notification", true);
        // Identical texts produce the same id, so each one replaces the previous.
        postNotification(context, content.hashCode(), "畅聊", content, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void postNotification(Context context, int notificationId, String title, String content, Intent intent, int flag) {
        NotificationCompat.Builder builder = null;
        // Registering a channel id that already exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_app))
                .setContentTitle(title)
                .setTicker(title)
                .setPriority(Integer.MAX_VALUE) // 设置该通知优先级
                .setContentText(content)
                .setAutoCancel(true);

        // 这里判断了下系统版本，4.1以上才启用此方法。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Replaces the priority set above with PRIORITY_MAX. Below Android 4.1, the earlier
            // value stays in place.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }
        //这里判断了下系统版本，5.0以上才设置图标颜色。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both branches set the same small icon. Only Android 5.0 and later also get the app
            // color.
            builder.setSmallIcon(R.mipmap.ic_app);
            builder.setColor(context.getResources().getColor(R.color.bg_app));
        } else {
            builder.setSmallIcon(R.mipmap.ic_app);
        }

        // 处理提示音
        if (AppCache.isVoice()) {
            // Sound and vibration are played here directly; the channel has no sound of its own.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(AppApplication.getInstance(), notification);
            // getRingtone gives null when no sound can be opened
            if (r != null) r.play();
        }

        // 处理震动
        if (AppCache.isVibrate()) {
            // Vibrates for 1000 ms, which requires the VIBRATE permission.
            Vibrator vibrator = (Vibrator) AppApplication.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
        }
        // 点击intent
        builder.setContentIntent(PendingIntent.getActivity(
                AppApplication.getInstance(), 0, intent, flag));
        // Posting with an id that is already shown replaces that notification. Every content
        // intent uses request code 0 with FLAG_UPDATE_CURRENT, so Android shares one PendingIntent
        // between them. Because each intent carries the same target and extras, tapping any of
        // them behaves the same way.
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Reports only the app-wide setting. Individual channel settings are not checked.
     */
    public static boolean areNotificationsEnabled(Context ctx) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(ctx);
        return notificationManagerCompat.areNotificationsEnabled();
    }
}
