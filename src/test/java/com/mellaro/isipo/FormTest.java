/*
 * Tests the form flow for account "2", whom the seed data sends from MainActivity to FormActivity.
 * The helpers pick spinner items once the server's lists arrive, fill tagged text fields, and
 * answer the send dialog. After a send, the tests read what the StandInServer stored for the
 * account as "arr==name==value" parts and check that the app next opens Noneok.
 */
package com.mellaro.isipo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FormTest extends AppTest {
    Activity form;

    Activity formScreen() throws Exception {
        loggedIn("2");
        start();
        form = next();
        assertTrue(form instanceof FormActivity);
        return form;
    }

    /** Picks the item named so in the spinner, once the server's list has filled it. */
    void choose(int id, String name) throws Exception {
        // The selection is made inside the condition, so it happens on the first pass where the
        // adapter holds the item; a name that never loads fails the wait.
        waitFor(() -> {
            Spinner spinner = form.findViewById(id);
            if (spinner == null || spinner.getAdapter() == null) return false;
            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).equals(name)) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
    }

    void fill(String tag, String text) throws Exception {
        // Tagged fields may not exist yet, so the test waits for them to appear before typing.
        waitFor(() -> form.getWindow().getDecorView().findViewWithTag(tag) != null);
        ((EditText) form.getWindow().getDecorView().findViewWithTag(tag)).setText(text);
    }

    boolean shown(int id) {
        return form.findViewById(id).getVisibility() == View.VISIBLE;
    }

    void confirm(int button) {
        // Pressing btnok is expected to open an AlertDialog; its positive or negative button is
        // then pressed.
        click(form, R.id.btnok);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
    }

    @Test
    public void industrialUnitWalksEveryStepAndIsSent() throws Exception {
        formScreen();
        choose(R.id.parent0, "واحد صنعتی");
        choose(R.id.reservedNamedId, "صنایع غذایی");
        choose(R.id.reservedNamedId2, "لبنیات");
        fill("texts4", "شیر");
        assertTrue(shown(R.id.btnLogin2));

        click(form, R.id.btnLogin2);
        assertTrue(shown(R.id.form_view_2));
        click(form, R.id.incm);
        assertTrue(shown(R.id.showcm));
        click(form, R.id.parks);
        choose(R.id.cmspin1, "شهرک صنعتی گرگان");
        click(form, R.id.btnLogin3);
        assertTrue(shown(R.id.form_view_3));
        RadioGroup groups = form.findViewById(R.id.radg);
        // Three radio choices are expected; clicking index 1 should produce the "arr==radio1==..."
        // part checked below.
        waitFor(() -> groups.getChildCount() == 3);
        groups.getChildAt(1).performClick();

        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(next() instanceof Noneok);
        String sent = server.accounts.get("2").form;
        for (String part : new String[] {"arr==texts4==شیر", "arr==spinnername1==صنایع غذایی",
                "arr==spinnername2==لبنیات", "arr==radio1==فلزی", "arr==spinx1==شهرک صنعتی گرگان"}) {
            assertTrue(sent, sent.contains(part));
        }
        // Starting MainActivity again must still lead to Noneok, so the sent form has to be kept
        // by the server and not only on screen.
        start();
        assertTrue(next() instanceof Noneok);
    }

    @Test
    public void serviceUnitIsSentStraightAwayAndNoOrAFailedSendSendsNothing() throws Exception {
        formScreen();
        choose(R.id.parent0, "واحد خدماتی");
        fill("texts1", "شرکت نمونه");
        fill("texts2", "01712345678");
        assertTrue(shown(R.id.btnok));
        // A service unit has no second step: btnLogin2 is GONE and btnok is offered at once.
        assertEquals(View.GONE, form.findViewById(R.id.btnLogin2).getVisibility());

        confirm(DialogInterface.BUTTON_NEGATIVE);
        // Gives any request real time to reach the server before checking that nothing was stored.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(server.accounts.get("2").form);

        // Port 1 on the loopback address normally has nothing listening, so the next send fails to
        // connect; the rewriter picks up the new property at once.
        System.setProperty("isipo.server", "http://127.0.0.1:1");
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitForToast("اتصال برقرار نشد . مجددا تلاش کنید");
        // The form stays on screen after a failed send, so it can be confirmed again.
        assertTrue(shown(R.id.title_o));
        System.setProperty("isipo.server", "http://127.0.0.1:" + server.port());

        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(next() instanceof Noneok);
        // The fields are expected as "arr==name==value" parts separated by ", ".
        assertTrue(server.accounts.get("2").form.contains("arr==texts1==شرکت نمونه, arr==texts2==01712345678"));
    }
}
