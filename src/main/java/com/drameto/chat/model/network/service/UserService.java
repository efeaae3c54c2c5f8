/*
 * Declares the Retrofit endpoints. Every result is an HttpResponse envelope whose data field has
 * the bean type named here. All but one return an Observable for a BaseObserver to subscribe to;
 * one returns a Call for synchronous use. Request bodies are untyped maps, so their keys must
 * match the server's field names with no compile-time check.
 */
package com.drameto.chat.model.network.service;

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
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.network.model.HttpResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The HTTP API. Each call's path is user/<method name>; calls with parameters post them as a JSON
 * body, the others are plain GETs.
 */
public interface UserService {
    @POST("user/register")
    Observable<HttpResponse<EmptyBean>> register(@Body HashMap<String, Object> body);

    /**
     * A refused login comes back as a non-200 envelope, which BaseObserver passes to handleError.
     * Code 401 is the exception: it posts TokenInvalidEvent instead and never reaches handleError
     * or its toast.
     */
    @POST("user/login")
    Observable<HttpResponse<LoginBean>> login(@Body HashMap<String, Object> body);

    /**
     * Returns a Call, not an Observable, because UploadHelper.getToken runs it with execute() on
     * its own io thread. It needs the token inline before it builds the upload request or the
     * signed URL, so turning this into an Observable would break that caller.
     */
    @GET("user/getUploadTokenByCall")
    Call<HttpResponse<UploadTokenBean>> getUploadTokenByCall();

    @GET("user/getUserInfo")
    Observable<HttpResponse<GetUserInfoBean>> getUserInfo();

    @POST("user/uploadImg")
    Observable<HttpResponse<EmptyBean>> uploadImg(@Body HashMap<String, Object> body);

    @POST("user/updatePwd")
    Observable<HttpResponse<EmptyBean>> updatePwd(@Body HashMap<String, Object> body);

    @POST("user/updateUserInfo")
    Observable<HttpResponse<EmptyBean>> updateUserInfo(@Body HashMap<String, Object> body);

    @POST("user/sendSms")
    Observable<HttpResponse<EmptyBean>> sendSms(@Body HashMap<String, Object> body);

    @POST("user/findPwd")
    Observable<HttpResponse<EmptyBean>> findPwd(@Body HashMap<String, Object> body);

    @GET("user/getVipList")
    Observable<HttpResponse<GetVipListBean>> getVipList();

    @GET("user/getChatStatus")
    Observable<HttpResponse<GetChatStatusBean>> getChatStatus();

    @POST("user/search")
    Observable<HttpResponse<SearchBean>> search(@Body HashMap<String, Object> body);

    /**
     * Here the envelope's data is a JSON array, so the type argument is a List rather than a
     * single bean.
     */
    @GET("user/getUnreadMsg")
    Observable<HttpResponse<List<UnReadMsgBean>>> getUnreadMsg();

    @GET("user/hobbiesAndIns")
    Observable<HttpResponse<HobbyBean>> hobbiesAndIns();

    @GET("user/getAllArea")
    Observable<HttpResponse<GetAllAreaBean>> getAllArea();

    @POST("user/sendAuthEmail")
    Observable<HttpResponse<EmptyBean>> sendAuthEmail(@Body HashMap<String, Object> body);

    @POST("user/deleteImg")
    Observable<HttpResponse<EmptyBean>> deleteImg(@Body HashMap<String, Object> body);

    @POST("user/share")
    Observable<HttpResponse<EmptyBean>> share(@Body HashMap<String, Object> body);

    @POST("user/useVipCode")
    Observable<HttpResponse<EmptyBean>> useVipCode(@Body HashMap<String, Object> body);

    @GET("user/getPngImg")
    Observable<HttpResponse<ImgCodeBean>> getPngImg();

    @POST("user/authMail")
    Observable<HttpResponse<EmptyBean>> authMail(@Body HashMap<String, Object> body);

    @POST("user/deleteFriend")
    Observable<HttpResponse<EmptyBean>> deleteFriend(@Body HashMap<String, Object> body);

    @POST("user/blacklist")
    Observable<HttpResponse<EmptyBean>> blacklist(@Body HashMap<String, Object> body);

    @POST("user/applyFriend")
    Observable<HttpResponse<EmptyBean>> applyFriend(@Body HashMap<String, Object> body);

    @POST("user/greet")
    Observable<HttpResponse<EmptyBean>> greet(@Body HashMap<String, Object> body);

    @POST("user/agreeApply")
    Observable<HttpResponse<EmptyBean>> agreeApply(@Body HashMap<String, Object> body);

    @GET("user/logout")
    Observable<HttpResponse<EmptyBean>> logout();

    /**
     * Like getUnreadMsg, data is an array, read here as a list of FriendBean.
     */
    @GET("user/getFriends")
    Observable<HttpResponse<List<FriendBean>>> getFriends();

    @POST("user/getUserData")
    Observable<HttpResponse<GetUserDataBean>> getUserData(@Body HashMap<String, Object> body);

    @POST("user/report")
    Observable<HttpResponse<EmptyBean>> report(@Body HashMap<String, Object> body);

    /**
     * The PayVipBean in data is what WxPayManager.pay hands to WeChat. If it is null, or its
     * payment data is null, pay shows a failure toast and returns false.
     */
    @POST("user/payVip")
    Observable<HttpResponse<PayVipBean>> payVip(@Body HashMap<String, Object> body);

    @GET("user/checkVersion")
    Observable<HttpResponse<CheckVersionBean>> checkVersion();

    @POST("user/checkImgCode")
    Observable<HttpResponse<EmptyBean>> checkImgCode(@Body HashMap<String, Object> body);
}
