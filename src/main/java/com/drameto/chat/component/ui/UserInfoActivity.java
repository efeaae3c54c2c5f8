/*
 * Shows another user's profile, built from a UserInfo passed in the launching Intent, and sends
 * taps to chat, a "more" pop-up, the avatar preview or back. onCreate and onNewIntent read the
 * UserInfo and the show-chat flag from the intent. onResume then calls fillData, which fills every
 * text view, sets the click listeners and asks FileCache for the avatar, whose file comes back
 * through onSucceeded. A chat tap compares the signed-in user's auth state in AppCache with this
 * user's, and some paths go through greetAndChat first. Each path stores the user as AppCache's
 * temp user info before opening ChatActivity, and the back button clears it.
 */
package com.drameto.chat.component.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseActivity;
import com.drameto.chat.component.ui.chat.ChatActivity;
import com.drameto.chat.component.ui.preview.ImagePreviewActivity;
import com.drameto.chat.component.widget.ChatPopWindow;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.DialogFactory;
import com.drameto.chat.common.ImageLoader;
import com.drameto.chat.common.TextViewUtils;
import com.drameto.chat.model.db.dao.FriendService;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.db.bean.FriendBean;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.DateUtils;
import com.drameto.fundation.widget.GradientTextView;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Serves as the click listener for four views and as the download callback for the avatar file.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, DownloadCallback {

	@Bind(R.id.iv_userinfo_back)
	ImageView ivBack;
	@Bind(R.id.iv_userinfo_more)
	ImageView ivMore;

	@Bind(R.id.iv_userinfo_head)
	ImageView ivHead;
	@Bind(R.id.tv_userinfo_nickname)
	GradientTextView gtvNickName;
	@Bind(R.id.iv_userinfo_isvip)
	ImageView imgVip;
	@Bind(R.id.iv_userinfo_isauth)
	ImageView imgAuth;
	@Bind(R.id.iv_userinfo_old)
	TextView tvOld;
	@Bind(R.id.iv_userinfo_zodiac)
	TextView tvZodiac;
	@Bind(R.id.iv_userinfo_lasttime)
	TextView tvLastTime;
	@Bind(R.id.tv_user_manifesto)
	TextView tvManifesto;

	@Bind(R.id.tv_user_height)
	TextView tvHeight;
	@Bind(R.id.tv_user_edu)
	TextView tvEdu;
	@Bind(R.id.tv_user_weight)
	TextView tvWeight;
	@Bind(R.id.tv_user_home)
	TextView tvHome;
	@Bind(R.id.tv_user_car)
	TextView tvCar;
	@Bind(R.id.tv_user_love)
	TextView tvLove;
	@Bind(R.id.tv_user_house)
	TextView tvHouse;
	@Bind(R.id.tv_user_plan)
	TextView tvMarryPlan;
	@Bind(R.id.tv_user_hobby)
	TextView tvHobby;
	@Bind(R.id.tv_user_trait)
	TextView tvTrait;

	@Bind(R.id.tv_user_company)
	TextView tvCompany;
	@Bind(R.id.tv_user_salary)
	TextView tvSalary;
	@Bind(R.id.tv_user_job)
	TextView tvJob;
	@Bind(R.id.tv_user_jobcity)
	TextView tvJobCity;
	@Bind(R.id.ll_chat)
	LinearLayout llChat;

	/**
	 * Set from the intent in onCreate and onNewIntent. fillData, onClick and the dialogs read it
	 * directly.
	 */
	private UserInfo userInfo;
	/**
	 * Built on the first tap of the more button and reused after that. setFriend is called only
	 * when it is built, so it keeps the user it was made for.
	 */
	private ChatPopWindow morePopup;

	private static final String KEY_USER_INFO = "userinfo";
	private static final String KEY_SHOW_CHAT = "showchat";
	/**
	 * Html.fromHtml decodes the character entity, and string concatenation turns the result into a
	 * plain String, so no styling carries over. It is computed once, when the class loads.
	 */
	private static String separator = Html.fromHtml("&#8901") + " ";

	@Override
	public int getLayoutId() {
		return R.layout.activity_userinfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = (UserInfo) getIntent().getSerializableExtra(KEY_USER_INFO);
		// Falls back to true when the extra is absent, which is the case for launch(). Only
		// launchWithChat can hide the chat button.
		showChat = getIntent().getBooleanExtra(KEY_SHOW_CHAT, true);
	}

	/**
	 * Both dialogs are created on first use and then reused.
	 */
	Dialog authDialog;
	Dialog blacklistDialog;
	boolean showChat = true;

	/**
	 * Creates the dialog for the current userInfo once. Later calls show the same instance.
	 */
	private void showBlacklistDialog(){
	    if (blacklistDialog == null) {
	        blacklistDialog = DialogFactory.createBlacklistDialog(this, userInfo);
        }
        blacklistDialog.show();
    }
	/**
	 * Looks up the friend record for this user and observes the result on the main thread, so the
	 * UI work in onNext is allowed. A null record means no friendship yet: the greet API is called
	 * first, and chat opens only after it succeeds. An existing friend goes straight to chat.
	 */
	private void greetAndChat(){
		FriendService.getFriendAsync(userInfo.getId())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<FriendBean>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(FriendBean bean) {
						if(bean == null){
							UserApi.getInstance().greet(userInfo.getId()).subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
								@Override
								protected void handleError(CustomThrowable throwable) {
									super.handleError(throwable);
									// Only an error whose message contains the quota-exhausted
									// text opens the quota dialog. Any other error gets just the
									// base handling.
									if(throwable.message.contains("名额使用完毕")){
										showQuotaDialog();
									}
								}

								@Override
								public void handleSuccess(HttpResponse<EmptyBean> httpResponse) {
									// The user is stored in AppCache before ChatActivity starts,
									// and ChatActivity receives it back from the cache.
									AppCache.setTempUserInfo(userInfo);
									ChatActivity.startWithUser(UserInfoActivity.this, AppCache.getTempUserInfo());
								}

								@Override
								public boolean needShowToast() {
									return true;
								}
							});
						}else {
							AppCache.setTempUserInfo(userInfo);
							ChatActivity.startWithUser(UserInfoActivity.this, AppCache.getTempUserInfo());
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the views also pick up a userInfo replaced by
		// onNewIntent.
		fillData();

	}

	private void fillData() {
		TextViewUtils.setTextOrHide(gtvNickName, userInfo.getNickName());
		imgVip.setVisibility(userInfo.isVip? View.VISIBLE : View.GONE);
		imgAuth.setImageResource(userInfo.isAuth() ? R.drawable.ic_authed : R.drawable.ic_unauthed);

		// Joins the job city, the separator and DateUtils' active description into one line.
		TextViewUtils.setTextOrHide(tvLastTime, userInfo.getJobCity() + separator + formatActiveTime(userInfo));
		// Adds the age suffix, so an age of 25 becomes "25" followed by that character.
		TextViewUtils.setTextOrHide(tvOld, (userInfo.getAge() + "岁"));

		// Only the exact value "男" selects the male icon; every other value gets the female icon.
		Drawable drawable = userInfo.getSex().equals("男") ? getResources().getDrawable(R.drawable.ic_male)
				: getResources().getDrawable(R.drawable.ic_female);
		// setCompoundDrawables draws the drawable at the bounds it already has, so without this
		// the icon would have zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvOld.setCompoundDrawables(drawable, null, null, null);

		TextViewUtils.setTextOrHide(tvZodiac, userInfo.getZodiac());
		TextViewUtils.setTextOrHide(tvManifesto, userInfo.getManifesto());
		// Every row has a grey label followed by a darker value. Suffixes are added before
		// styling, so a height of 170 shows as "170cm".
		TextViewUtils.setSpannedTextOrHide(tvHeight, buildStyledLabel("身高:", userInfo.getHeight() + "cm"));
		TextViewUtils.setSpannedTextOrHide(tvEdu, buildStyledLabel("学历:", userInfo.getEdu()));
		TextViewUtils.setSpannedTextOrHide(tvWeight, buildStyledLabel("体重:", userInfo.getWeight()));
		TextViewUtils.setSpannedTextOrHide(tvHome, buildStyledLabel("家乡:", userInfo.getHome()));
		TextViewUtils.setSpannedTextOrHide(tvCar, buildStyledLabel("是否购车:", userInfo.hasCar()));
		TextViewUtils.setSpannedTextOrHide(tvLove, buildStyledLabel("情感状态:", userInfo.getLove()));
		TextViewUtils.setSpannedTextOrHide(tvHouse, buildStyledLabel("住房情况:", userInfo.getHouse()));
		TextViewUtils.setSpannedTextOrHide(tvMarryPlan, buildStyledLabel("结婚计划:", userInfo.getMarryPlan() + "年内"));
		TextViewUtils.setSpannedTextOrHide(tvHobby, buildStyledLabel("兴趣爱好:", userInfo.getHobby()));
		TextViewUtils.setSpannedTextOrHide(tvTrait, buildStyledLabel("性格:", userInfo.getTrait()));
		TextViewUtils.setSpannedTextOrHide(tvCompany, buildStyledLabel("公司:", userInfo.getCompany()));
		// A salary of 12 shows as "12k", and the marry-plan value gets its year suffix the same
		// way.
		TextViewUtils.setSpannedTextOrHide(tvSalary, buildStyledLabel("月薪:", userInfo.getSalary() + "k"));
		TextViewUtils.setSpannedTextOrHide(tvJob, buildStyledLabel("职位:", userInfo.getJob()));
		TextViewUtils.setSpannedTextOrHide(tvJobCity, buildStyledLabel("工作城市:", userInfo.getJobCity()));

		ivBack.setOnClickListener(this);
		llChat.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		ivHead.setOnClickListener(this);

		// The avatar arrives asynchronously through onSucceeded. onDestroy removes this callback
		// again.
		FileCache.getInstance().getFile(userInfo.getHeadImgUrl(), this);
		llChat.setVisibility(showChat ? View.VISIBLE : View.GONE);

	}

	private void openReport() {
		ReportActivity.start(this, userInfo);
	}

	private void showMorePopup() {
		if (morePopup == null) {
			morePopup = new ChatPopWindow(this);
            morePopup.setFriend(userInfo);
        }
        morePopup.showAtBottom(ivMore);
    }
    private Dialog quotaDialog;

    /**
     * Created on first use, then reused for later quota errors.
     */
    private void showQuotaDialog(){
        if(quotaDialog == null){
            quotaDialog = DialogFactory.createQuotaDialog(this);
        }
        quotaDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userinfo_back:
                // Clears the temp user so a stale profile is not left in AppCache after this
                // screen closes.
                AppCache.setTempUserInfo(null);
                finish();
                break;
            case R.id.iv_userinfo_more:
                showMorePopup();
            break;
            case R.id.ll_chat:
                // When the signed-in user is not authenticated, an authenticated target shows the
                // auth dialog and an unauthenticated one goes through greetAndChat. When the
                // signed-in user is authenticated, chat opens directly, with no friend lookup and
                // no greeting.
                if(!AppCache.getUserInfo().isAuth()){
                    if(userInfo.isAuth()){
                        if(authDialog == null){
                            authDialog = DialogFactory.createAuthDialog(this);
                        }
                        authDialog.show();
                    }else{
                        greetAndChat();
                    }
                }else{
                    AppCache.setTempUserInfo(userInfo);
                    ChatActivity.startWithUser(this, AppCache.getTempUserInfo());
                }
                break;
            case R.id.iv_userinfo_head:
                // Opens the preview over the user's image list, starting at the head image, with
                // ivHead as the anchor view.
                ImagePreviewActivity.startPreviewList(ivHead,userInfo.getImgUrls(),userInfo.getHeadImgUrl());
                break;
            default:
                break;
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent instead of the original
		// one.
		setIntent(intent);
		userInfo = (UserInfo) getIntent().getSerializableExtra(KEY_USER_INFO);
		showChat = getIntent().getBooleanExtra(KEY_SHOW_CHAT, true);
		// The more pop-up was made for the previous user; the next tap makes one for this one.
		morePopup = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the activity so FileCache no longer holds it as a callback after
		// destruction.
		FileCache.getInstance().removeCallback(this);
	}

	/**
	 * Puts no show-chat extra in the intent, so the chat button is shown.
	 */
	public static void launch(Context ctx, UserInfo userInfo) {
		Intent intent = new Intent(ctx, UserInfoActivity.class);
		intent.putExtra(KEY_USER_INFO, userInfo);
		ctx.startActivity(intent);
	}


	private String formatActiveTime(UserInfo userInfo) {
		// The wording comes entirely from DateUtils.getActiveDesc applied to the active time.
		return DateUtils.getActiveDesc(userInfo.getActiveTime());
	}

	/**
	 * 返回格式：<font color="#6E7A89">label</font><font color="#454E5A">value</font>
	 */
	private Spanned buildStyledLabel(String label, String value) {
		StringBuilder styleBuilder = new StringBuilder();
		styleBuilder.append("<font color=\"#6E7A89\">").append(label).append("</font>");
		styleBuilder.append("<font color=\"#454E5A\">").append(value).append("</font>");
		// Html.fromHtml turns the two font tags into colour spans. The value is inserted
		// unescaped, so any markup in it is parsed as well.
		return Html.fromHtml(styleBuilder.toString());
	}

	public static void launchWithChat(Context ctx, UserInfo userInfo, boolean showChat) {
		Intent intent = new Intent(ctx, UserInfoActivity.class);
		intent.putExtra(KEY_USER_INFO, userInfo);
		// The flag is stored under KEY_SHOW_CHAT, which onCreate and onNewIntent read back.
		intent.putExtra(KEY_SHOW_CHAT, showChat);
		ctx.startActivity(intent);
	}

	@Override
	public void onSucceeded(String url, File file) {
		// The url argument is ignored: any file reported to this callback is loaded into ivHead.
		ImageLoader.loadImage(UserInfoActivity.this, file, ivHead);
	}

	@Override
	public void onFailed(String url) {

    }
}
