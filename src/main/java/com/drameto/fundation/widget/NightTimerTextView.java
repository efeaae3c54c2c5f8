/*
 * Shows a countdown as hours, minutes and seconds, driven by a Handler that reposts a tick message
 * every second. startTimer takes a value in seconds, stores it in milliseconds, and posts the
 * first tick. Each tick subtracts one second, then either redraws and reposts or reports
 * onTimerFinish. needStop is the shared guard: ticks that arrive while it is true are dropped, and
 * stopTimer sets it and removes any pending tick.
 */
package com.drameto.fundation.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

public class NightTimerTextView extends GradientTextView {
    private static final int MSG_TICK = 1001;
    private boolean needStop = true;
    private long millisUntilFinished;
    private OnTimerListener onTimerListener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == MSG_TICK){
                if(needStop){
                    return;
                }
                millisUntilFinished-=1000;
                // At zero, no tick is reposted, so the chain ends. The text still shows the last
                // second drawn, and needStop stays false.
                if(millisUntilFinished<=0){
                    if(onTimerListener!=null){
                        onTimerListener.onTimerFinish();
                    }
                }else{
                    setText();
                    handler.sendEmptyMessageDelayed(MSG_TICK,1000);
                }
            }
        }
    };

    public NightTimerTextView(Context context) {
        this(context,null);
    }

    public NightTimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NightTimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DefaultLocale")
    private void setText(){
        // Splits the remaining time into units: 3661000 ms gives 3661 s, then 61 min and 1 s, then
        // 1 h and 1 min, shown as 01 : 01 : 01.
        long secondTime = millisUntilFinished / 1000;
        long minuteTime = 0;
        long hourTime = 0;
        if(secondTime>=60){
            minuteTime = secondTime/60;
            secondTime = secondTime % 60;
        }
        if(minuteTime>=60){
            hourTime = minuteTime/60;
            minuteTime = minuteTime % 60;
        }

        setText(String.format("%02d : %02d : %02d", hourTime,minuteTime,secondTime));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing pending ticks here keeps the listener from being called after the view leaves
        // the window.
        stopTimer();
    }

    public void setOnTimerListener(OnTimerListener onTimerListener) {
        this.onTimerListener = onTimerListener;
    }

    @SuppressLint("DefaultLocale")
    public void startTimer(long countDown){
        // A non-positive value stops any running countdown and reports finish immediately.
        if(!needStop){
            stopTimer();
        }
        if(countDown<=0){
            if(onTimerListener!=null){
                onTimerListener.onTimerFinish();
            }
            return;
        }
        needStop = false;
        // countDown is in seconds, so 90 becomes 90000 ms.
        millisUntilFinished = countDown * 1000;
        // Clearing first leaves a single pending tick, so the countdown never advances twice per
        // second.
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessageDelayed(MSG_TICK,1000);
        setText();
    }

    public void stopTimer() {
        if (needStop) {
            return;
        }
        needStop = true;
        millisUntilFinished = 0L;
        handler.removeMessages(MSG_TICK);
    }

    public interface OnTimerListener{
        void onTimerFinish();
    }
}
