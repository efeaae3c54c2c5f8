/*
 * Models one contact row of friend_bean, whose annotated fields are persisted while the message
 * lists and latest message live only in memory. Messages given to addMsg or addMsgList fill the
 * unread and full lists, and they move lastMsg and the stored lastMsgid to the message with the
 * latest send time. Profile data comes from a UserInfo, a GetUserInfoBean or another FriendBean,
 * and update refreshes it in place. Time checks compare addDate or applyTime with the current time
 * to decide whether an apply request or the contact's window has expired.
 */
package com.drameto.chat.model.db.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drameto.chat.common.ServerClock;
import com.drameto.chat.model.bean.http.GetUserInfoBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.fundation.util.PhoneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "friend_bean", primaryKeys = {"id"})
public class FriendBean implements Serializable {

    public static final long serialVersionUID = 0L;

    public static final int APPLY_STATUS_SELF_APPLYING = 1;//自己申请中
    public static final int APPLY_STATUS_FINAL_APPLYED = 2;//最终申请成功


    @ColumnInfo(name = "addDate")
    private long addDate;//添加好友时间

    @ColumnInfo(name = "authEmail")
    private boolean authEmail;//邮箱是否认证

    @ColumnInfo(name = "authStatus")
    private int authStatus;//用户认证状态

    @ColumnInfo(name = "headImgUrl")
    private String headImgUrl;//用户头像

    @NonNull
    @ColumnInfo(name = "id")
    private String id;//用户ID

    @ColumnInfo(name = "isVip")
    private boolean isVip;//是否VIP

    @ColumnInfo(name = "nick_name")
    private String nickname;//昵称

    @ColumnInfo(name = "sex")
    private String sex;//用户性别

    @ColumnInfo(name = "friendSate")
    private boolean friendSate;//是否好友  true:是好友  false:不是好友

    @ColumnInfo(name = "applyStatus")
    private int applyStatus;//申请状态

    @ColumnInfo(name = "applyTime")
    private long applyTime;//申请时间

    @ColumnInfo(name = "lastMsgid")
    private String lastMsgid;


    // @Ignore keeps these fields out of the table, so they start empty on every load and are
    // filled again through addMsg.
    @Ignore
    private List<MsgBean> unReadMsgList = new ArrayList<>();
    @Ignore
    private List<MsgBean> allMsgList = new ArrayList<>();
    @Ignore
    private MsgBean lastMsg;


    public FriendBean() {
    }

    public void addMsg(MsgBean msg) {
        // Messages already read go only into allMsgList, so getUnReadCount counts just the unread
        // ones.
        if (!msg.isReadState()) {
            unReadMsgList.add(msg);
        }
        allMsgList.add(msg);

        // The strict < keeps the first of two messages with equal send time; lastMsgid follows it
        // so the stored column matches lastMsg.
        if (lastMsg == null || lastMsg.getSendTime() < msg.getSendTime()) {
            lastMsg = msg;
            lastMsgid = msg.getId();
        }
    }

    public void addMsgList(List<MsgBean> msgList) {
        for (int i = 0; i < msgList.size(); i++) {
            addMsg(msgList.get(i));
        }
    }

    public void clearUnReadMsg() {
        // Only the unread list is cleared; the messages stay in allMsgList and lastMsg is
        // unchanged.
        unReadMsgList.clear();
    }

