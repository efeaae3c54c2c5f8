/*
 * Shows the signed-in user's summary from AppCache (nickname, VIP badge, avatar, auth state) and
 * opens the related screens or a logout dialog. The views are filled by refreshUserInfo once the
 * view is ready and again on each UserInfoEvent, which is delivered on the main thread. The avatar
 * is requested from the download FileCache with this fragment as the DownloadCallback. That
 * callback puts either the downloaded file or a default drawable into rivHead, and it is removed
 * in onDestroy. onResume first uploads a pending head-image file if one exists, then asks for the
 * avatar again.
 */
package com.drameto.chat.component.ui.home.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.AvatarUploader;
import com.drameto.chat.common.DialogFactory;
import com.drameto.chat.common.ImageLoader;
import com.drameto.chat.component.ui.AboutActivity;
import com.drameto.chat.component.ui.AuthActivity;
import com.drameto.chat.component.ui.BuyVipActivity;
import com.drameto.chat.component.ui.NotifyActivity;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.component.ui.myinfo.ModifyPwdActivity;
import com.drameto.chat.component.ui.myinfo.MyInfoActivity;
import com.drameto.chat.download.DownloadCallback;
import com.drameto.chat.download.FileCache;
import com.drameto.chat.model.bean.event.UserInfoEvent;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.fundation.widget.CommonDialog;
import com.drameto.fundation.widget.GradientTextView;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab - User
 */
public class HomeUserFragment extends BaseFragment implements DownloadCallback {

    /**
     * Bound fields are public, not private, because HomeUserFragment$$ViewBinder assigns them
     * directly and nulls them in unbind.
     */
    @Bind(R.id.rl_user_center_user)
    public RelativeLayout rlUser;   // 个人信息

    @Bind(R.id.gtv_user_center_name)
    public GradientTextView gtvNick;  // 用户名

    @Bind(R.id.iv_user_center_vip)
    public ImageView ivVip; // vip

    @Bind(R.id.iv_user_center_pic)
    public RoundedImageView rivHead;    // 头像

    @Bind(R.id.iv_user_center_auth)
    public ImageView ivAuth;    // 认证图标

    @Bind(R.id.ll_user_center_vipchat)
    public LinearLayout rlVipChat;  // vip聊天

    @Bind(R.id.ll_user_center_msg)
    public LinearLayout rlMsg;  // 消息

    @Bind(R.id.ll_user_center_pwd)
    public LinearLayout rlPwd;  // 修改密码

    @Bind(R.id.ll_user_center_about)
    public LinearLayout rlAbout;    // 关于我们

    @Bind(R.id.ll_user_center_recommend)
    public LinearLayout rlRecommend;   // 推荐app

    @Bind(R.id.ll_user_center_logout)
    public LinearLayout rlLougout;    // 退出

    @Bind(R.id.ll_user_center_auth)
    public LinearLayout rlAuth;

    @Bind(R.id.tv_user_center_auth)
    public TextView tvAuth; // 认证状态

    @Bind(R.id.iv_user_center_givevip)
    public ImageView ivGiveVip; // 赠送vip

    /**
     * Created on the first logout tap and kept for reuse, so repeated taps share one dialog.
     */
    private CommonDialog logoutDialog;

