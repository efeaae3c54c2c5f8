/*
 * Holds upload credentials, an expiry and target paths, and isEmpty reports whether that set is
 * incomplete.
 */
package com.drameto.chat.model.bean.http;

import android.text.TextUtils;

public class UploadTokenBean {
    public String accessKeyId;
    public String accessKeySecret;
    public long expiration;
    public String headPath;
    public String imgPath;
    public String reportPath;
    public String securityToken;
    public String stsExpiration;
    public String voicePath;

    /**
     * True if any of seven strings is null or empty or expiration is zero or less; reportPath is
     * not part of the check, so a set with an empty reportPath still counts as filled.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret) || TextUtils.isEmpty(securityToken)
                || expiration <= 0 || TextUtils.isEmpty(stsExpiration) || TextUtils.isEmpty(headPath) || TextUtils.isEmpty(imgPath)
                || TextUtils.isEmpty(voicePath);
    }
}
