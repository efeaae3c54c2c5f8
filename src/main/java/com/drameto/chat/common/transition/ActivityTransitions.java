/*
 * Moves views between two activities by animating them from their captured on-screen rectangles.
 * The launching side hands a TransitionOptions to a start method, which captures its views' screen
 * positions and puts them in the Intent under transitionOptionsKey. The launched activity calls
 * playEnterTransition with its own views in the same order. Each view is drawn scaled and shifted
 * onto the matching source rectangle and then animated to its natural layout. playExitTransition
 * runs the reverse and finishes the activity once the duration has passed.
 */
package com.drameto.chat.common.transition;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public class ActivityTransitions {

    /**
     * Durations in this class go to setDuration and postDelayed, so they are milliseconds; 1000 is
     * one second.
     */
    public static final long defaultDuration = 1000;
    /**
     * Both the sender and the receiver use this key; the receiver reads the list back with the
     * same key.
     */
    public static final String transitionOptionsKey = "easy_transition_options";

    /**
     * start an activity with transition animation.
     * perform this method in the activity that will enter another transition activity.
     */
    public static void startWithTransition(Intent intent, TransitionOptions transitionOptions) {
        // Positions must be captured before they are read, because getPositions stays null until
        // capturePositions runs.
        transitionOptions.capturePositions();
        intent.putParcelableArrayListExtra(transitionOptionsKey, transitionOptions.getPositions());
        transitionOptions.getActivity().startActivity(intent);
    }

    /**
     * start an activity for result with transition animation.
     * perform this method in the activity that will enter another transition activity.
     */
    public static void startForResultWithTransition(Intent intent, int requestCode, TransitionOptions transitionOptions) {
        transitionOptions.capturePositions();
        intent.putParcelableArrayListExtra(transitionOptionsKey, transitionOptions.getPositions());
        Activity activity = transitionOptions.getActivity();
        activity.startActivityForResult(intent, requestCode);
        // Passing zero for both resources turns off the system window animation, so only the view
        // animation is seen.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The views must be in the same order as the views given to TransitionOptions.create, because
     * pairing is by index.
     */
    public static void playEnterTransition(Activity activity, long duration, ArrayList<View> views, Animator.AnimatorListener listener) {
        ArrayList<TransitionOptions.ViewPosition> viewPositions = activity.getIntent().getParcelableArrayListExtra(transitionOptionsKey);
        runEnterAnimations(activity, views, viewPositions, duration, listener);
    }

    public static void playExitTransition(Activity activity, long duration, ArrayList<View> views) {
        ArrayList<TransitionOptions.ViewPosition> viewPositions = activity.getIntent().getParcelableArrayListExtra(transitionOptionsKey);
        runExitAnimations(activity, views, viewPositions, duration);
    }

    private static void runEnterAnimations(final Activity activity, ArrayList<View> views, ArrayList<TransitionOptions.ViewPosition> viewPositions, final long duration, Animator.AnimatorListener animatorListener) {

        // With nothing to animate, the listener's end callback is called at once with a null
        // animator, so caller logic that waits for the end still runs.
        if (views == null || views.size() == 0 || viewPositions == null || viewPositions.size() == 0) {
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(null);
            }
            return;
        }

        // Pairs views with positions by index up to the shorter list; any extra entries in the
        // longer list are ignored.
        for (int i = 0, length = Math.min(views.size(), viewPositions.size()); i < length; i++) {
            final View targetView = views.get(i);
            final TransitionOptions.ViewPosition position = viewPositions.get(i);
            if (targetView != null) {
                // Waits for pre-draw so the view is measured and placed on screen. The listener
                // removes itself so the setup runs only once.
                targetView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        targetView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int[] locations = new int[2];
                        targetView.getLocationOnScreen(locations);
                        // A top-left pivot makes scale and translation act on the same corner that
                        // was captured as left and top.
                        targetView.setPivotX(0);
                        targetView.setPivotY(0);
                        // Width is a float, so the division is in floating point; a 100-pixel
                        // source and a 400-pixel target give a scale of 0.25.
                        targetView.setScaleX(position.width / targetView.getWidth());
                        targetView.setScaleY(position.height / targetView.getHeight());
                        // This shifts the view back onto the source corner; a captured left of 50
                        // with a current left of 200 gives -150.
                        targetView.setTranslationX(position.left - locations[0]);
                        targetView.setTranslationY(position.top - locations[1]);

                        // The animation returns the view to scale 1 and offset 0, its own layout.
                        // The listener is attached to every paired view, so it can fire once per
                        // view.
                        targetView.animate().scaleX(1)
                                .scaleY(1)
                                .translationX(0)
                                .translationY(0)
                                .setDuration(duration)
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(animatorListener);
                        // Returning true lets this frame draw with the starting transform already
                        // applied.
                        return true;
                    }
                });
            }
        }

    }

    /**
     * The views are already laid out here, so no pre-draw wait is needed; each view shrinks and
     * moves onto its captured source rectangle.
     */
    private static void runExitAnimations(final Activity activity, ArrayList<View> views, ArrayList<TransitionOptions.ViewPosition> viewPositions, final long duration) {

        if (views == null || views.size() == 0 || viewPositions == null || viewPositions.size() == 0) {
            return;
        }
        for (int i = 0, length = Math.min(views.size(), viewPositions.size()); i < length; i++) {
            View view = views.get(i);
            TransitionOptions.ViewPosition position = viewPositions.get(i);

            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            view.setPivotX(0);
            view.setPivotY(0);
            view.animate().scaleX(position.width / view.getWidth())
                    .scaleY(position.height / view.getHeight())
                    .translationX(position.left - locations[0])
                    .translationY(position.top - locations[1])
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(duration);
        }

        // Finishes the activity after one duration, timed from the first view. Overriding with 0,
        // 0 after finish turns off the closing window animation.
        views.get(0).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }, duration);
    }

}
