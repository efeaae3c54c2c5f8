/*
 * Counts down a duration set by init and shows the remaining whole seconds. It starts on a tap or
 * a call to startTimer, and stops when it finishes or when the view is detached. startTimer
 * cancels the current CountDownTimer first, and every stop that cancels a live one reports
 * onTimerEnd.
 */
package com.drameto.fundation.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

public class TimerTextView extends AppCompatTextView implements View.OnClickListener {
    private boolean isRunning = false;
    private CountDownTimer countDownTimer;
    private long millisInFuture;
    private long countDownInterval;
    private OnTimerListener onTimerListener;

    public TimerTextView(Context context) {
        this(context,null);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /**
     * Only the next startTimer reads these values, and both are 0 until this runs.
     */
    public void init(long millisInFuture, long countDownInterval){
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;

    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void onClick(View v) {
        if(onTimerListener!=null){
            onTimerListener.onTimerStart(v);
        }
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop on detach so the countdown does not keep the view and call the listener after its
        // screen is gone.
        stopTimer();
    }

    public void setOnTimerListener(OnTimerListener onTimerListener) {
        this.onTimerListener = onTimerListener;
    }

    @SuppressLint("DefaultLocale")
    public void startTimer() {
        stopTimer();
        isRunning = true;
        countDownTimer = new CountDownTimer(millisInFuture,countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only seconds are shown, with at least two digits: 5000 ms gives 05″ and 120000
                // ms gives 120″.
                setText(String.format("%02d″",millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // stopTimer also fires onTimerEnd here, so a finished countdown reports the same
                // way as a cancelled one.
                stopTimer();
            }
        };

        // The text stays unchanged until the first tick is delivered.
        countDownTimer.start();
    }

    public void stopTimer() {
        // A null timer makes repeated calls do nothing, with no extra callback.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
            isRunning = false;
            if(onTimerListener!=null){
                onTimerListener.onTimerEnd(this);
            }
        }
    }

    public interface OnTimerListener{
        void onTimerStart(View v);
        void onTimerEnd(View v);
    }
}
