/*
 * Logs each stage of a hot-patch lifecycle reported through BetaPatchListener, from receipt and
 * download progress through download and apply results to rollback, all under the TinkerPatch tag.
 */
package com.drameto.chat.upgrade;

import app.log.core.Logger;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

import java.util.Locale;

/**
 * @descrption Tinker 补丁状态监听者
 */
public class TinkerPatchListener implements BetaPatchListener{

    private static final String TAG = "TinkerPatch";

    @Override
    public void onPatchReceived(String patchFile) {
        Logger.info(TAG, "补丁下载地址: " + patchFile);
    }

    @Override
    public void onDownloadReceived(long savedLength, long totalLength) {
        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
        // 2048 = 25, whereas dividing first would give 0. A zero total reports 0% instead of
        // dividing by zero.
        int percent = (int) (totalLength == 0 ? 0 : ((savedLength * 100) / totalLength));
        Logger.info(TAG, String.format(Locale.getDefault(),
                "正在下载 %d%%", percent));
    }

    @Override
    public void onDownloadSuccess(String msg) {
        Logger.info(TAG,"补丁下载成功");
    }

    @Override
    public void onDownloadFailure(String msg) {
        Logger.info(TAG, "补丁下载失败, msg: " + msg);
    }

    @Override
    public void onApplySuccess(String msg) {
        Logger.info(TAG,"补丁应用成功");
    }

    @Override
    public void onApplyFailure(String msg) {
        Logger.error(TAG,"补丁应用失败");
    }

    @Override
    public void onPatchRollback() {
        Logger.info(TAG,"补丁回滚");
    }
}