    public void delLastMsg() {
        lastMsg = null;
        lastMsgid = null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FriendBean) {
            // Equality rests on id alone, and a null or empty id never equals anything; hashCode
            // hashes the same id so hashed collections agree with equals.
            return !TextUtils.isEmpty(getId()) && getId().equals(((FriendBean) obj).getId());
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    public boolean equalsBasicInfo(FriendBean another) {
        if (another == null) {
            // A null other bean counts as matching, while a bean that is not a friend never
            // matches, whatever its profile.
            return true;
        }
        if (!friendSate) {
            return false;
        }
        // Only nickname, avatar URL and sex are compared, each through PhoneUtils.isSameText.
        if (!PhoneUtils.isSameText(nickname, another.nickname)
                || !PhoneUtils.isSameText(headImgUrl, another.headImgUrl)
                || !PhoneUtils.isSameText(sex, another.sex)
        ) {
            return false;
        }
        return true;
    }

    public long getAddDate() {
        return addDate;
    }

    public List<MsgBean> getAllMsgList() {
        return allMsgList;
    }

    public int getApplyStatus() {
        return applyStatus;
    }


    public long getApplyTime() {
        return applyTime;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public long getCreateTime() {
        return addDate;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getHeadPic() {
        return headImgUrl;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public MsgBean getLastMsg() {
        return lastMsg;
    }

    // 3 天（毫秒）
    private static final long TIME_LIMIT_MS = 259200000;

    public long getLastMsgTime() {
        // With no message loaded, this falls back to addDate, the time the contact was added.
        return lastMsg == null ? addDate : lastMsg.getSendTime();
    }

    public String getLastMsgid() {
        return lastMsgid;
    }

    public String getNickName() {
        return nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public long getSurplusTime() {
        // Gives the time left in the 3-day window. For example, a contact added at 1,000,000 ms
        // with now at 2,000,000 gives 1,000,000 + 259,200,000 - 2,000,000 = 258,200,000 ms left;
        // the result goes negative once the window has passed.
        return getCreateTime() + TIME_LIMIT_MS - System.currentTimeMillis();
    }


    public int getUnReadCount() {
        return unReadMsgList.size();
    }

    public List<MsgBean> getUnReadMsgList() {
        return unReadMsgList;
    }

    /**
     * 自己申请过期
     */
    public boolean isApplyOverTime() {
        if (isApplying()) {
            // An apply request with no recorded time counts as expired. Otherwise it expires 10
            // minutes (600,000 ms) after applyTime on the server clock, so applyTime 5,000,000
            // expires once server time passes 5,600,000.
            return applyTime <= 0 || (applyTime + (10 * 60 * 1000)) < ServerClock.getServerTime();
        }
        return false;
    }

    public boolean isApplying() {
        return applyStatus == APPLY_STATUS_SELF_APPLYING;
    }

    public boolean isAuthEmail() {
        return authEmail;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isFriendSate() {
        return friendSate;
    }

    public boolean isOutLimitTime() {
        // An addDate of 0 or less means there is no window, so such a contact never times out.
        return addDate > 0
                && getSurplusTime() <= 0
                ;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setAllMsgList(List<MsgBean> allMsgList) {
        this.allMsgList = allMsgList;
    }

    public void setApplyStatus(int applyStatus) {
        // Any positive status stamps applyTime with the server time again, which restarts the
        // 10-minute expiry in isApplyOverTime; 0 or below keeps the old time.
        if (applyStatus > 0) {
            this.applyTime = ServerClock.getServerTime();
        }
        this.applyStatus = applyStatus;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public void setAuthEmail(boolean authEmail) {
        this.authEmail = authEmail;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setFriendSate(boolean friendSate) {
        this.friendSate = friendSate;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setLastMsg(MsgBean lastMsg) {
        this.lastMsg = lastMsg;
        // lastMsg must not be null here; delLastMsg clears both fields instead.
        this.lastMsgid = lastMsg.getId();
    }

    public void setLastMsgid(String lastMsgid) {
        this.lastMsgid = lastMsgid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUnReadMsgList(List<MsgBean> unReadMsgList) {
        this.unReadMsgList = unReadMsgList;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void update(FriendBean newFriend) {
        if (newFriend == null) {
            return;
        }
        // Copies only id and profile fields; friendSate, applyStatus, applyTime, lastMsgid and the
        // message lists keep their current values.
        id = newFriend.id;
        nickname = newFriend.nickname;
        headImgUrl = newFriend.headImgUrl;
        sex = newFriend.sex;
        authEmail = newFriend.authEmail;
        authStatus = newFriend.authStatus;
        isVip = newFriend.isVip;
        // A source addDate of 0 or less is replaced by the current server time.
        addDate = newFriend.addDate > 0 ? newFriend.addDate : ServerClock.getServerTime();
    }


    public FriendBean(UserInfo userInfo) {
        // A null source leaves every field at its default, including a null id.
        if (userInfo == null) {
            return;
        }
        id = userInfo.id;
        nickname = userInfo.nickname;
        headImgUrl = userInfo.headImgUrl;
        sex = userInfo.sex;
        authEmail = userInfo.isAuthEmail();
        authStatus = userInfo.getAuthStatus();
        isVip = userInfo.isVip;
        // addDate is the moment of construction, not a value taken from the user info.
        addDate = ServerClock.getServerTime();
    }

    public FriendBean(GetUserInfoBean userInfo) {
        this((UserInfo) userInfo);
    }

    // Copies the same fields as update, leaving friendship, apply state and message lists at their
    // defaults.
    public FriendBean(FriendBean newFriend) {
        if (newFriend == null) {
            return;
        }
        id = newFriend.id;
        nickname = newFriend.nickname;
        headImgUrl = newFriend.headImgUrl;
        sex = newFriend.sex;
        authEmail = newFriend.authEmail;
        authStatus = newFriend.authStatus;
        isVip = newFriend.isVip;
        addDate = newFriend.addDate > 0 ? newFriend.addDate : ServerClock.getServerTime();
    }
}
