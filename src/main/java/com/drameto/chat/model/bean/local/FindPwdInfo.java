/*
 * Collects a phone number, an SMS code and a new password, and isEmpty checks that all three are
 * present.
 */
package com.drameto.chat.model.bean.local;

import android.text.TextUtils;

public class FindPwdInfo {
    private String phoneNum;
    private String newPwd;
    private String smsCode;

    public String getNewPwd() {
        return newPwd;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getSmsCode() {
        return smsCode;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so any unset or blank field makes this true.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(smsCode) || TextUtils.isEmpty(newPwd);
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
