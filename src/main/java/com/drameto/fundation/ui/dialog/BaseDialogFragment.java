/*
 * A dialog fragment base that refuses to add itself twice or into a finishing activity, turns
 * every dismiss into a state-loss-tolerant one, and keeps the outside-touch and no-title settings
 * in fields until a dialog exists to take them. The showing flag is set by show and cleared by
 * dismissAllowingStateLoss and onDismiss, which lets one instance be shown again after it closes.
 * The host activity and its application are cached in onCreate for subclasses and for
 * openActivity.
 */
package com.drameto.fundation.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Window;

public class BaseDialogFragment extends DialogFragment {
     protected Activity activity;
    protected Application application;
    /**
     * 通用的dialog，是否关闭可以控制，默认可关闭
     */
    private boolean canceledOnTouchOutside = true;
    private boolean noTitle = false;

    /**
     * The value is kept so onActivityCreated can apply it to a dialog built later; if the dialog
     * already exists it is updated at once as well.
     */
    public void setCanceledOnTouchOutside(boolean cancelable) {
        canceledOnTouchOutside = cancelable;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }

    }

    /**
     * Set before the add commits, so a second show before the first is attached returns 0 instead
     * of adding twice. Dismiss, or the dialog closing by itself, clears it.
     */
    private boolean showing;

    protected void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Once requested, noTitle stays true for this instance; before the dialog exists only the flag
     * is set, and getLayoutInflater turns it into STYLE_NO_TITLE.
     */
    public void requestNoTitle(){
        Dialog dialog = getDialog();
        noTitle = true;
        if (dialog != null) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void dismiss() {
        // Routing through dismissAllowingStateLoss clears the showing flag and lets a dismiss
        // after the host has saved its state go through.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        showing = false;
        // An exception from the superclass is printed and swallowed; the flag was cleared before
        // the call, so a later show is not blocked by it.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key and an outside touch close the dialog through here, not through dismiss, so the
     * flag is cleared here too and the same instance can be shown again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // setStyle only affects a dialog built after it, so it is applied before the superclass
        // call that builds the dialog.
        if (noTitle){
            setStyle(STYLE_NO_TITLE,getTheme());
        }
        return super.getLayoutInflater(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog.
        if(dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        application = activity.getApplication();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager is ignored, and the result of the transaction overload is dropped.
        if (manager != null) {
            show(manager.beginTransaction(),tag);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // A dialog whose host activity is finishing is never added; 0 is returned.
        if(getActivity()!=null&&getActivity().isFinishing()){
            return 0;
        }
        try {
            // Example: two quick showDialog calls before the first commit runs: the first sets
            // showing and commits, the second sees showing true and returns 0 without adding.
            if (!isAdded() && transaction != null && !showing) {
                showing = true;
                transaction.add(this, tag);
                return transaction.commitAllowingStateLoss();
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void showDialog(FragmentManager manager) {
        // The runtime class name is the tag, so each subclass uses its own tag.
        show(manager,getClass().getName());
    }


    protected void openActivity(Class<? extends Activity> clazz) {
        // Uses the activity cached in onCreate, so onCreate must have run first.
        startActivity(new Intent(activity, clazz));
    }
}
