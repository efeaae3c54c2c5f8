/*
 * Lets the user report another user. The reported UserInfo arrives as a serializable intent extra.
 * The user chooses a type in ReportTypeFragment, writes a message and may pick an image, and
 * submitReport sends it through UserApi. The chosen type comes back through handleMessage, which
 * takes its label from msg.obj and its id from msg.arg1. The submit text is enabled only while the
 * message has text.
 */
package com.drameto.chat.component.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;
import com.drameto.chat.component.ui.report.ReportTypeFragment;
import com.drameto.chat.model.bean.http.EmptyBean;
import com.drameto.chat.model.bean.local.UserInfo;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.DensityUtil;
import com.drameto.fundation.util.ToastUtils;
import com.drameto.imagepicker.ImagePicker;
import com.drameto.imagepicker.bean.ImageItem;

import java.util.List;

public class ReportActivity extends BaseToolBarActivity {
    /**
     * Extra key for the reported user. start puts the UserInfo under it, and onCreate and
     * onNewIntent read it back.
     */
    public static final String EXTRA_REPORT_USERS = "report_users";

    @Bind(R.id.tv_submite)
    TextView tvSubmite;
    @Bind(R.id.pll_report_type)
    LinearLayout llReportType;
    @Bind(R.id.ll_report_root)
    FrameLayout llRoot;
    @Bind(R.id.tv_report_type)
    TextView tvReportType;
    @Bind(R.id.et_report_msg)
    EditText etReportMsg;
    @Bind(R.id.tv_report_msg_num)
    TextView tvReportMsgNum;
    @Bind(R.id.iv_report_img)
    ImageView ivReport;

    /**
     * The UserInfo goes in as a Serializable extra and is read back with getSerializableExtra, so
     * the type must be Serializable.
     */
    public static void start(Context context, UserInfo toUsers) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_REPORT_USERS, toUsers);
        context.startActivity(intent);
    }

    /**
     * Must be non-null before submitReport runs, which means the activity has to be started with
     * the extra.
     */
    private UserInfo userInfo;
    /**
     * Stays zero until handleMessage sets it, and zero is what submitReport sends when no type was
     * chosen.
     */
    private int reportTypeId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = (UserInfo) getIntent().getSerializableExtra(EXTRA_REPORT_USERS);
    }

    @OnClick({R.id.tv_submite, R.id.pll_report_type, R.id.iv_report_img})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submite:
                submitReport();
                break;
            case R.id.pll_report_type:
                // add rather than replace, so the type fragment is placed over the form inside
                // ll_report_root and the form keeps its state.
                getSupportFragmentManager().beginTransaction().add(R.id.ll_report_root, ReportTypeFragment.newInstance()).commit();
                break;
            case R.id.iv_report_img:
                pickImage();
                break;
        }
    }

    @OnTextChanged(value = R.id.et_report_msg, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onMsgTextWatcher(Editable editable) {
        // Any text at all, even only spaces, enables submit, because TextUtils.isEmpty treats only
        // a null or zero-length string as empty.
        if (TextUtils.isEmpty(editable.toString())) {
            tvSubmite.setEnabled(false);
            tvSubmite.setTextColor(getResources().getColor(R.color.tab_main_text_1));
        } else {
            tvSubmite.setEnabled(true);
            tvSubmite.setTextColor(Color.parseColor("#0000FF"));

        }
        // Shows the current length over a fixed 300; for example, twelve characters give 12/300.
        tvReportMsgNum.setText(etReportMsg.getText().toString().length() + "/" + 300);
    }

    private void pickImage(){
        ImagePicker.getInstance().pick(this, true, new ImagePicker.OnImagePickListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> items) {
                // Only the first picked item is shown, decoded no wider or taller than about the
                // screen width. decodeFile gives null for an unreadable file, and then the
                // previous image stays.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions into options and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(items.get(0).path, options);
                // The sample size is the longer side divided by the screen width in integer steps,
                // never below 1. A 4000x3000 image on a 1080-pixel-wide screen gives 4000/1080 =
                // 3. BitmapFactory rounds that down to the power of two 2, so the decoded image is
                // 2000x1500. If the bounds pass cannot read the file, the sizes are -1, the
                // quotient is 0 and the size falls back to 1.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / DensityUtil.getScreenWidth(ReportActivity.this));
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(items.get(0).path, options);
                if(bitmap != null) {
                    ivReport.setImageBitmap(bitmap);
                }
            }
        });
    }

    private void submitReport() {
        // Sends the reported user's email and id, the typed message, the chosen type id and an
        // empty image array. Only success is handled here; errors are left to BaseObserver.
        UserApi.getInstance()
                .report(userInfo.email,etReportMsg.getText().toString(),userInfo.id,reportTypeId,new String[0])
                .subscribe(new BaseObserver<HttpResponse<EmptyBean>>() {
                    @Override
                    public void handleSuccess(HttpResponse<EmptyBean> response) {
                        // On success a short toast is shown and the screen closes.
                        ToastUtils.showShortToast(ReportActivity.this, "举报成功，我们会快速处理");
                        finish();
                    }
                });
    }


    @Override
    public void handleMessage(Message msg) {
        // Expects msg.obj to be the type's label as a String and msg.arg1 its id, and any message
        // that reaches here overwrites both.
        super.handleMessage(msg);
        tvReportType.setText((String) msg.obj);
        reportTypeId = msg.arg1;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch of a running instance switches the reported user, and setIntent keeps
        // getIntent in step with that.
        userInfo = (UserInfo) intent.getSerializableExtra(EXTRA_REPORT_USERS);
        setIntent(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

}
