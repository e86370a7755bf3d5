/*
 * Hosts the signed-in screen. onCreate sets a default font and checks a login flag in the "venusq"
 * preferences. When the flag is set, it posts the user id, the device ANDROID_ID and the Pushe id
 * to a server, whose reply decides whether to open a form, open a waiting screen, show the news
 * list or sign the user out. A second request fills the navigation drawer header with the user's
 * name and phone. Drawer menu items swap fragments into fragment_container, and category items are
 * pushed on the back stack so onBackPressed can pop them.
 */
package com.mellaro.isipo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mellaro.isipo.Adapter.ProfileModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {

    /**
     * Mirrors the stored login flag for the rest of onCreate; it is not re-read later.
     */
    boolean islogin= false;
    /**
     * Settings.Secure.ANDROID_ID of the device, read only on the signed-in path and sent to the
     * server by userwho.
     */
    private String androidDeviceId;
    /**
     * Drawer whose right-hand panel holds the navigation menu; the menu button, item selection and
     * onBackPressed all open or close it on Gravity.RIGHT.
     */
    DrawerLayout drawerLayout2;
    /**
     * Handle to the "venusq" preferences; assigned in onCreate before user() is called, because
     * that request's getParams reads usid from it when Volley builds the body.
     */
    SharedPreferences sharedPreferences;

    /**
     * HardwareIds lint is suppressed because onCreate reads ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default font must be configured before setContentView, so the layout inflated
        // through the context wrapped in attachBaseContext picks it up.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("IRANSansWeb.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_main);



        // Pushe is set up here, before getPusheId is read on the signed-in path below.
        Pushe.initialize(this,true);
        ImageView reload=findViewById(R.id.refreshis);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh MainActivity on top of this one, which repeats the login check
                // and both server requests; this instance is not finished.
                Intent is=new Intent(MainActivity.this,MainActivity.class);
                startActivity(is);
            }
        });


        sharedPreferences=getSharedPreferences("venusq",MODE_PRIVATE);
        // Only the exact stored string "true" counts as signed in, so a missing key (default "0")
        // or any other value takes the Userverify branch.
        if (sharedPreferences.getString("islogin","0").equals("true")){
            islogin=true;
        }else {
            islogin=false;
        }
        // Signed in: report this device to the server and let its reply route the user. Not signed
        // in: open Userverify and finish this activity.
        if (islogin){
            androidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            final String pushid=Pushe.getPusheId(getApplicationContext());
            // usid falls back to "0" when the key is absent.
            userwho(sharedPreferences.getString("usid","0"),androidDeviceId,pushid);

        }
        else {
            Intent exs=new Intent(MainActivity.this,Userverify.class);
            startActivity(exs);
            finish();
        }
        // Requested on every start after the branch above; the response fills the drawer header
        // asynchronously.
        user();
        drawerLayout2 = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigation_view2);

        // The menu icon opens the drawer from the right, matching the Gravity used by the other
        // drawer calls.
        ImageView imgd=findViewById(R.id.menuh);
        imgd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout2.openDrawer(Gravity.RIGHT);
            }
        });

        NavigationView nav =  findViewById(R.id.navigation_view2);
        // Each handled menu item id maps to one fragment shown in fragment_container; unhandled
        // ids do nothing except close the drawer.
        nav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    // Plain news list with no arguments and no back-stack entry, so Back from it
                    // reaches the activity's finish path when nothing else is stacked.
                    case R.id.newslist:{
                        Fragment newsselect = new Fragment_news();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container,newsselect);
                        transaction.commit();
                    }break;
                    // newadd, newadd2, messagesend and messagelist each replace the container
                    // without a back-stack entry, so Back does not return to the fragment shown
                    // before them.
                    case R.id.newadd: {
                        Fragment newadd = new Fragment_new();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container,newadd);
                        transaction.commit();
                        break;
                    }
                    case R.id.newadd2: {
                        Fragment newadd = new Fragment_listpru();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container,newadd);
                        transaction.commit();
                        break;
                    }
                    case R.id.messagesend: {
                        Fragment newadd = new Fragment_messagesend();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container,newadd);
                        transaction.commit();
                        break;
                    }
                    case R.id.messagelist: {
                        Fragment newadd = new Fragment_listmessage();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container,newadd);
                        transaction.commit();
                        break;
                    }
                    // Clears every key in "venusq", including islogin and usid, so the next start
                    // of this activity goes straight to Userverify; CLEAR_TOP brings an existing
                    // Userverify in the task forward and closes activities above it.
                    case R.id.logoutf:{
                        SharedPreferences.Editor editor=getSharedPreferences("venusq",MODE_PRIVATE).edit();
                        editor.clear();
                        editor.commit();
                        Intent i = new Intent(MainActivity.this, Userverify.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }break;
                    // Category items open Fragment_news with the category number under "id" and a
                    // display title under "catname", and are added to the back stack; for example,
                    // cat_i_3 passes id "3", and Back then returns to the fragment shown before
                    // it.
                    case R.id.cat_i_1:
                    {
                        Fragment newsselect = new Fragment_news();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("id", "1");
                        args.putString("catname", "اخبار صنعتی ");
                        newsselect.setArguments(args);

                        transaction.replace(R.id.fragment_container,newsselect);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                    break;
                    case R.id.cat_i_2:
                    {
                        Fragment newsselect = new Fragment_news();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("id", "2");
                        args.putString("catname", "آموزش - تور صنعتی ");
                        newsselect.setArguments(args);

                        transaction.replace(R.id.fragment_container,newsselect);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                    break;
                    case R.id.cat_i_3:
                    {
                        Fragment newsselect = new Fragment_news();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("id", "3");
                        args.putString("catname", "نمایشگاه های خارجی ");
                        newsselect.setArguments(args);

                        transaction.replace(R.id.fragment_container,newsselect);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                    break;
                    case R.id.cat_i_4:
                    {
                        Fragment newsselect = new Fragment_news();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("id", "4");
                        args.putString("catname", "نمایشگاه های داخلی ");
                        newsselect.setArguments(args);

                        transaction.replace(R.id.fragment_container,newsselect);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                    break;

                    case R.id.cat_i_5:
                    {
                        Fragment newsselect = new Fragment_news();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("id", "5");
                        args.putString("catname", "نیاز فناورانه");
                        newsselect.setArguments(args);

                        transaction.replace(R.id.fragment_container,newsselect);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                    break;

                    case R.id.cat_i_6:
                    {
                        Fragment newsselect = new Fragment_news();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("id", "6");
                        args.putString("catname", "دستور العمل ها");
                        newsselect.setArguments(args);

                        transaction.replace(R.id.fragment_container,newsselect);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                    break;
                    case R.id.cat_i_7:
                    {
                        Fragment newsselect = new Fragment_news();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("id", "7");
                        args.putString("catname", "صندوق ضمانت");
                        newsselect.setArguments(args);

                        transaction.replace(R.id.fragment_container,newsselect);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                    break;
                    case R.id.cat_i_8:
                    {
                        Fragment newsselect = new Fragment_news();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("id", "8");
                        args.putString("catname", "تسهیلات بانکی");
                        newsselect.setArguments(args);

                        transaction.replace(R.id.fragment_container,newsselect);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                    break;
                    case R.id.cat_i_9:
                    {
                        Fragment newsselect = new Fragment_news();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("id", "9");
                        args.putString("catname", "خدمات کلینیک کسب و کار");
                        newsselect.setArguments(args);

                        transaction.replace(R.id.fragment_container,newsselect);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                    break;
                    case R.id.cat_i_10:
                    {
                        Fragment newsselect = new Fragment_news();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("id", "10");
                        args.putString("catname", "مراکز کسب و کار");
                        newsselect.setArguments(args);

                        transaction.replace(R.id.fragment_container,newsselect);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                    break;
                    case R.id.cat_i_11:
                    {
                        Fragment newsselect = new Fragment_news();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("id", "11");
                        args.putString("catname", "گالری تصاویر");
                        newsselect.setArguments(args);

                        transaction.replace(R.id.fragment_container,newsselect);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                    break;


                }
                // Runs for every item, including logout, after the switch has chosen the fragment
                // or navigation.
                drawerLayout2.closeDrawer(Gravity.RIGHT);
                // Returning false leaves the tapped item unhighlighted in the NavigationView.
                return false;
            }
        });

    }
    /**
     * Back first closes an open drawer, then pops fragment transactions pushed by category items,
     * and lets the activity finish only when the back stack is empty.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout2.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout2.closeDrawer(Gravity.RIGHT);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }
    /**
     * Wraps the base context so Calligraphy can apply fontPath and the default font during
     * inflation.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Posts usidc, androidId and pushid to userwho.php and routes on the reply's result code;
     * unlike user(), it keeps Volley's default retry policy.
     */
    public void userwho(final String usidc, final String androidId, final String pushid){
        RequestQueue requestQueue = AppServer.queue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://app-server.example/app/userwho.php", new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The "whowho" field holds JSON as a string, so it is parsed a second time to
                    // reach "result".
                    JSONObject whos=new JSONObject(jsonObject.getString("whowho"));
                    String status=whos.getString("result");
                    // noform opens FormActivity and nook opens Noneok, both on top of this
                    // activity, which stays alive underneath.
                    if (status.equals("noform")){
                        Intent formui=new Intent(MainActivity.this,FormActivity.class);
                        startActivity(formui);
                    }else if (status.equals("nook")){
                        Intent formui=new Intent(MainActivity.this,Noneok.class);
                        startActivity(formui);
                    }
                    else if (status.equals("okall")){
                        // okall shows the default news list using add rather than replace;
                        // commitAllowingStateLoss avoids the IllegalStateException that commit
                        // throws if the reply arrives after the activity has saved its state.
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.fragment_container, new Fragment_news());
                        transaction.commitAllowingStateLoss();
                    }
                    else {
                        // Any other result, including an empty string, is handled as a rejected
                        // session: every stored preference is wiped and the user is sent to
                        // Userverify with this activity finished.
                        SharedPreferences.Editor editor=getSharedPreferences("venusq",MODE_PRIVATE).edit();
                        editor.clear();
                        editor.commit();
                        Intent exs=new Intent(MainActivity.this,Userverify.class);
                        exs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(exs);
                        finish();
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing whowho or result key lands here; the error is
                    // logged and a toast asks the user to retry, with no navigation.
                    Log.i("loooog",e.toString());
                    Toast.makeText(MainActivity.this,"خطایی رخ داد مجددا تلاش کنید",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure only shows a toast; nothing is retried here beyond
                // Volley's own policy.
                Toast.makeText(MainActivity.this,"اتصال برقرار نشد . مجددا تلاش کنید",Toast.LENGTH_SHORT).show();
            }
        }) {
            // Sent form-encoded as the POST body; "arr" is always "1".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("arr", "1");
                map.put("usid", usidc);
                map.put("androidid", androidId);
                map.put("pushid", pushid);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This map carries only the Content-Type header, which matches the form-encoded
                // body Volley builds from getParams.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        requestQueue.add(request);
    }


    /**
     * Fetches the signed-in user's name, phone and cardc value and writes the first two into the
     * drawer header; no navigation depends on this request.
     */
    public void user() {
        RequestQueue requestQueue = AppServer.queue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://app-server.example/app/username.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // As in userwho, the payload under "getusname" is a JSON string that is parsed
                    // a second time.
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("getusname"));
                    String namers = jsonObject1.getString("usnamer");
                    String usphonees = jsonObject1.getString("uscellr");
                    // cardc is not shown here; it is passed to ProfileModel.setcardc.
                    ProfileModel.setcardc(jsonObject1.getString("cardc"));
                    // The header is looked up when the response arrives, taking index 0, the
                    // drawer's first header view.
                    View header = ((NavigationView) findViewById(R.id.navigation_view2)).getHeaderView(0);
                    TextView textView = header.findViewById(R.id.usernameshowv);
                    // A trailing space is appended to both displayed values.
                    textView.setText(namers+" ");
                    TextView textView2 = header.findViewById(R.id.uscellshow);
                    textView2.setText(usphonees + " ");

                } catch (JSONException e) {
                    // Parse failures are only logged; the header keeps whatever text the layout
                    // had.
                    Log.wtf("logdata",e.toString());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, so the header silently keeps its layout text.
                Log.wtf("dataaa",error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Read when Volley builds the body, so it uses the usid stored at that moment, or
                // "0" if the key is missing.
                map.put("usid", sharedPreferences.getString("usid","0"));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // 10 s initial timeout, up to 5 retries, backoff multiplier 1: Volley adds the current
        // timeout times the multiplier after each try, so attempts wait 10, 20, 40, 80, 160 and
        // 320 s, six attempts in all.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
