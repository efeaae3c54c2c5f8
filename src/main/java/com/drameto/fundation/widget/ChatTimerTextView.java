/*
 * Counts down a fixed duration in a text view and shows the remaining time, starting on a tap or a
 * call to startTimer. init stores the duration and tick interval, and startTimer builds a new
 * CountDownTimer from them. Each tick reformats the text, and the finish callback clears the timer
 * and reports onTimerEnd.
 */
package com.drameto.fundation.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

public class ChatTimerTextView extends AppCompatTextView implements View.OnClickListener {
    /**
     * Set by startTimer and reset by stopTimer only when a timer is cancelled, so it guards
     * against stopping twice.
     */
    private boolean isRunning = false;
    private CountDownTimer countDownTimer;
    private long millisInFuture;
    private long countDownInterval;
    private OnTimerListener onTimerListener;

    public ChatTimerTextView(Context context) {
        this(context,null);
    }

    public ChatTimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ChatTimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /**
     * Overloads TextView.setText, and the String calls below still resolve to the CharSequence
     * version. At an hour or more, whole hours are rounded up: 5400000 ms gives 90 minutes and
     * ceil(1.5) = 2, shown as 02 plus the suffix. Below an hour, 125000 ms shows 02′05″.
     */
    private void setText(long millisUntilFinished){
        long seconds = millisUntilFinished / 1000;
        long minute = seconds / 60;
        if(minute>=60){
            setText(String.format("%02dh后",(int)Math.ceil(minute*1.0/60)));
        }else{
            setText(String.format("%02d′%02d″",minute , seconds % 60));
        }
    }

    /**
     * Both values stay 0 until this runs, and they are read only when startTimer builds the next
     * CountDownTimer.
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

    public void setOnTimerListener(OnTimerListener onTimerListener) {
        this.onTimerListener = onTimerListener;
    }

    @SuppressLint("DefaultLocale")
    public void startTimer() {
        // Cancels any countdown in progress, so a tap while running restarts from the full
        // duration.
        stopTimer();
        isRunning = true;
        countDownTimer = new CountDownTimer(millisInFuture,countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                stopTimer();
                if(onTimerListener!=null){
                    onTimerListener.onTimerEnd(ChatTimerTextView.this);
                }
            }
        };

        countDownTimer.start();
        // Shows the full duration at once instead of waiting for the first tick to arrive.
        setText(millisInFuture);
    }

    /**
     * Never calls onTimerEnd, so only a countdown that reaches its end reports to the listener.
     */
    public void stopTimer() {
        if(!isRunning){
            return;
        }
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
            isRunning = false;
        }
    }

    public interface OnTimerListener{
        void onTimerStart(View v);
        void onTimerEnd(View v);
    }
}
