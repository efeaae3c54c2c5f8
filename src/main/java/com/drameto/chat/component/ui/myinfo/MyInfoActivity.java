/*
 * Shows the signed-in user's profile, read from AppCache, and starts the editor screens for parts
 * of it. Each onResume rereads the cached UserInfo and refills the text rows and the header
 * picture pager, so changes made in the screens started from onViewClick show once the user comes
 * back. The birthday is edited in place with a date popup that updates the label and the cache and
 * then calls UserApi. The picture pager's adapter is created on the first fill and only given new
 * URLs after that.
 */
package com.drameto.chat.component.ui.myinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.common.TextViewUtils;
import com.drameto.chat.component.ui.base.BaseActivity;
import com.drameto.chat.component.ui.myinfo.adapter.HeadPagerAdapter;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.network.api.UserApi;

import ele.me.date.picker.popwindow.DatePickerPopWin;

import java.util.ArrayList;
import java.util.List;

public class MyInfoActivity extends BaseActivity {

    @Bind(R.id.vp_myinfo_head)
    ViewPager vpHead;

    @Bind(R.id.iv_myinfo_back)
    ImageView ivBack;
    @Bind(R.id.tv_myinfo_manifesto)
    TextView tvManifesto;
    @Bind(R.id.ll_myinfo_headicon)
    LinearLayout llHeadIcon;
    @Bind(R.id.ll_myinfo_nickname)
    LinearLayout llNickName;
    @Bind(R.id.tv_myinfo_nickname)
    TextView tvNickName;
    @Bind(R.id.ll_myinfo_sex)
    LinearLayout llSex;
    @Bind(R.id.tv_myinfo_sex)
    TextView tvSex;
    @Bind(R.id.ll_myinfo_birthday)
    LinearLayout llBirthDay;
    @Bind(R.id.tv_myinfo_birthday)
    TextView tvBirthday;
    @Bind(R.id.ll_myinfo_baseinfo)
    LinearLayout llBaseInfo;
    @Bind(R.id.tv_myinfo_baseinfo)
    TextView tvBaseInfo;
    @Bind(R.id.ll_myinfo_hobby)
    LinearLayout llHobby;
    @Bind(R.id.tv_myinfo_hobby)
    TextView tvHobby;
    @Bind(R.id.ll_myinfo_work)
    LinearLayout llWork;
    @Bind(R.id.tv_myinfo_work)
    TextView tvWork;

    @Bind(R.id.riv_my_info_head)
    RoundedImageView rivInfoHead;
    /**
     * 分隔符
     */
    public static final String SEPARATOR = "/";