    @Override
    protected int getLayoutId() {
        // The layout returned here must contain every id the generated binder requires, or binding
        // throws.
        return R.layout.fragment_home_user;
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        // refreshUserInfo writes to bound views, so it must not run before they are set.
        refreshUserInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal, a download that finishes later would still call onSucceeded or
        // onFailed on this destroyed fragment.
        FileCache.getInstance().removeCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the common FileCache, which gives the path of a pending head-image upload. It is
        // a different class from the imported download FileCache used on the last line of this
        // method.
        File uploadFile = com.drameto.chat.common.FileCache.getHeadUploadFile(getContext());
        if (uploadFile.exists()) {
            // If a file sits at the upload path, its absolute path is handed to AvatarUploader,
            // passing true as the second argument.
            AvatarUploader.uploadHeadImage(uploadFile.getAbsolutePath(), true);
        }
        // The avatar is requested again on each resume, so a head image URL that changed while the
        // fragment was in the background is picked up.
        FileCache.getInstance().getFile(AppCache.getUserInfo().getHeadImgUrl(), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // Every value shown is read from the same UserInfo snapshot taken at the start of the
        // call.
        UserInfo info = AppCache.getUserInfo();
        gtvNick.setText(info.getNickName());
        // Reads the isVip field directly: VISIBLE for VIP users, GONE for everyone else, so the
        // badge takes no space.
        ivVip.setVisibility(info.isVip ? View.VISIBLE : View.GONE);
        FileCache.getInstance().getFile(info.getHeadImgUrl(), this);
        ivAuth.setImageResource(info.isAuth() ? R.drawable.ic_authed : R.drawable.ic_unauthed);
        tvAuth.setText(info.isAuth() ? "已认证" : "未认证");
        // The recommend row is hidden on every refresh, whatever the user info says.
        rlRecommend.setVisibility(View.GONE);
    }

    /**
     * 推荐app
     */
    private void recommendApp() {
        DialogFactory.showShareDialog(getActivity());
    }

    @Override
    public void onSucceeded(String url, File file) { // 下载头像
        // The url argument is not used. The downloaded file is loaded into rivHead.
        ImageLoader.loadImage(getActivity(), file, rivHead);
    }

    @Override
    public void onFailed(String url) {
        // On a failed download the avatar falls back to the bundled default head drawable.
        rivHead.setImageResource(R.drawable.ic_head_def);
    }

    @OnClick({R.id.rl_user_center_user, R.id.ll_user_center_vipchat, R.id.ll_user_center_msg,
            R.id.ll_user_center_pwd, R.id.ll_user_center_about, R.id.ll_user_center_recommend,
            R.id.ll_user_center_logout, R.id.ll_user_center_auth})
    public void onViewClick(View view) {
        // The ids in @OnClick match the eight rows the binder wires. An id that matches no case
        // does nothing.
        switch (view.getId()) {
            case R.id.rl_user_center_user: {    // 个人信息
                MyInfoActivity.start(getActivity());
                break;
            }
            case R.id.ll_user_center_vipchat:  // vip聊天
                BuyVipActivity.start(getActivity());
                break;
            case R.id.ll_user_center_msg:  // 消息
                NotifyActivity.start(getActivity());
                break;
            case R.id.ll_user_center_pwd:  // 修改密码
                ModifyPwdActivity.start(getActivity());
                break;
            case R.id.ll_user_center_about: // 关于我们
                AboutActivity.start(getActivity());
                break;
            case R.id.ll_user_center_recommend: // 推荐app
                recommendApp();
                break;
            case R.id.ll_user_center_logout:    // 退出
                showLogoutDialog();
                break;
            case R.id.ll_user_center_auth:
                // The auth row opens AuthActivity only for users who are not yet authenticated.
                // For users who already are, the tap does nothing.
                if (!AppCache.getUserInfo().isAuth()) {
                    AuthActivity.start(getActivity());
                }
                break;
        }
    }

    private void showLogoutDialog() {
        // The dialog is configured only once. The positive button calls getActivity() at the
        // moment of the click, not when the dialog is built.
        if (logoutDialog == null) {
            logoutDialog = new CommonDialog(getActivity());
            logoutDialog.setCustomTitle("退出");
            logoutDialog.setCustomMessage("退出连连，也许错过一份姻缘");
            logoutDialog.setCancelable(true);
            logoutDialog.setCanceledOnTouchOutside(true);
            logoutDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppCache.logout(getActivity());
                }
            });
        }
        // Skips show() if the dialog is already visible, for example after two quick taps.
        if (!logoutDialog.isShowing()) {
            logoutDialog.show();
        }
    }

}
