/*
 * Hold-to-record voice button. A long press starts the shared AudioRecorder. Once the recorder
 * reports wellPrepared, a background thread ticks mTime every 100 ms while the main-thread handler
 * updates the labels. On release, the file goes to the PlaybackCallback. It is discarded if the
 * finger slid out sideways or above the top third, or if the recording is under 0.6 s. A recording
 * that reaches 60 s is stopped and sent by the handler itself. The timer thread and the main
 * thread share isRecording, and reset clears it together with mReady, mTime and the cancel state.
 */
package com.drameto.chat.component.ui.chat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drameto.chat.R;
import com.drameto.chat.common.FileCache;
import com.drameto.chat.media.AudioRecorder;
import com.drameto.chat.media.PlaybackCallback;
import com.drameto.chat.media.RecordStateListener;

import java.io.File;
import java.math.BigDecimal;

public class OnAudioRecordView extends LinearLayout implements RecordStateListener {
    /**
     * Message codes for mHandler. MSG_DIALOG_DISMISS does nothing but clear isRecording.
     */
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGE = 0x111;
    private static final int MSG_DIALOG_DISMISS = 0x112;
    private static final int MSG_OVERTIME_SEND = 0x113;
    /**
     * Cap in seconds. The timer adds 0.1 per 100 ms tick, so the cap is reached after about 600
     * ticks.
     */
    private static final int OVERTIME = 60;
    private static final int DISTANCE_Y_CANCEL = 50;
    public TextView tvCancel;
    public TextView tvTime;

