/*
 * Holds the same two fields as LoginBean: a sessionKey and a UserInfo.
 */
package com.drameto.chat.model.bean.http;

import com.drameto.chat.model.bean.local.UserInfo;

import java.io.Serializable;

public class VisitorLoginBean implements Serializable {
    public String sessionKey;
    public UserInfo userData;
}
