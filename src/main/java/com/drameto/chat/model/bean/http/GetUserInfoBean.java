/*
 * Adds no members of its own, so it behaves exactly like UserInfo.
 */
package com.drameto.chat.model.bean.http;

import com.drameto.chat.model.bean.local.UserInfo;

import java.io.Serializable;

public class GetUserInfoBean extends UserInfo implements Serializable
{
}