    public TextView tvLabel;
    /**
     * Holds one of the three STATE_ constants below. changeState ignores a repeat of the current
     * state.
     */
    private int mCurrentState = STATE_NORMAL;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;
    /**
     * Written by both the timer thread and the main thread, hence volatile. The timer loop runs
     * only while it is true.
     */
    private volatile boolean isRecording = false;
    /**
     * Recorded seconds, advanced by the timer thread in steps of 0.1.
     */
    private float mTime = 0;
    /**
     * Set by the long press that starts the recorder. A release stops, sends or cancels a
     * recording only when this is true.
     */
    private boolean mReady;
    private AudioRecorder mAudioRecorder;
    private String saveDir;
    @SuppressLint("HandlerLeak")
    private Handler mErrorHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == -4) {
                Toast.makeText(getContext(), "录音权限被屏蔽或者录音设备损坏！\n请在设置中检查是否开启权限！", Toast.LENGTH_SHORT).show();
                mAudioRecorder.cancelRecording();
                reset();
            }
        }
    };

    public OnAudioRecordView(Context context) {
        this(context, null);
    }

    public OnAudioRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public OnAudioRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each instance points the shared recorder at the app's file cache directory. Recording starts
     * on a long press, not on touch down. Returning false leaves the long click unconsumed.
     */
    private void init() {

        saveDir = FileCache.getFileCacheDir(getContext()).getAbsolutePath();
        mAudioRecorder = AudioRecorder.getInstance();
        mAudioRecorder.setSaveDir(saveDir);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mReady = true;
                mListener.onStart();
                mAudioRecorder.startRecording();
                return false;
            }
        });
    }

    /**
     * Started on a new thread for each prepared recording. Each tick sleeps 100 ms, adds 0.1 s and
     * posts a UI update. At the cap it posts MSG_OVERTIME_SEND and stops itself. An interrupt is
     * only logged, and the loop continues while isRecording holds.
     */
    private Runnable mRecordTimerRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    mTime += 0.1f;
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGE);

                    if (mTime >= OVERTIME) {
                        mTime = OVERTIME;
                        mHandler.sendEmptyMessage(MSG_OVERTIME_SEND);
                        isRecording = false;

                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    // Timing starts only if the finger is still down when the recorder reports
                    // ready.
                    if (isTouch) {
                        // A clear still pending from an earlier timed-out recording must not end
                        // this one.
                        mHandler.removeMessages(MSG_DIALOG_DISMISS);
                        mTime = 0;
                        isRecording = true;
                        tvTime.setVisibility(View.VISIBLE);
                        tvCancel.setVisibility(View.GONE);
                        tvLabel.setText("松开发送，上滑取消");
                        new Thread(mRecordTimerRunnable).start();
                    }
                    break;
                case MSG_VOICE_CHANGE:
                    if (isRecording) {
                        // Shows whole seconds: an mTime of 12.7 is cast down to 12.
                        tvTime.setText((int) mTime + "″");
                    } else {
                        // A tick that arrives after recording stopped hides the timer and cancel
                        // labels instead.
                        tvCancel.setVisibility(View.GONE);
                        tvTime.setVisibility(View.GONE);
                    }
                    break;
                case MSG_DIALOG_DISMISS:
                    isRecording = false;
                    break;
                case MSG_OVERTIME_SEND:
                    isRecording = false;
                    tvLabel.setText("录音时间过长");
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1000);
                    tvTime.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.GONE);
                    if (mListener != null) {
                        // At the cap the recording is ended and sent from here. reset then clears
                        // mReady, so the later release only resets again.
                        mAudioRecorder.stopRecording();
                        File file = new File(mAudioRecorder.getFilePath());
                        if (FileCache.isExistingFile(file)) {
                            // Sends mTime unrounded; the timer has already set it to exactly
                            // OVERTIME.
                            mListener.onFinished(mTime, mAudioRecorder.getFileName(), mAudioRecorder.getFilePath());
                        } else {
                            mErrorHandler.sendEmptyMessage(-4);
                        }
                    }
                    reset();
                    break;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The recorder is a shared instance. It is pointed at this view only while the view is
        // attached, and on detach it is cleared, a recording under way is cancelled and recording
        // state is reset.
        mAudioRecorder.setListener(this);
        mAudioRecorder.setHandler(mErrorHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAudioRecorder.setHandler(null);
        mAudioRecorder.setListener(null);
        // Only a recording started by a long press is cancelled here.
        if (mReady) {
            mAudioRecorder.cancelRecording();
        }
        reset();
    }

    /**
     * Receives onStart on the long press, and onFinished with the duration, file name and path.
     */
    private PlaybackCallback mListener;

    /**
     * 设置回调监听
     *
     * @param listener 回调监听
     */
    public void setOnAudioRecorderListener(PlaybackCallback listener) {
        mListener = listener;
    }

    /**
     * 录音准备就绪，通知主线程开始计时
     */
    @Override
    public void wellPrepared() {
        // Only posts to mHandler, so the timer start and the view updates run on the looper thread
        // the view was built on.
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }


    /**
     * 改变录音的各种状态
     *
     * @param newState 新状态
     */
    private void changeState(int newState) {
        // A repeated state returns early, so the views change only on a real transition. Entering
        // STATE_RECORDING updates the views only once timing has begun, so a touch down before the
        // recorder is ready leaves the labels alone.
        if (mCurrentState == newState) {
            return;
        }
        mCurrentState = newState;
        switch (mCurrentState) {
            case STATE_NORMAL:
                tvCancel.setVisibility(GONE);
                break;
            case STATE_RECORDING:
                if (isRecording) {
                    tvLabel.setText("松开发送，上滑取消");
                    tvTime.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.GONE);
                }
                break;
            case STATE_WANT_TO_CANCEL:
                tvLabel.setText("松开手指，取消发送");
                tvTime.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 手指移出左右边界，或上滑到控件高度三分之一以上时返回true并显示取消发送
     *
     * @param x 手指触摸的x坐标
     * @param y 手指触摸的y坐标
     * @return 是否要取消语音发送
     */
    private boolean wantToCancel(int x, int y) {
        // y is relative to this view, so dragging above it gives a negative y, which also cancels.
        // With a height of 150 px, any y below 50 cancels.
        if (x < 0 || x > getWidth()) {
            return true;
        }

        if (y < getHeight() / 3) {
            return true;
        }
        return false;

    }

    /**
     * 重置录音各种数值状态
     */
    private void reset() {
        // Called after every release, cancel, overtime send, detach and recorder error. It leaves
        // the recorder untouched, so callers stop or cancel it first where a recording exists.
        isRecording = false;
        changeState(STATE_NORMAL);
        mReady = false;
        mTime = 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvCancel = findViewById(R.id.tv_voice_cancel);
        tvTime = findViewById(R.id.tv_voice_time);
        tvLabel = findViewById(R.id.tv_voice_label);
    }

    /**
     * True between touch down and release or cancel. It is checked when the recorder reports
     * ready.
     */
    private boolean isTouch = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to this view and truncated to int.
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touch down only marks the finger and the state. Recording itself starts from the
                // long-press listener.
                isTouch = true;
                changeState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Cancel feedback is shown only while timing runs.
                if (isRecording) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isTouch = false;
                // Released before the long press fired, so no recording exists and only the state
                // is reset.
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // Discards the recording if timing never started or it is under 0.6 s. For
                // example, a release at mTime 0.5 is cancelled. A longer one is sent unless the
                // view is in the cancel state.
                if (!isRecording || mTime < 0.6f) {
                    tvLabel.setText("录音时间过短");
                    mAudioRecorder.cancelRecording();
                    mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);

                } else if (mCurrentState == STATE_RECORDING) {          //正常录制结束
                    isRecording = false;
                    mAudioRecorder.stopRecording();
                    tvCancel.setVisibility(View.GONE);
                    tvTime.setVisibility(View.GONE);
                    if (mListener != null) {
                        // 回调给接口
                        // 小数点改为1位
                        float temp = new BigDecimal(mTime).setScale(1,
                                BigDecimal.ROUND_HALF_UP).floatValue();

                        File file = new File(mAudioRecorder.getFilePath());
                        if (FileCache.isExistingFile(file)) {
                            mListener.onFinished(temp, mAudioRecorder.getFileName(),
                                    mAudioRecorder.getFilePath());
                        } else {
                            mErrorHandler.sendEmptyMessage(-4);
                        }
                    }
                } else if (mCurrentState == STATE_WANT_TO_CANCEL) {           // 取消

                    mAudioRecorder.cancelRecording();

                }
                // Both flags and the cancel state are cleared whichever branch ran.
                isRecording = false;
                reset();
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards a recording under way, as cancelling by sliding does.
                isTouch = false;
                if (mReady) {
                    mAudioRecorder.cancelRecording();
                }
                reset();
                break;
        }
        // Super handles every event too, which lets the long-press listener fire from the press.
        return super.onTouchEvent(event);
    }
}
