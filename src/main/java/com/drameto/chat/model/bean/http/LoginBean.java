/*
 * Pairs a sessionKey string with a UserInfo object in two public fields.
 */
package com.drameto.chat.model.bean.http;

import com.drameto.chat.model.bean.local.UserInfo;

import java.io.Serializable;

public class LoginBean implements Serializable{
    public String sessionKey;
    public UserInfo userData;
}
