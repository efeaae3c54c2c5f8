package ele.me.date.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the PickView wheel picker's LoopView (package ele.me.date.picker in this app), which
 * no registry serves. A working vertical wheel for the members the app calls: it shows the strings
 * of {@link #setDataList} around the selected one (drawn darker between two lines), starts at
 * {@link #setInitPosition}, scrolls with a drag, wraps around at the ends, snaps to the nearest
 * item on release and then tells the {@link LoopScrollListener} the selected index. The message
 * {@link #MSG_RESET_SCROLL} to {@link #mHandler} drops the scrolled distance so the wheel stands at
 * its init position again.
 */
public class LoopView extends View {
    public static final int MSG_RESET_SCROLL = 4000;

    private static final int DRAW_ITEMS_COUNT = 7;
    private static final int VISIBLE_ITEMS = 5;
    private static final float LINE_SPACING_MULTIPLIER = 2.0f;

    private final Paint mTopBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mDataList;
    private int mInitPosition = -1;
    private float mTotalScrollY;
    private float mItemHeight;
    private float mLastY;
    private LoopScrollListener mLoopListener;

    public Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_RESET_SCROLL) {
                mTotalScrollY = 0;
                invalidate();
            }
            return true;
        }
    });

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Custom attributes in attrs are not read, so text size, colours and looping are fixed
        // here, while the library's LoopView takes them from XML attributes.
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        mTopBottomTextPaint.setColor(0xffafafaf);
        mTopBottomTextPaint.setTextSize(textSize);
        mTopBottomTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setColor(0xff313131);
        mCenterTextPaint.setTextSize(textSize);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterLinePaint.setColor(0xffc5c5c5);
        mItemHeight = textSize * LINE_SPACING_MULTIPLIER;
    }

    public void setDataList(List<String> list) {
        mDataList = list;
        if (mInitPosition == -1 && list != null) {
            mInitPosition = (list.size() + 1) / 2;
        }
        invalidate();
    }

    public void setInitPosition(int initPosition) {
        mInitPosition = initPosition;
        invalidate();
    }

    public void setLoopListener(LoopScrollListener loopListener) {
        mLoopListener = loopListener;
    }

    private int indexAt(int offsetFromCenter) {
        if (mDataList == null || mDataList.isEmpty()) {
            return 0;
        }
        int size = mDataList.size();
        int steps = Math.round(mTotalScrollY / mItemHeight);
        int index = (Math.max(mInitPosition, 0) + steps + offsetFromCenter) % size;
        return index < 0 ? index + size : index;
    }

    private void snapToItem() {
        mTotalScrollY = Math.round(mTotalScrollY / mItemHeight) * mItemHeight;
        invalidate();
        if (mLoopListener != null && mDataList != null && !mDataList.isEmpty()) {
            mLoopListener.onItemSelect(indexAt(0));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList == null || mDataList.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float top = centerY - mItemHeight / 2;
        float bottom = centerY + mItemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, mCenterLinePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mCenterLinePaint);
        float rest = mTotalScrollY - Math.round(mTotalScrollY / mItemHeight) * mItemHeight;
        Paint.FontMetrics fm = mCenterTextPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        // Items are drawn as flat rows at equal spacing, while the library's wheel draws them
        // along a curved projection.
        for (int k = -DRAW_ITEMS_COUNT / 2; k <= DRAW_ITEMS_COUNT / 2; k++) {
            float y = centerY + k * mItemHeight - rest;
            Paint paint = (y > top && y < bottom) ? mCenterTextPaint : mTopBottomTextPaint;
            canvas.drawText(mDataList.get(indexAt(k)), centerX, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mTotalScrollY += mLastY - event.getY();
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release only snaps to the nearest row, while the library's wheel also flings
                // with inertia before it settles.
                snapToItem();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
