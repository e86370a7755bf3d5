package com.mellaro.isipo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

public class RepassTest extends AppTest {

    Activity repassScreen() throws Exception {
        Activity screen = LoginTest.loginScreen();
        click(screen, R.id.repassx);
        waitFor(() -> RegisterTest.shown(screen) instanceof Fragment_repass);
        return screen;
    }

    void askForCode(Activity screen, String cell) throws Exception {
        type(screen, R.id.uscell, cell);
        click(screen, R.id.btnLogin);
        waitFor(() -> screen.findViewById(R.id.rand).getVisibility() == View.VISIBLE);
        assertTrue(screen.findViewById(R.id.btnLogin2).getVisibility() == View.VISIBLE);
    }

    @Test
    public void codeSetsANewPasswordThatLogsIn() throws Exception {
        Activity screen = repassScreen();
        askForCode(screen, "09120000002");
        type(screen, R.id.rand, server.accounts.get("2").code);
        click(screen, R.id.btnLogin2);
        waitFor(() -> RegisterTest.shown(screen) instanceof Fragment_login);
        waitForToast("رمز عبور جدید برای شما ارسال شد");

        LoginTest.logIn(screen, "09120000002", server.accounts.get("2").password);
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void leavingBeforeTheAnswerIsNoCrash() throws Exception {
        Activity screen = repassScreen();
        type(screen, R.id.uscell, "09129999999");
        click(screen, R.id.btnLogin);
        screen.onBackPressed();
        waitForAnswer("repass.php");
        assertTrue(RegisterTest.shown(screen) instanceof Fragment_login);
    }

    @Test
    public void unknownCellAndWrongCodeShowTheirToasts() throws Exception {
        Activity screen = repassScreen();
        type(screen, R.id.uscell, "09129999999");
        click(screen, R.id.btnLogin);
        waitForToast("هنور ثبت نام نکرده اید!");

        askForCode(screen, "09120000002");
        type(screen, R.id.rand, "1");
        click(screen, R.id.btnLogin2);
        waitForToast("کد را اشتباه وارد کرده اید");
        assertTrue(RegisterTest.shown(screen) instanceof Fragment_repass);
    }
}
