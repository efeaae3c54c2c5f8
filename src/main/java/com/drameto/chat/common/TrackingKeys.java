/*
 * String constants, each built as a screen prefix, an underscore and an element name, such as
 * "login_Login". Callers reference the fields, so only the string values leave this class.
 * Renaming a field is harmless, but editing a value changes what every caller passes on.
 */
package com.drameto.chat.common;

/**
 * Values are matched exactly, letter case included, so a new key should copy the value's existing
 * prefix rather than the field name's prefix.
 */
public class TrackingKeys {

    public static final String meHeadPortrait = "me_HeadPortrait";
    public static final String meMessageRemind = "me_MessageRemind";
    public static final String meModifyPassword = "me_ModifyPassword";
    public static final String meAboutNightchat = "me_AboutNightchat";
    public static final String meSignOut = "me_SignOut";
    /**
     * Field names shorten the value prefix here ("personalInfo" stands for "personalInformation"),
     * so search by value when tracing a key.
     */
    public static final String personalInfoHeadPortrait = "personalInformation_HeadPortrait";
    public static final String personalInfoNickname = "personalInformation_Nickname";
    public static final String personalInfoBirthday = "personalInformation_Birthday";
    public static final String messageRemindNewMessage = "messageRemind_RemindNewMessage";
    public static final String messageRemindVoice = "messageRemind_Voice";
    public static final String messageRemindVibration = "messageRemind_Vibration";
    public static final String loginRegisterLogin = "loginRegister_login";
    public static final String loginRegisterRegister = "loginRegister_Register";
    public static final String loginLogin = "login_Login";
    public static final String loginForgetPassword = "login_ForgetPassword";
    public static final String fillInNicknameNext = "fillInNickname_Next";
    public static final String fillInNicknameUserProtocol = "fillInNickname_UserProtocol";
    /**
     * The "addInfo" fields map to the "addInformation" value prefix.
     */
    public static final String addInfoHeadPortrait = "addInformation_HeadPortrait";
    public static final String addInfoMan = "addInformation_Man";
    public static final String addInfoWoman = "addInformation_Woman";
    public static final String addInfoNext = "addInformation_Next";
    /**
     * The "inputPhone" fields map to the "inputPhoneNumber" value prefix.
     */
    public static final String inputPhoneVerificationCode = "inputPhoneNumber_VerificationCode";
    public static final String inputPhoneCompleteRegister = "inputPhoneNumber_CompleteRegister";
    public static final String nightchatMan = "nightchat_Man";
    public static final String nightchatWoman = "nightchat_Woman";
    public static final String matchingResultSayHello = "matchingResult_SayHello";
    public static final String messageKeepHim = "message_KeepHim";
    public static final String messageDeleteFriend = "message_DeleteFriend";
    public static final String messageEmptyMessage = "message_EmptyMessage";
    /**
     * The "chating" prefix is used as it stands in both the field names and the values.
     */
    public static final String chatingVoice = "chating_Voice";
    public static final String chatingPicture = "chating_Picture";
    public static final String chatingSend = "chating_Send";
    public static final String chatingKeepHim = "chating_KeepHim";
    public static final String chatingDeleteFriend = "chating_DeleteFriend";
    public static final String chatingEmptyMessage = "chating_EmptyMessage";
    public static final String chatingAgree = "chating_Agree";
    public static final String chatingCancel = "chating_Cancel";

}
