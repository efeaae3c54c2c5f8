/*
 * Collects an activity and the views whose screen rectangles should carry over to the next screen.
 * capturePositions records one ViewPosition per view, in array order, into a list that
 * getPositions returns. That list is null until a capture runs. ViewPosition implements Parcelable
 * so the list can travel in an Intent extra.
 */
package com.drameto.chat.common.transition;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public class TransitionOptions {

    private Activity activity;
    private View[] views;
    private ArrayList<ViewPosition> positions;

    public TransitionOptions(Activity activity, View[] views) {
        this.activity = activity;
        this.views = views;
    }

    public static TransitionOptions create(Activity activity, View... views) {
        return new TransitionOptions(activity, views);
    }

    public ArrayList<ViewPosition> getPositions() {
        return positions;
    }

    /**
     * Builds a new list on each call, so a later call replaces an earlier capture; null views
     * leave the list as it was.
     */
    public void capturePositions() {
        if (views == null) {
            return;
        }

        positions = new ArrayList<>();
        for (View view : views) {
            int[] locations = new int[2];
            // Screen coordinates are used so they compare directly with getLocationOnScreen in the
            // receiving activity.
            view.getLocationOnScreen(locations);
            positions.add(new ViewPosition(view.getId(), locations[0], locations[1], view.getWidth(), view.getHeight()));
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * One view's rectangle in screen pixels; a receiving view is matched to it by list order only.
     */
    public static class ViewPosition implements android.os.Parcelable {

        public float left;
        public float top;
        public float width;
        public float height;

        public ViewPosition(int viewId, float left, float top, float width, float height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order left, top, width, height must match the reads in the Parcel constructor, or
         * the fields are swapped.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeFloat(left);
            parcel.writeFloat(top);
            parcel.writeFloat(width);
            parcel.writeFloat(height);
        }

        /**
         * Parcelable requires a CREATOR; getParcelableArrayListExtra uses it to rebuild each
         * entry.
         */
        public static final Creator<ViewPosition> CREATOR = new Creator<ViewPosition>() {
            public ViewPosition createFromParcel(Parcel source) {
                return new ViewPosition(source);
            }

            public ViewPosition[] newArray(int size) {
                return new ViewPosition[size];
            }
        };

        protected ViewPosition(Parcel parcel) {
            left = parcel.readFloat();
            top = parcel.readFloat();
            width = parcel.readFloat();
            height = parcel.readFloat();
        }
    }

}