    /**
     * Built on the first birthday click and then reused, so later clicks show the same popup
     * object.
     */
    private DatePickerPopWin birthdayPicker;


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * The profile is refilled here rather than in onCreate, so values saved while another screen
     * was on top appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showUserInfo();
    }

    @OnClick({R.id.iv_myinfo_back, R.id.layout_head, R.id.tv_myinfo_manifesto, R.id.ll_myinfo_headicon, R.id.ll_myinfo_nickname, R.id.ll_myinfo_sex, R.id.ll_myinfo_birthday,
            R.id.ll_myinfo_baseinfo, R.id.ll_myinfo_hobby, R.id.ll_myinfo_work})
    public void onViewClick(View view) {
        // Dispatches on the clicked view's id, which the binder passes in unchanged.
        switch (view.getId()) {
            case R.id.iv_myinfo_back:
                finish();
                break;
            case R.id.tv_myinfo_manifesto:
                break;
            //修改基础信息
            case R.id.ll_myinfo_baseinfo:
                ModifyMyBaseInfoActivity.start(this);
                break;
            //修改爱好特长
            case R.id.ll_myinfo_hobby:
                ModifyMyHobbyActivity.start(this);
                break;
            //修改工作
            case R.id.ll_myinfo_work:
                ModifyMyWorkActivity.start(this);
                break;
            //修改生日
            case R.id.ll_myinfo_birthday:
                // The birthday row opens the popup instead of a new screen.
                showBirthdayPicker();
                break;
            //头像
            case R.id.layout_head:
                // The header area and every pager page, through the listener given to
                // HeadPagerAdapter, open the same picture editor.
                MyPicEditActivity.start(this);
                break;
        }
    }

    /**
     * 设置用户头像集合
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupHeadPics(List<String> urls) {
        // A null list, an empty list or one whose first URL is empty is replaced by a new empty
        // list. For example, [""] becomes [], so the adapter never gets null.
        if (urls == null || urls.size() <= 0 || urls.get(0).isEmpty()) {
            urls = new ArrayList<>();
        }

        // Because onResume calls this each time, the adapter is built only once. Later calls hand
        // it the new URLs and go back to the first page.
        if (vpHead.getAdapter() == null) {
            HeadPagerAdapter headPagerAdapter = new HeadPagerAdapter(this, urls, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyPicEditActivity.start(MyInfoActivity.this);
                }
            });
            vpHead.setAdapter(headPagerAdapter);
        } else {
            ((HeadPagerAdapter) vpHead.getAdapter()).setUrls(urls);
            vpHead.setCurrentItem(0);
        }
    }

    /**
     * 生成爱好特长文本
     */
    private String buildHobbyText(UserInfo userInfo) {
        // Hobby "A" and trait "B" give "A/B". StringBuffer.append writes a null part as the text
        // "null".
        return new StringBuffer()
                .append(userInfo.getHobby()).append(SEPARATOR)
                .append(userInfo.getTrait()).toString();
    }

    /**
     * 生成工作信息
     */
    private String buildWorkText(UserInfo userInfo) {
        // Company "X", salary 20, job "Y" and city "Z" give "X/20K/Y/Z". The "K" is joined to
        // whatever getSalary returns before it is appended.
        return new StringBuffer()
                .append(userInfo.getCompany()).append(SEPARATOR)
                .append(userInfo.getSalary() + "K").append(SEPARATOR)
                .append(userInfo.getJob()).append(SEPARATOR)
                .append(userInfo.getJobCity()).toString();
    }

    /**
     * 生成基本信息
     */
    private String buildBaseInfoText(UserInfo userInfo) {
        // Eight parts joined by SEPARATOR. Height 175 and weight 60 start the text "175cm/60kg/",
        // a marry plan of 3 ends it with "未来3年内结婚", and hasCar's value is appended as it is.
        // getJobCity also appears in the work row.
        return new StringBuffer()
                .append(userInfo.getHeight() + "cm").append(SEPARATOR)
                .append(userInfo.getWeight() + "kg").append(SEPARATOR)
                .append(userInfo.getHome()).append(SEPARATOR)
                .append(userInfo.getJobCity()).append(SEPARATOR)
                .append(userInfo.hasCar()).append(SEPARATOR)
                .append(userInfo.getHouse()).append(SEPARATOR)
                .append(userInfo.getLove()).append(SEPARATOR)
                .append("未来" + userInfo.getMarryPlan() + "年内结婚").toString();
    }

    /**
     * 显示生日选择
     */
    private void showBirthdayPicker() {
        // The listener below captures this activity, so the reused popup writes to this screen's
        // tvBirthday.
        if (birthdayPicker == null) {
            birthdayPicker =
                    new DatePickerPopWin.Builder(this,
                            new DatePickerPopWin.OnDatePickedListener() {
                                @Override
                                public void onDatePickCompleted(final int year, final int month, final int day, final String dateDesc) {
                                    // The label, the cached UserInfo and the call to
                                    // updateUserInfo(true) all use the picker's dateDesc text, in
                                    // that order; year, month and day are not used.
                                    tvBirthday.setText(dateDesc);
                                    AppCache.getUserInfo().setBirthday(dateDesc);
                                    UserApi.getInstance().updateUserInfo(true);
                                }
                            })
                            .textConfirm(getString(R.string.text_sure))
                            .textCancel(getString(R.string.text_cancel))
                            .dateChose(getString(R.string.hint_birthday))
                            .build();
        }
        birthdayPicker.showPopWin(this);
    }


    private void showUserInfo() {
        // The cached UserInfo is used without a null check, so it must exist before this screen
        // resumes.
        UserInfo userInfo = AppCache.getUserInfo();
        // The manifesto is set only when non-empty, so an empty value leaves the layout's own text
        // showing.
        if (!TextUtils.isEmpty(userInfo.getManifesto())) {
            tvManifesto.setText(userInfo.getManifesto());
        }
        TextViewUtils.setTextOrHide(tvNickName, userInfo.getNickName());

        TextViewUtils.setTextOrHide(tvSex, userInfo.getSex());
        TextViewUtils.setTextOrHide(tvBirthday, userInfo.getBirthday());
        // The three summary strings are rebuilt from the cache on every resume.
        TextViewUtils.setTextOrHide(tvBaseInfo, buildBaseInfoText(userInfo));
        TextViewUtils.setTextOrHide(tvHobby, buildHobbyText(userInfo));
        TextViewUtils.setTextOrHide(tvWork, buildWorkText(userInfo));

        // The header pictures are filled last, from the same UserInfo.
        setupHeadPics(userInfo.getImgUrls());
    }


    /**
     * Carries no extras; the screen reads everything it shows from AppCache.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyInfoActivity.class);
        activity.startActivity(intent);
    }
}
