package com.tencent.bugly.beta.interfaces;

/**
 * Stand-in for Bugly Beta's hot-fix (Tinker) patch callback (see com.tencent.bugly.Bugly for why).
 */
public interface BetaPatchListener {
    void onPatchReceived(String patchFile);

    void onDownloadReceived(long savedLength, long totalLength);

    void onDownloadSuccess(String msg);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onPatchRollback();
}
