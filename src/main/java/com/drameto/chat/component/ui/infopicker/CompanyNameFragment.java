/*
 * Edits a company name and reports every text change to the hosting activity through
 * CompanyNameCallback. onViewReady fills the field from the arguments, and because setText fires
 * the bound TextWatcher, that starting name is reported too. Later typing flows through
 * onViewTextChange to the listener.
 */
package com.drameto.chat.component.ui.infopicker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnTextChanged;

import com.drameto.chat.R;
import com.drameto.chat.common.InputMethodUtil;
import com.drameto.chat.component.ui.base.BaseFragment;

public class CompanyNameFragment extends BaseFragment {
    public static final String COMPANY_NAME_KEY = "ARGUMENTS_KEY_COMPANYNAME";

    @Bind(R.id.et_company_name)
    EditText etCompanyName;

    private String companyName;
    private CompanyNameCallback listener;

    public interface CompanyNameCallback {
        void onCompanyNameChanged(String companyName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_name;
    }

    private void notifyCompanyNameChanged(String companyName) {
        if (listener != null) {
            listener.onCompanyNameChanged(companyName);
        }
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An absent key gives an empty string; with no bundle at all, companyName stays null.
            companyName = bundle.getString(COMPANY_NAME_KEY, "");
        }
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        loadArguments();
        etCompanyName.setText(companyName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (CompanyNameCallback) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment becomes hidden, passing the field to
        // InputMethodUtil.hideKeyboard; showing it again does nothing here.
        if (hidden) {
            InputMethodUtil.hideKeyboard(etCompanyName);
        }
    }

    @OnTextChanged(R.id.et_company_name)
    protected void onViewTextChange(CharSequence s) {
        // Typed text is only reported and is never written back into the arguments.
        notifyCompanyNameChanged(s.toString());
    }
}
