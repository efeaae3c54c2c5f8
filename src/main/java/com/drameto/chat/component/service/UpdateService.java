package com.drameto.chat.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.UpdateDialog;
import com.drameto.chat.model.bean.http.CheckVersionBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.model.HttpResponse;

/**
 * A started service, not a bound one. It checks the server version once on creation and then shows
 * an update dialog.
 */
public class UpdateService extends Service {

    /**
     * Static, so one dialog is reused across service instances.
     */
    private static UpdateDialog updateDialog;

    /**
     * Binding is unsupported; start this service instead.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UserApi.getInstance().checkVersion()
                .subscribe(new BaseObserver<HttpResponse<CheckVersionBean>>() {
                    @Override
                    public void handleSuccess(HttpResponse<CheckVersionBean> response) {
                        // Caches the result before the dialog is shown. response.data must be
                        // non-null here.
                        AppCache.setCheckVersion(response.data);
                        // Passes true when the response names no forced version.
                        showUpdateDialog(TextUtils.isEmpty(response.data.foreVersion));
                    }
                });

    }

    private void showUpdateDialog(boolean canCancel){
        if(updateDialog==null){
            updateDialog = new UpdateDialog(this);
        }
        // A service has no activity window, so the dialog needs an overlay window type (system
        // alert before Android 8), which in turn needs overlay permission.
        updateDialog.getWindow()
                .setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//设置Type
        updateDialog.show();
        // After show(): the dialog's onCreate makes it cancelable again. A forced update can't be
        // closed by back or an outside tap.
        updateDialog.setCancelable(canCancel);

    }
}
