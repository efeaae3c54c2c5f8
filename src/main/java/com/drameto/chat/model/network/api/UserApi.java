/*
 * Singleton facade over the user HTTP service: each method packs its arguments into a HashMap
 * under the server's field names and passes it to the inherited mService. Most methods return the
 * service's Observable untouched, leaving subscription and results to the caller. getUserInfo,
 * search and updateUserInfo(boolean) subscribe themselves with a BaseObserver and push what comes
 * back into AppCache or EventBusManager. The two updateUserInfo methods read the shared UserInfo
 * from AppCache, and getUserInfo and search write to it, so their outcome depends on that cache.
 */
package com.drameto.chat.model.network.api;

import app.log.core.Logger;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.bean.event.UserInfoEvent;
import com.drameto.chat.model.bean.http.CheckVersionBean;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.http.GetAllAreaBean;
import com.drameto.chat.model.bean.http.GetChatStatusBean;
import com.drameto.chat.model.bean.http.GetUserDataBean;
import com.drameto.chat.model.bean.http.GetUserInfoBean;
import com.drameto.chat.model.bean.http.GetVipListBean;
import com.drameto.chat.model.bean.http.HobbyBean;
import com.drameto.chat.model.bean.http.ImgCodeBean;
import com.drameto.chat.model.bean.http.LoginBean;
import com.drameto.chat.model.bean.http.PayVipBean;
import com.drameto.chat.model.bean.http.SearchBean;
import com.drameto.chat.model.bean.http.UnReadMsgBean;
import com.drameto.chat.model.bean.http.UploadTokenBean;
import com.drameto.chat.model.bean.local.FindPwdInfo;
import com.drameto.chat.model.bean.local.RegisterInfo;
import com.drameto.chat.model.bean.local.SearchInfo;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.network.base.BaseApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.chat.model.network.service.UserService;
import com.drameto.fundation.util.ToastUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class UserApi extends BaseApi<UserService> {

    /**
     * volatile ensures that a thread seeing a non-null mInstance also sees it fully constructed,
     * which the unlocked check in getInstance relies on.
     */
    private volatile static UserApi mInstance;

    /**
     * Private so instances come only from getInstance.
     */
    private UserApi() {

    }

    /**
     * Double-checked lazy creation: the outer check avoids locking once the instance exists, and
     * the inner check, made while holding the class lock, stops two threads that both saw null
     * from each creating one.
     */
    public static UserApi getInstance() {
        if (mInstance == null) {
            synchronized (UserApi.class) {
                if (mInstance == null) {
                    mInstance = new UserApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * Adds the pair only when key and value are both non-null and non-empty, and returns the same
     * map. search uses it so unset filters are left out: a city of null or "" is skipped, while
     * "25" is added.
     */
    private HashMap<String, Object> put(HashMap<String, Object> map, String key, String val) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
            map.put(key, val);
        }
        return map;
    }

    /**
     * 注册
     */
    public Observable<HttpResponse<EmptyBean>> register(@NonNull RegisterInfo info) {
        // Every field is put unconditionally, unlike in search, so a null getter result is stored
        // as a null value rather than omitted.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("phoneNum", info.getCellphone());
        hashMap.put("nickname", info.getNickName());
        // Sex goes out as one of two fixed strings picked by isBoy, not as a boolean.
        hashMap.put("sex", info.isBoy() ? "男" : "女");
        hashMap.put("birthday", info.getBirthday());
        hashMap.put("password", info.getPassword());
        hashMap.put("smsCode", info.getVerifyCode());
        return mService.register(hashMap);
    }

    /**
     * 登录
     */
    public Observable<HttpResponse<LoginBean>> login(@NonNull String phoneNum, @NonNull String password) {
        // Phone number and password are put exactly as given, with no trimming or hashing here.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("phoneNum", phoneNum);
        hashMap.put("password", password);
        return mService.login(hashMap);
    }

    /**
     * 获取七牛token
     */
    public Call<HttpResponse<UploadTokenBean>> getUploadTokenByCall() {
        // Returns a retrofit2 Call instead of an Observable, so the caller decides whether to run
        // it with execute or enqueue.
        return mService.getUploadTokenByCall();
    }

    /**
     * 用户信息
     */
    public void getUserInfo() {
        // Unlike most methods here it subscribes itself and returns nothing; the fetched data
        // reaches the rest of the app only through AppCache and a UserInfoEvent.
        mService.getUserInfo().subscribe(new BaseObserver<HttpResponse<GetUserInfoBean>>() {
            @Override
            public void handleSuccess(HttpResponse<GetUserInfoBean> t) {
                Logger.debug("getUserInfo-->onNext,userBean:" + t);
                // The cache is replaced before the event is posted, so a handler that reads
                // AppCache in response to UserInfoEvent finds the new UserInfo.
                AppCache.setUserInfo(new UserInfo(t.data));
                EventBusManager.getInstance().post(new UserInfoEvent());
            }

            @Override
            public boolean needShowToast() {
                return false;
            }
        });
    }

    /**
     * 上传图片
     */
    public Observable<HttpResponse<EmptyBean>> uploadImg(String[] imgKeys) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The whole array is one map value; the map's Object value type is what lets arrays and
        // numbers sit beside strings.
        hashMap.put("imgKeys", imgKeys);
        return mService.uploadImg(hashMap);
    }

    /**
     * 修改密码
     */
    public Observable<HttpResponse<EmptyBean>> updatePwd(@NonNull String oldPwd, @NonNull String newPwd) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("oldPwd", oldPwd);
        hashMap.put("newPwd", newPwd);
        return mService.updatePwd(hashMap);
    }

    /**
     * 修改个人信息
     */
    public Observable updateUserInfo() {
        // Needs a cached UserInfo, since a null from AppCache fails at the first getter. Nothing
        // here subscribes, and the raw Observable carries no type argument, so the caller handles
        // both the result and any UserInfoEvent.
        UserInfo info = AppCache.getUserInfo();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("headImg", info.getHeadImgUrl());
        hashMap.put("nickname", info.getNickName());
        hashMap.put("birthday", info.getBirthday());
        hashMap.put("car", info.car);
        hashMap.put("company", info.company);
        hashMap.put("education", info.education);
        hashMap.put("height", info.height);
        hashMap.put("hobby", info.hobby);
        hashMap.put("home", info.home);
        hashMap.put("house", info.house);
        hashMap.put("job", info.job);
        hashMap.put("jobCity", info.jobCity);
        // The field named loation is sent under the key "location".
        hashMap.put("location", info.loation);
        hashMap.put("love", info.love);
        hashMap.put("marryPlan", info.marryPlan);
        hashMap.put("salary", info.salary);
        hashMap.put("trait", info.trait);
        // manifesto is sent only by this method; updateUserInfo(boolean) leaves it out.
        hashMap.put("manifesto", info.manifesto);
        hashMap.put("weight", info.weight);
        return mService.updateUserInfo(hashMap);
    }

    /**
     * 发送短信验证码
     */
    public Observable<HttpResponse<EmptyBean>> sendSms(String phoneNum, String imgCode) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("phoneNum", phoneNum);
        hashMap.put("imgCode", imgCode);
        return mService.sendSms(hashMap);
    }

    /**
     * 找回密码
     */
    public Observable<HttpResponse<EmptyBean>> findPwd(@NonNull FindPwdInfo info) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("phoneNum", info.getPhoneNum());
        hashMap.put("newPwd", info.getNewPwd());
        hashMap.put("smsCode", info.getSmsCode());
        return mService.findPwd(hashMap);
    }

    /**
     * 获取vip列表
     */
    public Observable<HttpResponse<GetVipListBean>> getVipList() {
        return mService.getVipList();
    }

    /**
     * 获取聊天状态
     */
    public Observable<HttpResponse<GetChatStatusBean>> getChatStatus() {
        return mService.getChatStatus();
    }

    /**
     * 搜索
     */
    public Observable<HttpResponse<SearchBean>> search(UserInfo info) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // instanceof is false for null and for a plain UserInfo, so either one sends an empty map,
        // which is a search with no filters.
        if (info instanceof SearchInfo) {
            SearchInfo searchInfo = (SearchInfo) info;
            put(hashMap, "city", searchInfo.getCity());
            // Appending "" turns each getter result into a string before put checks it; put then
            // drops a value only when that string is empty.
            put(hashMap, "maxAge", searchInfo.getMaxAge() + "");
            put(hashMap, "maxEducation", searchInfo.getMaxEducation() + "");
            put(hashMap, "maxHeight", searchInfo.getMaxHeight() + "");
            put(hashMap, "maxSalary", searchInfo.getMaxSalary() + "");
            put(hashMap, "minAge", searchInfo.getMinAge() + "");
            put(hashMap, "minEducation", searchInfo.getMinEducation() + "");
            put(hashMap, "minHeight", searchInfo.getMinHeight() + "");
            put(hashMap, "minSalary", searchInfo.getMinSalary() + "");
        }
        Observable<HttpResponse<SearchBean>> search = mService.search(hashMap);
        // This subscription stores the result in AppCache; the same Observable is also returned,
        // so a caller subscribes to it on its own.
        search.subscribe(new BaseObserver<HttpResponse<SearchBean>>() {
            @Override
            public void handleSuccess(HttpResponse<SearchBean> t) {
                AppCache.setSearchBean(t.data);
            }

            @Override
            protected void handleError(CustomThrowable t) {
                super.handleError(t);
            }
        });
        return search;
    }

    /**
     * 获取未读消息
     */
    public Observable<HttpResponse<List<UnReadMsgBean>>> getUnreadMsg() {
        return mService.getUnreadMsg();
    }

    /**
     * 获取喜好和爱好
     */
    public Observable<HttpResponse<HobbyBean>> getHobbiesAndIns() {
        return mService.hobbiesAndIns();
    }

    /**
     * 获取地区
     */
    public Observable<HttpResponse<GetAllAreaBean>> getAllArea() {
        return mService.getAllArea();
    }

    /**
     * 发送邮箱认证
     */
    public Observable<HttpResponse<EmptyBean>> sendAuthEmail(String address, String code) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("address", address);
        hashMap.put("code", code);
        return mService.sendAuthEmail(hashMap);
    }

    /**
     * 删除七牛图片
     */
    public Observable<HttpResponse<EmptyBean>> deleteImg(String[] imgKeys) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("imgKeys", imgKeys);
        return mService.deleteImg(hashMap);
    }

    /**
     * 分享
     */
    public Observable<HttpResponse<EmptyBean>> share() {
        // The map stays empty, so the request carries no parameters.
        HashMap<String, Object> hashMap = new HashMap<>();
        return mService.share(hashMap);
    }

    /**
     * 使用vip码
     */
    public Observable<HttpResponse<EmptyBean>> useVipCode(String vipCode, String imgCode) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("imgCode", imgCode);
        hashMap.put("vipCode", vipCode);
        return mService.useVipCode(hashMap);
    }

    /**
     * 获取验证图片
     */
    public Observable<HttpResponse<ImgCodeBean>> getPngImg() {
        return mService.getPngImg();
    }

    /**
     * 认证邮箱
     */
    public Observable<HttpResponse<EmptyBean>> authMail(String address, String code) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("address", address);
        hashMap.put("code", code);
        return mService.authMail(hashMap);

    }

    /**
     * 解散好友
     */
    public Observable<HttpResponse<EmptyBean>> deleteFriend(String friendId) {
        // deleteFriend, blacklist, applyFriend and greet all send the same single key, friendId,
        // and differ only in the service call.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("friendId", friendId);
        return mService.deleteFriend(hashMap);
    }

    /**
     * 加入黑名单
     */
    public Observable<HttpResponse<EmptyBean>> blacklist(String friendId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("friendId", friendId);
        return mService.blacklist(hashMap);
    }

    /**
     * 申请好友
     */
    public Observable<HttpResponse<EmptyBean>> applyFriend(String friendId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("friendId", friendId);
        return mService.applyFriend(hashMap);
    }

    /**
     * 一键打招呼
     */
    public Observable<HttpResponse<EmptyBean>> greet(String friendId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("friendId", friendId);
        return mService.greet(hashMap);
    }

    /**
     * 处理好友申请
     */
    public Observable<HttpResponse<EmptyBean>> agreeApply(String applyUserId, int operate) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("applyUserId", applyUserId);
        // operate is stored as a boxed Integer, not converted to a string.
        hashMap.put("operate", operate);
        return mService.agreeApply(hashMap);
    }

    /**
     * 退出登录
     */
    public Observable<HttpResponse<EmptyBean>> logout() {
        return mService.logout();
    }

    /**
     * 获取好友
     */
    public Observable<HttpResponse<List<FriendBean>>> getFriends() {
        return mService.getFriends();
    }

    /**
     * 获取好友数据
     */
    public Observable<HttpResponse<GetUserDataBean>> getUserData(@NonNull String friendId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The friend's id goes out under the key "userId".
        hashMap.put("userId", friendId);
        return mService.getUserData(hashMap);
    }

    /**
     * 举报
     */
    public Observable<HttpResponse<EmptyBean>> report(String address, String content, String reportUserId, int reportType, String[] imgUrls) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("address", address);
        hashMap.put("content", content);
        hashMap.put("reportUserId", reportUserId);
        // reportType is sent under the key "type", and imgUrls, like imgKeys in uploadImg, is
        // stored as one array value.
        hashMap.put("type", reportType);
        hashMap.put("imgUrls", imgUrls);
        return mService.report(hashMap);
    }

    /**
     * 购买vip
     */
    public Observable<HttpResponse<PayVipBean>> payVip(String id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        return mService.payVip(hashMap);
    }

    /**
     * 版本检查
     */
    public Observable<HttpResponse<CheckVersionBean>> checkVersion() {
        return mService.checkVersion();
    }

    /**
     * 验证图形验证码
     */
    public Observable<HttpResponse<EmptyBean>> checkImgCode(String imgCode) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("imgCode", imgCode);
        return mService.checkImgCode(hashMap);
    }


    /**
     * Builds the same map as updateUserInfo() minus manifesto, but subscribes itself, so the
     * request starts on the call. isBackground is final so the anonymous observer can still read
     * it when the response arrives.
     */
    public void updateUserInfo(final boolean isBackground) {
        UserInfo info = AppCache.getUserInfo();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("headImg", info.getHeadImgUrl());
        hashMap.put("nickname", info.getNickName());
        hashMap.put("birthday", info.getBirthday());
        hashMap.put("car", info.car);
        hashMap.put("company", info.company);
        hashMap.put("education", info.education);
        hashMap.put("height", info.height);
        hashMap.put("hobby", info.hobby);
        hashMap.put("home", info.home);
        hashMap.put("house", info.house);
        hashMap.put("job", info.job);
        hashMap.put("jobCity", info.jobCity);
        hashMap.put("location", info.loation);
        hashMap.put("love", info.love);
        hashMap.put("marryPlan", info.marryPlan);
        hashMap.put("salary", info.salary);
        hashMap.put("trait", info.trait);
        hashMap.put("weight", info.weight);
        mService.updateUserInfo(hashMap).subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
            @Override
            public void handleSuccess(HttpResponse<EmptyBean> t) {
                // UserInfoEvent is posted on every success; the confirmation toast is shown only
                // when isBackground is false, so background updates show nothing.
                EventBusManager.getInstance().post(new UserInfoEvent());
                if (!isBackground)
                    ToastUtils.showShortToast(AppApplication.getInstance(), "个人信息修改成功");
            }
        });
    }
}
