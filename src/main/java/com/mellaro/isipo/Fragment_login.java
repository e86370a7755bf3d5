/*
 * Login screen wired to the inherited Fragment_form1 members: it binds the cell, password and
 * button views into the parent's fields. The login button passes the typed cell and password,
 * getUniquePsuedoID() and the device's ANDROID_ID to login. The other two buttons swap
 * Fragment_register or Fragment_repass in over it.
 */
package com.mellaro.isipo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/** The login screen. Its request is Fragment_form1.login, to logincheck.php. */
public class Fragment_login extends Fragment_form1 {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        // Sets the inherited sharedPreferences from the "venusq" file, the one the other screens
        // read "usid" from.
        sharedPreferences = getActivity().getSharedPreferences("venusq", Context.MODE_PRIVATE);
        uscell = root.findViewById(R.id.uscell);
        pass = root.findViewById(R.id.pass);
        btnLogin = root.findViewById(R.id.btnLogin);
        regi = root.findViewById(R.id.regi);
        repassx = root.findViewById(R.id.repassx);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("HardwareIds")
            @Override
            public void onClick(View v) {
                // ANDROID_ID is read on each press, not cached; the tests set it through
                // Settings.Secure so that it has a known value.
                String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                login(uscell.getText().toString(), pass.getText().toString(), getUniquePsuedoID(), androidId);
            }
        });
        regi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Fragment_register());
            }
        });
        repassx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Fragment_repass());
            }
        });
        return root;
    }

    /**
     * Replaces whatever fills R.id.fragment_user, the container Userverify puts this screen in,
     * and records the step on the back stack so that back returns to the login screen.
     */
    private void open(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_user, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
