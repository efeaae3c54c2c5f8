/*
 * Edits a free-text manifesto. The text passed in the arguments is put into the EditText when the
 * view is ready, and each later change to the field is sent as a full string to the host
 * activity's OnManifestoChangedListener. The listener is set in onAttach, and notifications are
 * skipped while it is null.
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

public class ManifestoFragment extends BaseFragment {

    @Bind(R.id.et_manifesto_describe)
    EditText etManifesto;

    public static final String ARG_KEY_MANIFESTO = "ARGUMENTS_KEY_MANIFESTO";

    private String manifesto;

    private OnManifestoChangedListener listener;

    public interface OnManifestoChangedListener {
        void onManifestoChanged(String newManifesto);
    }

    private void notifyManifestoChanged(String newManifesto) {
        if (listener != null) {
            listener.onManifestoChanged(newManifesto);
        }
    }

    /**
     * Without arguments, manifesto keeps its previous value, which is null on a fresh fragment.
     * setText then shows an empty field.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            manifesto = args.getString(ARG_KEY_MANIFESTO, "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manifesto;
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        readArguments();
        etManifesto.setText(manifesto);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnManifestoChangedListener) getActivity();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * s is the whole content of the field, not just the edited part, so the listener always gets
     * the complete manifesto.
     */
    @OnTextChanged({R.id.et_manifesto_describe})
    protected void onViewTextChange(CharSequence s) {
        notifyManifestoChanged(s.toString());
    }


}
