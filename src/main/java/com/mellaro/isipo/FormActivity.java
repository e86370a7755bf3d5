/*
 * Hosts the form screen: it adds a Fragment_form1 to R.id.fragment_form only on first creation,
 * since after recreation the fragment manager restores the existing one.
 */
package com.mellaro.isipo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class FormActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_form, new Fragment_form1()).commit();
        }
    }
}
