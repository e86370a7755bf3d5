/*
 * Tests MainActivity's drawer screens against the seeded server as account "1". The helpers read
 * which fragment fills R.id.fragment_container and the title and lines of its list, and they run
 * drawer animations by advancing the clock and drawing the window. The tests cover the news list
 * and category switching with back, adding an item and sending a message until each shows in its
 * list, and the refresh and logout entries.
 */
package com.mellaro.isipo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppTest {
    MainActivity main;

    void approved() throws Exception {
        loggedIn("1");
        main = (MainActivity) start();
        // The all-news list holds four items in the seed data; waiting for them means the first
        // list's request has been answered.
        waitFor(() -> shown() instanceof Fragment_news && lines().size() == 4);
    }

    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The title and the items that the list on screen shows. */
    List<String> lines() {
        List<String> lines = new ArrayList<>();
        LinearLayout items = shown().getView().findViewById(R.id.listitems);
        // Starts at 1: the first child of listitems is not counted as an item.
        for (int i = 1; i < items.getChildCount(); i++) {
            lines.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    String title() {
        return ((TextView) shown().getView().findViewById(R.id.listtitle)).getText().toString();
    }

    void pick(int item, Class<? extends Fragment> screen) throws Exception {
        ((NavigationView) main.findViewById(R.id.navigation_view2)).getMenu().performIdentifierAction(item, 0);
        // The class must match exactly, so a wait for Fragment_listpru is not met while
        // Fragment_news, its subclass, is still on screen; the view check waits for onCreateView.
        waitFor(() -> shown().getClass() == screen && shown().getView() != null);
    }

    /** Lets the drawer's animation run: the clock moves in frames and the window is drawn each one. */
    boolean drawerOpen(boolean open) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View decor = main.getWindow().getDecorView();
        // The window is drawn into an off-screen bitmap of its own size; DrawerLayout moves a
        // settling drawer when it is drawn, so advancing the clock alone would not finish the
        // slide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // 200 frames of 16 ms give 3.2 s of clock, after which the state is returned as it stands.
        for (int i = 0; i < 200 && drawer.isDrawerOpen(Gravity.RIGHT) != open; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
        return drawer.isDrawerOpen(Gravity.RIGHT);
    }

    @Test
    public void newsListsAndBackGoesThroughDrawerThenBackStack() throws Exception {
        approved();
        assertEquals("همه اخبار", title());
        click(main, R.id.menuh);
        assertTrue(drawerOpen(true));

        pick(R.id.cat_i_1, Fragment_news.class);
        waitFor(() -> lines().size() == 2);
        // The title comes from the category's "catname" argument as the seed data spells it,
        // trailing space included.
        assertEquals("اخبار صنعتی ", title());
        assertTrue(lines().get(0).startsWith("افتتاح شهرک صنعتی جدید"));
        assertFalse(drawerOpen(false));

        click(main, R.id.menuh);
        assertTrue(drawerOpen(true));
        // With the drawer open, the first back only closes it and the category list stays; the
        // second back returns to all news.
        main.onBackPressed();
        assertFalse(drawerOpen(false));
        assertEquals("اخبار صنعتی ", title());
        main.onBackPressed();
        waitFor(() -> title().equals("همه اخبار") && lines().size() == 4);
    }

    @Test
    public void addedItemsAndSentMessagesAppearInTheirLists() throws Exception {
        approved();
        pick(R.id.newadd, Fragment_new.class);
        type(main, R.id.textin, "لوله فولادی");
        click(main, R.id.btnSend);
        waitForToast("با موفقیت ثبت شد");
        pick(R.id.newadd2, Fragment_listpru.class);
        // For Fragment_listpru each line is just the pruname, so the exact name is looked for.
        waitFor(() -> lines().contains("لوله فولادی"));

        // Cleared so that the second wait can't pass on the first send's toast, which has the same
        // text.
        ShadowToast.reset();
        pick(R.id.messagesend, Fragment_messagesend.class);
        type(main, R.id.textin, "درخواست بازدید");
        click(main, R.id.btnSend);
        waitForToast("با موفقیت ثبت شد");
        pick(R.id.messagelist, Fragment_listmessage.class);
        waitFor(() -> lines().contains("درخواست بازدید"));
    }

    @Test
    public void refreshRestartsAndLogoutLogsOut() throws Exception {
        approved();
        click(main, R.id.refreshis);
        // next() consumes the intent it builds, so the logout check below looks at the activity
        // started after it.
        assertTrue(next() instanceof MainActivity);
        ((NavigationView) main.findViewById(R.id.navigation_view2)).getMenu().performIdentifierAction(R.id.logoutf, 0);
        assertTrue(next() instanceof Userverify);
        assertTrue(main.isFinishing());
        // Logout must remove the login flag, not just set it to another value.
        assertFalse(prefs().contains("islogin"));
    }
}
