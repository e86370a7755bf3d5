/*
 * Hosts the login flow: on first creation it adds Fragment_login to R.id.fragment_user, where
 * Fragment_login later swaps in the register and repass screens.
 */
package com.mellaro.isipo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Userverify extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userverify);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_user, new Fragment_login()).commit();
        }
    }
}
