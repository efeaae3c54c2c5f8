/*
 * Edits a free-text nature description. The argument text is put into the EditText once the view
 * is ready, and each change to the field is reported as a complete string to the host activity's
 * OnNatureChangedListener. The listener is set in onAttach, and notifications are skipped while it
 * is null.
 */
package com.drameto.chat.component.ui.infopicker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnTextChanged;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseFragment;

public class NatureFragment extends BaseFragment {

    @Bind(R.id.et_nature_describe)
    EditText etNature;


    public static final String ARG_KEY_NATURE = "ARGUMENTS_KEY_NATURE";

    private String nature;

    private OnNatureChangedListener listener;

    public interface OnNatureChangedListener {
        void onNatureChanged(String newNature);
    }

    private void notifyNatureChanged(String newNature) {
        if (listener != null) {
            listener.onNatureChanged(newNature);
        }
    }

    /**
     * Without arguments, nature stays null on a fresh fragment, and setText then shows an empty
     * field.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            nature = args.getString(ARG_KEY_NATURE, "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nature;
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        readArguments();
        etNature.setText(nature);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnNatureChangedListener) getActivity();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * s holds the whole field content, so every call passes the full description.
     */
    @OnTextChanged({R.id.et_nature_describe})
    protected void onViewTextChange(CharSequence s) {
        notifyNatureChanged(s.toString());
    }


}
