/*
 * Reuses the base login screen but hides the credential fields, their labels and the regular login
 * button, leaving only the public-login button with its own fixed caption.
 */
package com.garmeria.Criterion;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmeria.esup.fragments.LoginFragment;

public class CriterionLoginFragment extends LoginFragment {

    protected TextView textViewUsername, textViewPassword;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call comes first because rootView, the two edit texts and buttonPublicLogin
        // used below are only read after it has run.
        super.onCreateView(inflater, container, savedInstanceState);

        textViewUsername = rootView.findViewById(com.garmeria.esup.R.id.UsernameTXT);

        textViewPassword = rootView.findViewById(com.garmeria.esup.R.id.PasswordTXT);

        View loginButton = rootView.findViewById(com.garmeria.esup.R.id.btnLogin);
        loginButton.setVisibility(View.GONE);

        buttonPublicLogin.setText("ورود به سامانه");

        editTextUsername.setVisibility(View.GONE);

        editTextPassword.setVisibility(View.GONE);

        textViewUsername.setVisibility(View.GONE);

        textViewPassword.setVisibility(View.GONE);

        return rootView;
    }
}
