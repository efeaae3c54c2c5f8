/*
 * Gathers sign-up input: nickname, a gender flag, birthday, phone, verification code, password and
 * a head bitmap, each set on its own. isEmpty reports whether any of these except the gender flag
 * is missing.
 */
package com.drameto.chat.model.bean.local;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

public class RegisterInfo implements Serializable {
    private String nickName;
    /**
     * Defaults to true, so an instance whose setBoy was never called reports isBoy() as true.
     */
    private boolean isBoy = true;
    private String birthday;
    private String cellphone;
    private String verifyCode;
    private String password;
    /**
     * Transient, so Java serialization skips it; a deserialized copy has a null bitmap and isEmpty
     * then returns true.
     */
    private transient Bitmap headBitmap;

    public String getBirthday() {
        return birthday;
    }

    public String getCellphone() {
        return cellphone;
    }

    public Bitmap getHeadBitmap() {
        return headBitmap;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public boolean isBoy() {
        return isBoy;
    }

    /**
     * A null bitmap or any null or empty string yields true; isBoy is not checked because a
     * boolean always has a value.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(nickName) || headBitmap == null || TextUtils.isEmpty(birthday)
                || TextUtils.isEmpty(cellphone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(verifyCode);
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBoy(boolean boy) {
        isBoy = boy;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setHeadBitmap(Bitmap headBitmap) {
        this.headBitmap = headBitmap;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
