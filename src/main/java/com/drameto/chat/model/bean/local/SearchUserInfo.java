/*
 * Adds nothing to UserInfo; all of its state and behavior comes from there.
 */
package com.drameto.chat.model.bean.local;

import java.io.Serializable;

public class SearchUserInfo extends UserInfo implements Serializable {
}
