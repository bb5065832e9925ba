/*
 * The account screen. It hosts one fragment at a time: sign-in (the default), registration, the
 * finish of a registration, password recovery, the password change that settings asks for
 * ("toChangePwd") and the phone binding of a forum or third-party account ("inttype" = "bind").
 * The fragments switch among themselves through the to...Fm methods.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valnevo.R;
import com.belvaren.ui.fragments.FindbackpwdFragment;
import com.belvaren.ui.fragments.LoginFragment;
import com.belvaren.ui.fragments.RegistFinishFragment;
import com.belvaren.ui.fragments.RegisterFragment;
import com.belvaren.ui.fragments.ThirdBindFragment;

/**
 * fm and currentFm come from MBaseActivity; show keeps currentFm pointing at the last fragment
 * placed in login_fl.
 */
public class LoginActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        // A missing extra gives 0 and falls through to the next case. Any non-zero value, for
        // example 2, opens the password fragment with 2 as its "type" argument.
        int toChangePwd = intent.getIntExtra("toChangePwd", 0);
        if (toChangePwd != 0) {
            show(findbackpwd(toChangePwd), false);
        } else if ("bind".equals(intent.getStringExtra("inttype"))) {
            // No phone is passed on this path, so the binding fragment gets null for it.
            show(ThirdBindFragment.newInstance(intent.getStringExtra("ucenterid"),
                    intent.getStringExtra("uid"), null, intent.getStringExtra("password")), false);
        } else {
            show(new LoginFragment(), false);
        }
    }

    public void toLoginFm() {
        // Popping first drops a password-recovery entry that toFindbackpwdFm put on the back stack
        // before sign-in replaces the frame; with an empty back stack the pop does nothing.
        fm.popBackStack();
        show(new LoginFragment(), false);
    }

    public void toRegisterFm() {
        show(new RegisterFragment(), false);
    }

    public void toFindbackpwdFm() {
        // This is the only switch added to the back stack, so system back from password recovery
        // returns to the previous fragment. It always uses type 1, unlike the settings path.
        show(findbackpwd(1), true);
    }

    public void toRegistFinishFm(String intenttype) {
        show(RegistFinishFragment.newInstance(intenttype), false);
    }

    public void tothirdbindFm(String ucenterid, String uid, String phone, String password) {
        show(ThirdBindFragment.newInstance(ucenterid, uid, phone, password), false);
    }

    private Fragment findbackpwd(int type) {
        FindbackpwdFragment fragment = new FindbackpwdFragment();
        Bundle argument = new Bundle();
        argument.putInt("type", type);
        fragment.setArguments(argument);
        return fragment;
    }

    private void show(Fragment fragment, boolean back) {
        FragmentTransaction ft = fm.beginTransaction();
        // The animations must be set before replace so that they apply to this transaction; with
        // back false, the replaced fragment cannot be returned to.
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_alpha_in, R.anim.push_alpha_out, R.anim.push_left_out);
        ft.replace(R.id.login_fl, fragment);
        if (back) {
            ft.addToBackStack(null);
        }
        ft.commit();
        currentFm = fragment;
    }
}
