package com.mellaro.isipo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

    static Fragment shown(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_user);
    }

    Activity registerScreen() throws Exception {
        Activity screen = LoginTest.loginScreen();
        click(screen, R.id.regi);
        waitFor(() -> shown(screen) instanceof Fragment_register);
        return screen;
    }

    void register(Activity screen, String nationalCode, String cell) {
        type(screen, R.id.usname, "سارا محمدی");
        type(screen, R.id.usemail, nationalCode);
        type(screen, R.id.uscell, cell);
        click(screen, R.id.btnReg);
    }

    @Test
    public void newUserRegistersAndTheRightCodeLogsIn() throws Exception {
        Activity screen = registerScreen();
        register(screen, "0020000001", "09130000001");
        waitFor(() -> shown(screen) instanceof Fragment_active);
        assertEquals("09130000001", shown(screen).getArguments().getString("idy"));

        type(screen, R.id.code, "1");
        click(screen, R.id.btnActive);
        waitForToast("کد تاییدیه اشتباه است");
        assertFalse(prefs().contains("islogin"));

        type(screen, R.id.code, server.accounts.get("5").code);
        click(screen, R.id.btnActive);
        assertTrue(next() instanceof MainActivity);
        assertEquals("true", prefs().getString("islogin", "0"));
        assertEquals("5", prefs().getString("usid", "0"));
    }

    @Test
    public void leavingBeforeTheAnswerIsNoCrash() throws Exception {
        Activity screen = registerScreen();
        register(screen, "0020000001", "09130000001");
        screen.onBackPressed();
        waitForAnswer("registercheck.php");
        assertTrue(shown(screen) instanceof Fragment_login);
    }

    @Test
    public void usedCellOrNationalCodeShowsItsToast() throws Exception {
        Activity screen = registerScreen();
        register(screen, "0020000001", "09120000001");
        waitForToast("شماره تماس تکراری است");
        register(screen, "0010000002", "09130000001");
        waitForToast("کد ملی تکراری است");
        assertEquals(4, server.accounts.size());
    }

    @Test
    public void wrongLengthsAreRefusedBeforeAnythingIsPosted() throws Exception {
        Activity screen = registerScreen();
        register(screen, "0020000001", "0913000000");
        assertEquals("لطفا شماره موبایل را صحیح وارد نمایید.", ShadowToast.getTextOfLatestToast());
        register(screen, "002000000", "09130000001");
        assertEquals("لطفا کد ملی را صحیح وارد نمایید.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(4, server.accounts.size());
    }
}
