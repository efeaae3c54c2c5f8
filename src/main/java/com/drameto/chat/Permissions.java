/*
 * Holds the custom permission name for push messages as a string constant.
 */
package com.drameto.chat;

public final class Permissions {
  public static final class JPushPermission {
    public static final String JPUSH_MESSAGE_PERMISSION =
        "com.lianlian.chat.permission.JPUSH_MESSAGE";
  }
}
