/*
 * Counts down a duration set by init and shows it as text with a fixed suffix, starting on a tap
 * or a call to startTimer. Any stop that cancels a live timer reports onTimerEnd, whether it comes
 * from finishing, from a restart, or from a direct call.
 */
package com.drameto.fundation.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

public class FriendTimerTextView extends AppCompatTextView implements View.OnClickListener {
    private boolean isRunning = false;
    private CountDownTimer countDownTimer;
    private long millisInFuture;
    private long countDownInterval;
    private OnTimerListener onTimerListener;

    public FriendTimerTextView(Context context) {
        this(context, null);
    }

    public FriendTimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendTimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /**
     * Both values stay 0 until this runs, and only the next startTimer reads them.
     */
    public void init(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;

    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void onClick(View v) {
        if (onTimerListener != null) {
            onTimerListener.onTimerStart(v);
        }
        startTimer();
    }

    public void setOnTimerListener(OnTimerListener onTimerListener) {
        this.onTimerListener = onTimerListener;
    }

    @SuppressLint("DefaultLocale")
    public void startTimer() {
        // If a countdown is live, this cancels it and fires onTimerEnd first. A tap while running
        // therefore delivers onTimerStart, then onTimerEnd, then a fresh countdown.
        stopTimer();
        isRunning = true;
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                // At an hour or more, whole hours are rounded up: 3700000 ms gives 61 minutes and
                // ceil(61/60) = 2. Under an hour, 59000 ms shows 00′59″ before the suffix.
                long seconds = millisUntilFinished / 1000;
                long minute = seconds / 60;
                if (minute >= 60) {
                    setText(String.format("%02dh后消失", (int) Math.ceil(minute * 1.0 / 60)));
                } else {
                    setText(String.format("%02d′%02d″后消失", minute, seconds % 60));
                }
            }

            @Override
            public void onFinish() {
                stopTimer();
            }
        };

        // No text is set here, so the view keeps its previous text until the first tick arrives.
        countDownTimer.start();
    }

    public void stopTimer() {
        // A null timer means nothing is running, so repeated calls do nothing and fire no extra
        // onTimerEnd.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            isRunning = false;
            if (onTimerListener != null) {
                onTimerListener.onTimerEnd(this);
            }
        }
    }

    public interface OnTimerListener {
        void onTimerStart(View v);

        void onTimerEnd(View v);
    }
}
