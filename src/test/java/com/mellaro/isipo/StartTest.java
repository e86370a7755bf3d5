package com.mellaro.isipo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachStateOfTheAccountLeadsToItsScreen() throws Exception {
        loggedIn("2");
        start();
        assertTrue(next() instanceof FormActivity);

        loggedIn("3");
        start();
        assertTrue(next() instanceof Noneok);

        loggedIn("99");
        start();
        assertTrue(next() instanceof Userverify);
        assertFalse(prefs().contains("islogin"));
    }

    @Test
    public void approvedAccountSeesTheNewsAndWhoIsLoggedIn() throws Exception {
        loggedIn("1");
        AppCompatActivity main = (AppCompatActivity) start();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Fragment_news);
        waitFor(() -> text(main, R.id.usernameshowv).equals("مدیر نمونه "));
        assertTrue(text(main, R.id.uscellshow).equals("09120000001 "));
    }

    @Test
    public void answerWhileStoppedShowsTheNewsOnReturn() throws Exception {
        loggedIn("1");
        ActivityController<MainActivity> main;
        // The stand-in answers under its own lock, so holding it keeps the answer back until then.
        synchronized (server) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            main.pause().saveInstanceState(new Bundle()).stop();
        }
        waitForAnswer("userwho.php");
        main.start().resume();
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Fragment_news);
    }

    @Test
    public void noneokReloadsOrGoesHome() throws Exception {
        loggedIn("3");
        start();
        Activity noneok = next();
        assertTrue(text(noneok, R.id.textiam).startsWith("اطلاعات شما دریافت شد"));

        click(noneok, R.id.reloadc);
        assertTrue(next() instanceof MainActivity);
        assertTrue(next() instanceof Noneok);

        click(noneok, R.id.logout);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
