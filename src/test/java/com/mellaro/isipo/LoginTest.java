package com.mellaro.isipo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

    static Activity loginScreen() throws Exception {
        start();
        Activity userverify = next();
        assertTrue(userverify instanceof Userverify);
        assertTrue(((AppCompatActivity) userverify).getSupportFragmentManager().findFragmentById(R.id.fragment_user) instanceof Fragment_login);
        return userverify;
    }

    static Activity logIn(Activity screen, String cell, String password) {
        type(screen, R.id.uscell, cell);
        type(screen, R.id.pass, password);
        click(screen, R.id.btnLogin);
        return screen;
    }

    @Test
    public void rightPasswordStoresTheLoginAndOpensMainActivity() throws Exception {
        logIn(loginScreen(), "09120000001", "1111");
        assertTrue(next() instanceof MainActivity);
        assertEquals("true", prefs().getString("islogin", "0"));
        assertEquals("1", prefs().getString("usid", "0"));
    }

    @Test
    public void refusedLoginsShowTheirToastsAndStoreNothing() throws Exception {
        Activity screen = loginScreen();
        logIn(screen, "09120000001", "9999");
        waitForToast("رمز عبور را اشتباه وارد کرده اید");
        logIn(screen, "09129999999", "1111");
        waitForToast("هنور ثبت نام نکرده اید!");
        logIn(screen, "09120000004", "4444");
        waitForToast("حساب کاربری شما توسط مدیریت غیر فعال شده است");
        assertFalse(prefs().contains("islogin"));
        assertFalse(prefs().contains("usid"));
    }
}
