/*
 * Holds chat settings as public fields: a countdown, a match count, an open flag and several
 * feature switches.
 */
package com.drameto.chat.model.bean.http;

public class GetChatStatusBean {
    public int countdown;
    public boolean isOpen;
    public int matchNum;
    public boolean openAuthMail;
    public boolean openSearch;
    public boolean openShare;
    public boolean openVipCode;
    public boolean openVisitor;
}
