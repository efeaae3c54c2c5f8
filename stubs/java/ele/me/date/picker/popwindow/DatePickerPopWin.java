package ele.me.date.picker.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ele.me.date.picker.LoopScrollListener;
import ele.me.date.picker.LoopView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the PickView date picker pop-up (package ele.me.date.picker.popwindow in this app),
 * which no registry serves. A working pop-up for the members the app calls: three
 * {@link LoopView} wheels (year from 1900 to next year, month, day of that month) at the bottom of
 * the screen, starting at the date given to {@link Builder#dateChose} ("yyyy-MM-dd"; today when
 * not given, the first year when it cannot be read). Confirm reports the date to the
 * {@link OnDatePickedListener} with its text as "yyyy-MM-dd" and closes; cancel or a tap outside
 * closes without a report.
 */
public class DatePickerPopWin extends PopupWindow implements View.OnClickListener {
    /**
     * The year range is fixed here, from 1900 to the year after this one, while the library's
     * Builder also accepts minYear and maxYear from the caller.
     */
    private static final int DEFAULT_MIN_YEAR = 1900;

    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textCancel = "Cancel";
        private String textConfirm = "Confirm";
        private String dateChose = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }

    private final Context mContext;
    private final OnDatePickedListener mListener;
    private final int minYear = DEFAULT_MIN_YEAR;
    private final int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
    private int yearPos;
    private int monthPos;
    private int dayPos;
    private final View contentView;
    private final Button cancelBtn;
    private final Button confirmBtn;
    private final LoopView yearLoopView;
    private final LoopView monthLoopView;
    private final LoopView dayLoopView;

    private DatePickerPopWin(Builder builder) {
        mContext = builder.context;
        mListener = builder.listener;
        setSelectedDate(builder.dateChose);

        FrameLayout root = new FrameLayout(mContext);
        root.setBackgroundColor(0x66000000);
        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        container.setClickable(true);
        LinearLayout buttons = new LinearLayout(mContext);
        cancelBtn = new Button(mContext);
        confirmBtn = new Button(mContext);
        cancelBtn.setText(TextUtils.isEmpty(builder.textCancel) ? "Cancel" : builder.textCancel);
        confirmBtn.setText(TextUtils.isEmpty(builder.textConfirm) ? "Confirm" : builder.textConfirm);
        // Button colours and text sizes are fixed here, while the library's Builder also accepts
        // colorCancel, colorConfirm, btnTextSize and viewTextSize.
        cancelBtn.setTextColor(Color.parseColor("#999999"));
        confirmBtn.setTextColor(Color.parseColor("#303F9F"));
        View space = new View(mContext);
        buttons.addView(cancelBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttons.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        buttons.addView(confirmBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout wheels = new LinearLayout(mContext);
        yearLoopView = new LoopView(mContext, null);
        monthLoopView = new LoopView(mContext, null);
        dayLoopView = new LoopView(mContext, null);
        wheels.addView(yearLoopView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(monthLoopView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(dayLoopView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        container.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        contentView = root;

        yearLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                yearPos = item;
                initDayPickerView();
            }
        });
        monthLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                monthPos = item;
                initDayPickerView();
            }
        });
        dayLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                dayPos = item;
            }
        });
        List<String> years = new ArrayList<String>();
        for (int y = minYear; y < maxYear; y++) {
            years.add(String.valueOf(y));
        }
        List<String> months = new ArrayList<String>();
        for (int m = 1; m <= 12; m++) {
            months.add(format2LenStr(m));
        }
        yearLoopView.setDataList(years);
        yearLoopView.setInitPosition(yearPos);
        monthLoopView.setDataList(months);
        monthLoopView.setInitPosition(monthPos);
        initDayPickerView();

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        contentView.setOnClickListener(this);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initDayPickerView() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, minYear + yearPos);
        calendar.set(Calendar.MONTH, monthPos);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> dayList = new ArrayList<String>();
        for (int d = 1; d <= days; d++) {
            dayList.add(format2LenStr(d));
        }
        if (dayPos >= days) {
            dayPos = days - 1;
        }
        dayLoopView.setDataList(dayList);
        dayLoopView.setInitPosition(dayPos);
        dayLoopView.mHandler.sendEmptyMessage(LoopView.MSG_RESET_SCROLL);
    }

    private void setSelectedDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            yearPos = Math.max(0, Math.min(calendar.get(Calendar.YEAR) - minYear, maxYear - minYear - 1));
            monthPos = calendar.get(Calendar.MONTH);
            dayPos = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        } catch (ParseException e) {
            // not a date: the wheels start at the first year
        }
    }

    public void showPopWin(Activity activity) {
        if (activity != null) {
            // The pop-up appears at once, and dismiss closes it at once, while the library's
            // pop-up slides the picker in with an animation and slides it out when it closes.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == contentView || v == cancelBtn) {
            dismiss();
        } else if (v == confirmBtn) {
            int year = minYear + yearPos;
            int month = monthPos + 1;
            int day = dayPos + 1;
            if (mListener != null) {
                mListener.onDatePickCompleted(year, month, day,
                        year + "-" + format2LenStr(month) + "-" + format2LenStr(day));
            }
            dismiss();
        }
    }

    private static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }
}
