/*
 * Adds nothing to UserInfo; every field and method comes from there unchanged.
 */
package com.drameto.chat.model.bean.http;

import com.drameto.chat.model.bean.local.UserInfo;

import java.io.Serializable;

public class GetUserDataBean extends UserInfo implements Serializable
{
}
