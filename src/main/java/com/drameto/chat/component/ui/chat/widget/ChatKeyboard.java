/*
 * Chat input bar that switches between a text field and a hold-to-record voice area, and hands
 * text, picked images and finished recordings to one OnOperationListener. Child views are looked
 * up in onFinishInflate, and each of them reports to this view as its click or touch listener, so
 * onClick and onTouch drive the visibility swaps between the two modes. A picked image is
 * compressed on an IO thread under a newly generated object key, and the result comes back on the
 * main thread. The view must be built with an Activity context, because init casts it to reach the
 * window's decor view. setOnOperationListener must be called before anything is sent, because
 * every send path calls the listener without a check.
 */
package com.drameto.chat.component.ui.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameto.chat.R;
import com.drameto.chat.common.FileCache;
import com.drameto.chat.common.PathFactory;
import com.drameto.chat.media.PlaybackCallback;
import com.drameto.fundation.util.ToastUtils;
import com.drameto.imagepicker.ImagePicker;
import com.drameto.imagepicker.bean.ImageItem;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatKeyboard extends LinearLayout implements View.OnClickListener,SoftKeyboardStateHelper.SoftKeyboardStateListener,View.OnTouchListener, PlaybackCallback {


    /**
     * Receives every outgoing text, picture and voice message. It is set only through
     * setOnOperationListener.
     */
    private OnOperationListener onOperationListener;
    /**
     * Context passed to the constructor. It is cast to Activity when picking images and when
     * hiding the keyboard.
     */
    private Context context;
    private EditText mEtMsg;
    private CheckBox mBtnSend;
    private CheckBox mBtnPicture;
    private CheckBox mBtnVoice;
    /**
     * Hold-to-record area. Its recordings come back through onFinished, because this view
     * registers as its PlaybackCallback.
     */
    private OnAudioRecordView mAudioRecordView;
    /**
     * Watches the activity's decor view for the keyboard opening and closing. It is created in
     * init.
     */
    private SoftKeyboardStateHelper mKeyboardHelper;

    /**
     * All three constructors end in init, so the Activity cast there applies whichever constructor
     * inflation uses.
     */
    public ChatKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChatKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatKeyboard(Context context) {
        super(context);
        init(context);
    }

    /**
     * Generates the object key before the background work starts and derives a hashed file name
     * from it. The image is then compressed into that name on Schedulers.io. Both values are
     * captured as finals, so the main-thread callback reports the same key that named the file. A
     * null or empty result from compressImageFile shows the same toast as an exception in onError,
     * and nothing is sent in either case.
     */
    private void compressImg(String imagePath) {
        //objectkey
        final String imgObjectKey = PathFactory.getImagePath();
        final String imgFileName = FileCache.getHashedFileName(imgObjectKey);
        // 后台压缩图片，主线程回调
        Observable.just(imagePath)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return FileCache.compressImageFile(context, s, imgFileName);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortToast(context, "图片发送失败");
                    }

                    @Override
                    public void onNext(String s) {
                        if (TextUtils.isEmpty(s)) {
                            ToastUtils.showShortToast(context, "图片发送失败");
                        } else {
                            // This is the only place a picture reaches the listener: the object
                            // key together with the compressed file's path.
                            onOperationListener.sendPicture(imgObjectKey, s);
                        }

                    }
                });
    }

    /**
     * The cast requires an Activity context; any other context fails here with ClassCastException.
     * The view then registers itself as a keyboard listener, although both of its keyboard
     * callbacks are empty.
     */
    private void init(Context context) {
        this.context = context;
        mKeyboardHelper = new SoftKeyboardStateHelper(((Activity) getContext()).getWindow().getDecorView());
        addSoftKeyboardStateListener(this);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    /**
     * Forwards to the helper, so an added listener is notified on the same layout passes as this
     * view. The helper's list keeps duplicates, so adding the same listener twice notifies it
     * twice.
     */
    public void addSoftKeyboardStateListener(SoftKeyboardStateHelper.SoftKeyboardStateListener softKeyboardStateListener ) {
        mKeyboardHelper.addSoftKeyboardStateListener(softKeyboardStateListener);
    }

    /**
     * 选择图片
     */
    private void selectPic() {
        // Opens the picker on the activity. Only the first item's path is used. An empty or null
        // list, or a blank path, sends nothing.
        ImagePicker.getInstance().pick((Activity) context, true, new ImagePicker.OnImagePickListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> items) {
                if (items == null || items.size() == 0) return;
                if (!TextUtils.isEmpty(items.get(0).path))
                compressImg(items.get(0).path);
            }
        });
    }

    /**
     * Static, so it can be called without an instance. It needs an Activity context, and the
     * activity must have a focused view, since that view's window token is read without a check.
     */
    public static void showKeyboard(Context context){
        Activity activity = (Activity)context;
        if(activity!=null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(),0);

            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Hides the keyboard only when the input method is active and a view has focus, using that
     * view's window token. Otherwise it does nothing.
     */
    public void hideKeyboard(Context context){
        Activity activity = (Activity)context;
        if(activity!=null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The three children wired in onFinishInflate are the only views that send clicks here.
        switch (view.getId()) {
            case R.id.toolbox_btn_send:
                // Empty text sends nothing. Otherwise the text is sent and the field is cleared,
                // and clearing it makes the TextWatcher hide the send button.
                if (TextUtils.isEmpty(mEtMsg.getText().toString()))
                    return;
                onOperationListener.sendText(mEtMsg.getText().toString());
                mEtMsg.setText("");
                break;
            case R.id.toolbox_btn_voice:
                MobclickAgent.onEvent(context, "chating_Voice");
                // The field's visibility serves as the mode flag: visible means text mode. This
                // branch enters voice mode, and the else branch returns to text mode. The send
                // button is hidden in both cases; the TextWatcher shows it again on the next edit.
                if (mEtMsg.getVisibility() == VISIBLE) {
                    mBtnVoice.setBackgroundResource(R.drawable.ic_keyboard);
                    mEtMsg.setVisibility(GONE);
                    mBtnPicture.setVisibility(VISIBLE);
                    mBtnSend.setVisibility(GONE);
                    mAudioRecordView.setVisibility(View.VISIBLE);
                    mAudioRecordView.tvLabel.setVisibility(View.VISIBLE);
                } else {
                    mBtnVoice.setBackgroundResource(R.drawable.ic_voice);
                    mEtMsg.setVisibility(View.VISIBLE);
                    mAudioRecordView.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.GONE);
                    mBtnPicture.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.toolbox_btn_picture:
                MobclickAgent.onEvent(context, "chating_Picture");
                selectPic();
                break;
            default:
                break;
        }
    }

    /**
     * Child lookups need the inflated layout, so all wiring happens here and not in init. The
     * record view gets this view as both its touch listener and its PlaybackCallback.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBtnVoice = findViewById(R.id.toolbox_btn_voice);
        mEtMsg = findViewById(R.id.toolbox_et_message);
        mBtnSend = findViewById(R.id.toolbox_btn_send);
        mBtnPicture = findViewById(R.id.toolbox_btn_picture);
        mAudioRecordView = findViewById(R.id.arv_chat);
        mAudioRecordView.setOnTouchListener(this);
        mAudioRecordView.setOnAudioRecorderListener(this);

        mBtnVoice.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnPicture.setOnClickListener(this);

        mEtMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = mEtMsg.getText().toString();
                // The soft keyboard's send action comes with no key event. Of a key, only the
                // key-down half sends, so one press does not send twice. Returning false for other
                // actions leaves them to the field's default handling.
                if (!TextUtils.isEmpty(text) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Sends the same way as the send button. The extra hide is also done by the
                    // TextWatcher when the text is cleared.
                    onOperationListener.sendText(text);
                    mEtMsg.setText("");
                    mBtnSend.setVisibility(GONE);
                    return true;
                }
                return false;
            }
        });

        mEtMsg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the send button exactly when the field holds text, including text set from
                // code.
                mBtnSend.setVisibility(TextUtils.isEmpty(s.toString()) ? GONE : VISIBLE);
            }
        });


    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinished(float time, String name, String filePath) {
        // Forwards the record view's result unchanged. The length is either rounded to one decimal
        // on release or capped at the overtime limit.
        onOperationListener.sendVoice(time, name, filePath);
    }

    /**
     * Runs before the record view's own onTouchEvent. It always returns false, so that view still
     * handles every event. On press in voice mode, everything except the record area is hidden and
     * the keyboard is closed. On release, the voice-mode bar is restored, with the timer hidden
     * and the label reset.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A visible voice button marks a press that has not yet collapsed the bar.
                if (mBtnVoice.getVisibility() == View.VISIBLE) {
                    hideKeyboard(context);
                    mBtnVoice.setVisibility(View.GONE);
                    mEtMsg.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.GONE);
                    mBtnPicture.setVisibility(View.GONE);
                    mAudioRecordView.setVisibility(View.VISIBLE);
                    mAudioRecordView.tvLabel.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                mBtnVoice.setVisibility(View.VISIBLE);
                mEtMsg.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.GONE);
                mBtnPicture.setVisibility(View.VISIBLE);
                mAudioRecordView.setVisibility(View.VISIBLE);
                mAudioRecordView.tvTime.setVisibility(View.GONE);
                mAudioRecordView.tvLabel.setVisibility(View.VISIBLE);
                mAudioRecordView.tvLabel.setText("按住说话");
                break;
        }
        return false;
    }

    /**
     * Must be set before any send path runs, since none of them checks for null.
     */
    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

}
