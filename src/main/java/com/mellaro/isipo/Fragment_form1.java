/*
 * Runs a multi-page form that fetches its choices from a server, builds input fields on demand and
 * posts the answers. onCreateView requests the radio options (id "0") and the top-level list (id
 * "1"). A pick in that list asks the server (id "2") what comes next, and newcontent then adds
 * either text fields or a nested spinner. spinner1x chains the nested spinners to levels two and
 * three (ids "3" to "6"), while the location radio groups fill two area spinners through id "7".
 * The confirm button gathers every value by view tag and sends it through todb, using the "usid"
 * that loggedIn stores in the "venusq" preferences. Each reply handler appends to a list field, so
 * that list must be created before its request is sent.
 */
package com.mellaro.isipo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_form1 extends Fragment {
    EditText uscell,pass;
    TextView regi, repassx,updatep;
    private TextView txtData;
    Button btnLogin;
    /**
     * Each of these lists backs one spinner's adapter. loadSpinnerData appends a placeholder and
     * the names to it, so the list is replaced with a new one before each request that fills it.
     */
    ArrayList<String> spinnerItems;
    ArrayList<String> spinner1Items;
    ArrayList<String> spinner2Items;
    ArrayList<String> cmspin1Items;
    ArrayList<String> cmspin2Items;
    Spinner spinner,spinner1,spinner2;
    Spinner cmspin1;
    Spinner cmspin2;
    /**
     * Opened in onCreateView. loggedIn writes "usid" into it, and the submit handler reads "usid"
     * back with "0" as the default.
     */
    SharedPreferences sharedPreferences;
    boolean islogin = false;

    /**
     * Built in onCreateView and used as the tint and text colour of the radio buttons that an id
     * "0" reply adds.
     */
    ColorStateList colorStateList;
    ArrayList<String> testa;

    LinearLayout val_1,val_1f,val_2,val_3,form_view_1,form_view_2;
    /**
     * Points at the radg group. The id "0" reply adds buttons to it, and the confirm dialog reads
     * its checked button.
     */
    RadioGroup radioGroup;
    ArrayList<Parcelable.Creator> list = new ArrayList<Parcelable.Creator>();

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_form1, container, false);
        // Private preferences file shared with loggedIn and the submit call, which both use the
        // "usid" key.
        sharedPreferences = getActivity().getSharedPreferences("venusq", Context.MODE_PRIVATE);


        final LinearLayout layout = view.findViewById(R.id.form1);
        // The three pages are shown one at a time. btnLogin2 moves from page 1 to page 2, and
        // btnLogin3 moves to page 3.
        final LinearLayout form_view_1 = view.findViewById(R.id.form_view_1);
        final LinearLayout form_view_2 = view.findViewById(R.id.form_view_2);
        final LinearLayout form_view_3 = view.findViewById(R.id.form_view_3);

        // Containers for generated fields, one per level. newcontent fills them for t1, t2 and t3,
        // and the selection handlers clear them.
        final LinearLayout val_1 = view.findViewById(R.id.val_1);
        final LinearLayout val_2 = view.findViewById(R.id.val_2);
        final LinearLayout val_3 = view.findViewById(R.id.val_3);

        final LinearLayout form4 = view.findViewById(R.id.form4);
        final LinearLayout showaddress = view.findViewById(R.id.showaddress);
        final LinearLayout showcm = view.findViewById(R.id.showcm);
        final TextView title_o = view.findViewById(R.id.title_o);

        final Button btnLogin = view.findViewById(R.id.btnLogin);
        final Button btnLogin2 = view.findViewById(R.id.btnLogin2);
        final Button btnLogin3 = view.findViewById(R.id.btnLogin3);
        final Button btnok = view.findViewById(R.id.btnok);

        // This value is temporary. The field is reassigned to parent0 further down, before any
        // reply that uses it can arrive.
        spinner = view.findViewById(R.id.reservedNamedId);

        // These are the same views that the cmspin1 and cmspin2 fields get later. Submit reads
        // their selections even when they are hidden.
        final Spinner cmspin1x = view.findViewById(R.id.cmspin1);
        final Spinner cmspin2x = view.findViewById(R.id.cmspin2);
        final TextView addrssx = view.findViewById(R.id.address);
        final TextView view3 = view.findViewById(R.id.textiam);


        // The local radioGroup declared below looks up the same radg view, so this field and that
        // local refer to one group.
        radioGroup = view.findViewById(R.id.radg);

        btnok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // One listener serves both dialog buttons. Only the positive button collects
                    // and sends the data; the negative one just lets the dialog close.
                    DialogInterface.OnClickListener o2 = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == dialog.BUTTON_POSITIVE){

                                // collect the values of all dynamically added form fields
                                final ArrayList arr = new ArrayList();
                                    // Only tags texts1 to texts99 are scanned, so a field whose
                                    // server id falls outside 1..99 is never sent. findViewWithTag
                                    // returns the first match in the tree.
                                    for (int i=1;i<100;i++)
                                    {
                                        if ((getView().findViewWithTag("texts"+i)!=null) )
                                        {
                                            arr.add("arr==texts"+i+"=="+((EditText)getView().findViewWithTag("texts"+i)).getText());
                                        }

                                    }

                                // The nested spinners that newcontent adds carry these tags. They
                                // exist only when the chosen item led to a spinner level.
                                if ((getView().findViewWithTag("spinnername1")!=null) ) arr.add("arr==spinnername1=="+((Spinner)getView().findViewWithTag("spinnername1")).getSelectedItem());
                                if ((getView().findViewWithTag("spinnername2")!=null) ) arr.add("arr==spinnername2=="+((Spinner)getView().findViewWithTag("spinnername2")).getSelectedItem());

                                if ((getView().findViewById(R.id.radg)!=null) )
                                    {
                                        // When nothing is checked the id is -1 (View.NO_ID).
                                        // findViewById then returns null, and the null check skips
                                        // the radio entry.
                                        int checkedId2 = radioGroup.getCheckedRadioButtonId();
                                        RadioButton radioButton2 = getView().findViewById(checkedId2);
                                        if (radioButton2!=null) arr.add("arr==radio1=="+radioButton2.getText());
                                    }

                                // These two entries are always added. A spinner with no adapter
                                // yields a null item, which string concatenation writes as "null".
                                arr.add("arr==spinx1=="+cmspin1x.getSelectedItem());
                                    arr.add("arr==spinx2=="+cmspin2x.getSelectedItem());
                                    arr.add("arr==addrss1=="+addrssx.getText());
                                    // The server receives the list in ArrayList.toString form. For
                                    // example, a field texts3 holding 12 plus an address x give
                                    // "[arr==texts3==12, …, arr==addrss1==x]". usid is "0" when no
                                    // login was stored.
                                    todb(arr.toString(), sharedPreferences.getString("usid", "0"), "1", "1");
                                    // The title and page 3 are hidden while the request runs. todb
                                    // shows them again if parsing or the network fails.
                                    title_o.setVisibility(View.GONE);
                                form_view_3.setVisibility(View.GONE);

                                }
                            }
                        };


                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("از ثبت اطلاعات اطمینان دارید").setPositiveButton("بله", o2)
                                .setNegativeButton("خیر", o2).show();
                }
            });

        // Both the disabled and the enabled state map to white, so the generated radio buttons
        // stay white whatever their state.
        final int[][] states = new int[][] {
                new int[] {-android.R.attr.state_enabled}, // disabled
                new int[] {android.R.attr.state_enabled} // enabled
        };

        final int[] colors = new int[] {
                Color.WHITE,
                Color.WHITE
        };

        colorStateList = new ColorStateList(states, colors);

        // Id "0" reply: adds one radio button per returned item to radg. It uses colorStateList,
        // which is built just above.
        loadSpinnerData("typ1", "0", "0");

        final RadioGroup cmgroup = view.findViewById(R.id.cmgroup);
        // This local shadows the field but finds the same radg view. Any pick in it reveals the
        // confirm button.
        RadioGroup radioGroup = view.findViewById(R.id.radg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                btnok.setVisibility(View.VISIBLE);
                }
            });

        btnLogin2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // btnLogin2 is only made visible when the top-level pick matches the
                // industrial-unit label, so this page path belongs to that choice.
                form_view_1.setVisibility(View.GONE);
                form_view_2.setVisibility(View.VISIBLE);
                title_o.setText("لطفا محل استقرار را انتخاب کنید :");
            }
        });

        // btnLogin3 appears after any pick in cmgroup, so page 3 is reachable only once a location
        // kind is chosen.
        btnLogin3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                form_view_1.setVisibility(View.GONE);
                form_view_2.setVisibility(View.GONE);
                form_view_3.setVisibility(View.VISIBLE);
                title_o.setText("لطفا گروه صنعتی را انتخاب کنید :");
            }
        });


        cmgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The checked button's label decides which location widgets show. The comparison is
            // exact text, so any label change breaks the match.
            RadioButton rb = group.findViewById(cmgroup.getCheckedRadioButtonId());

            if ("داخل شهرک و ناحیه".trim().contentEquals(rb.getText())) {
                showcm.setVisibility(View.VISIBLE);
                showaddress.setVisibility(View.GONE);

                // The showcm view is fetched again as a RadioGroup, so that layout element must be
                // a RadioGroup. This local shadows the outer cmgroup inside the nested listener.
                RadioGroup cmgroup = getView().findViewById(R.id.showcm);

                // setOnCheckedChangeListener keeps only one listener, so choosing this option
                // again replaces the nested listener instead of stacking another.
                cmgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Here cmgroup is the inner showcm group declared above, not the outer location
                // group.
                RadioButton rb1 = group.findViewById(cmgroup.getCheckedRadioButtonId());

              if ("شهرک ها".trim().contentEquals(rb1.getText())) {

                  cmspin1x.setVisibility(View.VISIBLE);
                  cmspin2x.setVisibility(View.GONE);

                  // The response handler for id "7" appends to cmspin1Items. A fresh list each
                  // time keeps the placeholder and names from doubling when this option is picked
                  // again.
                  cmspin1Items = new ArrayList<>();
                  // The field must point at this view before the id "7" reply arrives, because
                  // that branch sets the adapter through the field.
                  cmspin1 = getView().findViewById(R.id.cmspin1);
                  // The third argument "spin1" tells the id "7" branch to fill cmspin1Items and
                  // cmspin1 instead of the second list.
                  loadSpinnerData("typ7", "7","spin1");
                  // Selections need no handling here. Submit reads the chosen item directly from
                  // the view.
                  cmspin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                  @Override
                  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                  }

                   @Override
                   public void onNothingSelected(AdapterView<?> parent) {

                   }
                   });

             } else if ("نواحی صنعتی".trim().contentEquals(rb1.getText())) {

                     cmspin1x.setVisibility(View.GONE);
                     cmspin2x.setVisibility(View.VISIBLE);

                    // Same as above for the second list: "spin2" routes the response into
                    // cmspin2Items and cmspin2.
                    cmspin2Items = new ArrayList<>();
                    cmspin2 = getView().findViewById(R.id.cmspin2);
                    loadSpinnerData("typ7", "7","spin2");
                    cmspin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        }

                  @Override
                  public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }

               }
              });

               }
               else if ("خارج شهرک و ناحیه".trim().contentEquals(rb.getText())) {
                // Picking the outside option hides both area spinners. Submit still reads them,
                // though, so a selection made earlier is still sent.
                showcm.setVisibility(View.GONE);
                showaddress.setVisibility(View.VISIBLE);
                cmspin1x.setVisibility(View.GONE);
                cmspin2x.setVisibility(View.GONE);

               }

                    // Reached for every label, including unmatched ones, so any pick in cmgroup
                    // reveals the button to page 3.
                    btnLogin3.setVisibility(View.VISIBLE);
           }
        });

        spinnerItems = new ArrayList<>();
        // The id "1" reply binds its adapter to whatever this field holds when it arrives, and
        // this assignment makes that parent0.
        spinner = view.findViewById(R.id.parent0);
        loadSpinnerData("typ2", "1","0");
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selecteditem = spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString();
        // Setting the adapter makes the spinner report position 0, the placeholder. That report is
        // skipped here, so no request fires until a real pick.
        if (!(selecteditem.equals("--انتخاب--"))) {


        // Clearing all three levels removes fields from an earlier pick. Otherwise submit would
        // also collect their tags.
        if ( val_1.getChildCount() > 0)  val_1.removeAllViews();
        if ( val_2.getChildCount() > 0)  val_2.removeAllViews();
        if ( val_3.getChildCount() > 0)  val_3.removeAllViews();

        // stringCompare returns 0 only for identical strings. The industrial-unit choice goes on
        // through the page buttons, and every other choice can be confirmed directly.
        if (stringCompare(selecteditem, "واحد صنعتی")==0) {
        btnLogin2.setVisibility(View.VISIBLE);
        btnok.setVisibility(View.GONE);
        }
        else  {
        btnok.setVisibility(View.VISIBLE);
        btnLogin2.setVisibility(View.GONE);

        }

        // The selected name is posted as spin. The id "2" reply then calls newcontent with "t1"
        // and the server's result and cmid.
        loadSpinnerData("typ3", "2",selecteditem);

        }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        });
         return view;

    }

    /**
     * Compares two strings by UTF-16 char codes, and by length when one string is a prefix of the
     * other. Returns negative, zero or positive.
     */
    public static int stringCompare(String str1, String str2)
{
        int l1 = str1.length();
        int l2 = str2.length();
        int lmin = Math.min(l1, l2);

    for (int i = 0; i < lmin; i++) {
        int str1_ch = str1.charAt(i);
        int str2_ch = str2.charAt(i);

    if (str1_ch != str2_ch) {
            // The first differing chars decide the result. For example, "b" against "a" returns 98
            // − 97 = 1.
            return str1_ch - str2_ch;
        }
      }

    // one string is a prefix of the other: compare by length
    if (l1 != l2) {
            // Here one string is a prefix of the other. For example, "ab" against "abc" returns 2
            // − 3 = −1.
            return l1 - l2;
        }

    else {
            return 0;
        }
}

    /**
     * Builds "35" followed by seven digits, each the length modulo 10 of one Build string; a BOARD
     * of length 12 gives 2. The UUID's two halves are the int hash codes of that string and of the
     * serial, widened to long.
     */
    public static String getUniquePsuedoID() {
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10);

        String serial = null;
        try {
            // Build.SERIAL is read through reflection. Any exception, including toString on a null
            // value, sends control to the fallback below.
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // With the fallback, the second half depends only on the constant "serial", so only
            // the build-derived digits vary between devices.
            serial = "serial";
        }

        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }


        /**
         * Posts the credentials as form fields. The reply either shows a message for a known
         * failure result or, on "oklogin", hands the returned usid to loggedIn.
         */
        public  void login(final String username, final String password, final String token,final String android_id){

        final String URL = "https://app-server.example/app/logincheck.php";
        RequestQueue requestqueue = AppServer.queue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
        new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
        // A reply can arrive after the fragment has left its activity. Returning here avoids using
        // a null context.
        if (getActivity() == null) return;

        try {
        JSONObject obj = new JSONObject(response);
        // "loginjson" holds a JSON string, so it is parsed a second time. usid is read before
        // result is checked, so a reply lacking usid goes to the catch whatever its result.
        JSONObject getdata = new JSONObject(obj.getString("loginjson"));
        String result= getdata.getString("result");
        String getuid= getdata.getString("usid");

        // A result value other than these four gives no feedback at all.
        if (result.equals("notregister")) {
        Toast.makeText(getActivity().getApplicationContext(), "هنور ثبت نام نکرده اید!", Toast.LENGTH_SHORT).show();
        } else if (result.equals("passwoordnot")) {
        Toast.makeText(getActivity().getApplicationContext(), "رمز عبور را اشتباه وارد کرده اید", Toast.LENGTH_SHORT).show();
        } else if (result.equals("offbyadmin")) {
        Toast.makeText(getActivity().getApplicationContext(), "حساب کاربری شما توسط مدیریت غیر فعال شده است", Toast.LENGTH_SHORT).show();
        }
        else if (result.equals("oklogin")) {
            loggedIn(getuid);
        }

        } catch (JSONException e) {
        Toast.makeText(getActivity().getApplicationContext(), "خطایی رخ داد مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
        Log.wtf("logdata", e.toString());
        }

        }
        }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        if (getActivity() == null) return;
        Toast.makeText(getActivity().getApplicationContext(), "اتصال برقرار نشد . مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
        }
        })
        {
        // Volley form-encodes this map as the POST body.
        @Override
        protected Map<String, String> getParams() {
        Map<String,String> params = new HashMap<String,String>();
        params.put("uscell",username);
        params.put("uspassword",password);
        params.put("token",token);
        params.put("androidid",android_id);
        return params;
        }
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "application/x-www-form-urlencoded");
        return params;
        }
        };
        requestqueue.add(stringRequest);
        }

        /** Stores the login under "islogin" and "usid" and opens MainActivity. */
        void loggedIn(String getuid) {
            // Both values are stored as strings; "islogin" holds the text "true", not a boolean.
            // commit writes synchronously before the next activity starts.
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString("islogin","true");
            editor.putString("usid",getuid);
            editor.commit();

         Intent login=new Intent(getActivity().getApplicationContext(),MainActivity.class);
         startActivity(login);
        }

        /**
         * Sets up the second or third level. It fills the nested spinner that newcontent just
         * added, then requests the next level on each real pick. Any region other than "r1" or
         * "r2" does nothing.
         */
        public  void  spinner1x(final String cmid,final String region)
        {

        if (region.equals("r1"))
        {
        spinner1Items = new ArrayList<>();
        // This finds the spinner that newcontent added to val_1 with this id just before calling
        // here. The id "3" reply sets its adapter through this field.
        spinner1 = getView().findViewById(R.id.reservedNamedId);
        // spinner1Items was recreated just above, because the id "3" reply appends to it.
        loadSpinnerData("tx", "3", cmid);
        final LinearLayout val_2 = getView().findViewById(R.id.val_2);
        final LinearLayout val_3 = getView().findViewById(R.id.val_3);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selecteditem1 = spinner1.getItemAtPosition(spinner1.getSelectedItemPosition()).toString();
        if (!(selecteditem1.equals("--انتخاب--"))) {

        // val_1 holds this spinner, so only the deeper levels are cleared. The id "4" reply leads
        // to newcontent with "t2".
        if ( val_2.getChildCount() > 0)  val_2.removeAllViews();
        if ( val_3.getChildCount() > 0)  val_3.removeAllViews();
        loadSpinnerData("typ4", "4",selecteditem1);
        }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        });

        }
        else if (region.equals("r2"))
        {
        spinner2Items = new ArrayList<>();
        // This is the spinner that newcontent placed in val_2 for the second level. The id "5"
        // reply fills it from spinner2Items.
        spinner2 = getView().findViewById(R.id.reservedNamedId2);
        loadSpinnerData("tx2", "5", cmid);
        final LinearLayout val_2 = getView().findViewById(R.id.val_2);
        final LinearLayout val_3 = getView().findViewById(R.id.val_3);

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selecteditem1 = spinner2.getItemAtPosition(spinner2.getSelectedItemPosition()).toString();
        if (!(selecteditem1.equals("--انتخاب--"))) {

        // Only val_3 is cleared, because val_2 holds this spinner. The id "6" reply leads to
        // newcontent with "t3".
        if ( val_3.getChildCount() > 0)  val_3.removeAllViews();
        loadSpinnerData("typ6", "6",selecteditem1);
        }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        });
        }
        }




    /**
     * id decides how the reply is used. "0" adds radio buttons. "1", "3", "5" and "7" fill a
     * spinner list. "2", "4" and "6" forward result and cmid to newcontent as "t1", "t2" and "t3".
     * The target list (spinnerItems, spinner1Items, spinner2Items, cmspin1Items or cmspin2Items)
     * must be created by the caller before the reply arrives. Malformed JSON and network errors
     * show a message.
     */
    public  void  loadSpinnerData(final String typ,final String id,final  String spin) {


                final String URL = "https://app-server.example/app/list_forms.php";
        RequestQueue requestqueue= AppServer.queue(getActivity().getApplicationContext());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
        new Response.Listener<String>() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onResponse(String response) {
        // Same guard as in login: after detach there is no context for views or toasts.
        if (getActivity() == null) return;

        try {
        // Buttons are appended each time, so a second id "0" reply would add the options again.
        // The "rad" tag is not read by the submit handler, which goes by the checked id.
        if (id.equals("0")) {
        JSONObject obj = new JSONObject(response);
        JSONArray listpru = new JSONArray(obj.getString("listpru"));
        for (int l = 0; l < listpru.length(); l++) {
        JSONObject c = listpru.getJSONObject(l);
        String pruname = c.getString("pruname");
        String vlid = c.getString("id");

        RadioButton btn = new RadioButton(getActivity().getApplicationContext());
        btn.setText(pruname);
        // setButtonTintList needs API 21, which is why the handler carries the LOLLIPOP
        // annotation.
        btn.setButtonTintList(colorStateList);
        btn.setTextColor(colorStateList);
        btn.setTag("rad" + vlid);
        radioGroup.addView(btn);
    }
        }

        else if (id.equals("1"))
        {
        JSONObject obj = new JSONObject(response);
        JSONArray listpru = new JSONArray(obj.getString("listpru"));

        // The placeholder is always added first, so position 0 is the entry that every selection
        // listener skips.
        spinnerItems.add("--انتخاب--");
        for (int i = 0; i < listpru.length(); i++) {
        JSONObject c = listpru.getJSONObject(i);
        String pruname = c.getString("pruname");
        String vlid = c.getString("id");
        spinnerItems.add(pruname);
        }
        // A new adapter replaces the old one, so the spinner shows exactly the current list.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, spinnerItems);
        spinner.setAdapter(adapter);
        }
        else if (id.equals("2"))
        {
        JSONObject obj = new JSONObject(response);
        // In the branches that forward to newcontent, listpru is a single object holding result
        // and cmid, not an array. Each of them hands on only those two values.
        JSONObject listpru = new JSONObject(obj.getString("listpru"));
        String valid= listpru.getString("result");
        String usid= listpru.getString("cmid");
        newcontent("t1",valid,usid);

        }

        else if (id.equals("3"))
        {

        JSONObject obj = new JSONObject(response);
        JSONArray listpru = new JSONArray(obj.getString("listpru"));

        spinner1Items.add("--انتخاب--");
        for (int i = 0; i < listpru.length(); i++) {
        JSONObject c = listpru.getJSONObject(i);
        String pruname = c.getString("pruname");
        String vlid = c.getString("id");
        spinner1Items.add(pruname);
        }
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, spinner1Items);
        spinner1.setAdapter(adapter);

        }

        else if (id.equals("4"))
        {
        JSONObject obj = new JSONObject(response);
        JSONObject listpru = new JSONObject(obj.getString("listpru"));
        String valid= listpru.getString("result");
        String usid= listpru.getString("cmid");

        newcontent("t2",valid,usid);
        }

        else if (id.equals("5"))
        {

        JSONObject obj = new JSONObject(response);
        JSONArray listpru = new JSONArray(obj.getString("listpru"));

        spinner2Items.add("--انتخاب--");
        for (int i = 0; i < listpru.length(); i++) {
        JSONObject c = listpru.getJSONObject(i);
        String pruname = c.getString("pruname");
        String vlid = c.getString("id");
        spinner2Items.add(pruname);
        }
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, spinner2Items);
        spinner2.setAdapter(adapter);

        }

        else if (id.equals("6"))
        {

        JSONObject obj = new JSONObject(response);
        JSONObject listpru = new JSONObject(obj.getString("listpru"));
        String valid= listpru.getString("result");
        String usid= listpru.getString("cmid");

        newcontent("t3",valid,usid);
        }

        else if (id.equals("7"))
        {
        JSONObject obj = new JSONObject(response);
        JSONArray listpru = new JSONArray(obj.getString("listpru"));

        // A spin value other than "spin1" or "spin2" parses the reply but changes nothing.
        if (spin.equals("spin1"))
        {
        cmspin1Items.add("--انتخاب--");
        for (int i = 0; i < listpru.length(); i++) {
        JSONObject c = listpru.getJSONObject(i);
        String pruname = c.getString("pruname");
        String vlid = c.getString("id");
        cmspin1Items.add(pruname);
        }
        ArrayAdapter adapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, cmspin1Items);
        cmspin1.setAdapter(adapter1);
        }
        else  if (spin.equals("spin2"))
        {

                cmspin2Items.add("--انتخاب--");
        for (int i = 0; i < listpru.length(); i++) {
        JSONObject c = listpru.getJSONObject(i);
        String pruname = c.getString("pruname");
        String vlid = c.getString("id");
        cmspin2Items.add(pruname);
        }
        ArrayAdapter adapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, cmspin2Items);
        cmspin2.setAdapter(adapter1);
        }
        }


        }
    catch (JSONException e) {
        Toast.makeText(getActivity().getApplicationContext(), "خطایی رخ داد مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
    }
    }
    }, new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError error) {
        if (getActivity() == null) return;
        Toast.makeText(getActivity().getApplicationContext(), "اتصال برقرار نشد . مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
    }
    }) {
    @Override
    protected Map<String, String> getParams() {
    Map<String,String> params = new HashMap<String,String>();
    // id is sent along with typ and spin, so the server sees which branch will handle its reply.
    params.put("typ",typ);
    params.put("id",id);
    params.put("spin",spin);
    return params;
    }
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
    Map<String, String> params = new HashMap<String, String>();
    params.put("Content-Type", "application/x-www-form-urlencoded");
    return params;
    }
    };
    requestqueue.add(stringRequest);
    }




    /**
     * Adds the fields for one level. For "t1", "t2" and "t3" it uses val_1, val_2 and val_3. With
     * res "val1" it adds a label and a text field per item; with "val2" it adds a nested spinner
     * and calls spinner1x.
     */
    public  void  newcontent(final String typ, final String res, final String spin) {
        final String URL = "https://app-server.example/app/list_forms.php";
        RequestQueue requestqueue = AppServer.queue(getActivity().getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @SuppressLint("ResourceAsColor")
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;

                        try {

                            if (typ.equals("t1")) {
                                if (res.equals("val1")) {



                                    JSONObject obj = new JSONObject(response);
                                    JSONArray listpru = new JSONArray(obj.getString("listpru"));
                                    // Fields are appended without clearing here. The selection
                                    // handler that started this chain has already emptied the
                                    // container.
                                    final LinearLayout layout = getView().findViewById(R.id.val_1);

                                    for (int i = 0; i < listpru.length(); i++) {
                                        JSONObject c = listpru.getJSONObject(i);
                                        final String pruname = c.getString("pruname");
                                        final String vlid = c.getString("id");

                                        TextView myTextView = new TextView(getActivity().getApplicationContext());
                                        myTextView.setText(pruname);
                                        myTextView.setTextColor(Color.WHITE);
                                        myTextView.setPadding(0, 10, 0, 5);
                                        layout.addView(myTextView);

                                        EditText editText = new EditText(getActivity().getApplicationContext());
                                        editText.setHint(pruname);

                                        editText.setBackgroundResource(R.drawable.border_input);
                                        editText.setTextColor(Color.BLACK);
                                        editText.setPadding(0, 7, 10, 7);
                                        // Only first-level fields get an id, computed as
                                        // R.id.textf1 plus vlid, so server id 4 gives R.id.textf1
                                        // + 4. vlid must parse as an integer, because
                                        // NumberFormatException is not handled by the
                                        // JSONException catch.
                                        editText.setId((Integer.valueOf(vlid) + R.id.textf1));
                                        // The submit handler finds fields through this tag and
                                        // sends the text as "arr==texts<id>==<text>".
                                        editText.setTag("texts" + vlid);

                                        layout.addView(editText);
                                    }
                                }
                                else if (res.equals("val2")) {
                                    JSONObject obj = new JSONObject(response);
                                    JSONObject listpru = new JSONObject(obj.getString("listpru"));
                                    String valid = listpru.getString("result");
                                    String usid = listpru.getString("cmid");

                                    final LinearLayout layout = getView().findViewById(R.id.val_1);

                                    Spinner spinner = new Spinner(getActivity().getApplicationContext());

                                    spinner.setBackgroundResource(R.drawable.border_input);
                                    spinner.setPadding(5, 5, 5, 5);
                                    spinner.setPopupBackgroundResource(R.color.colorWhite);
                                    // spinner1x looks this spinner up by this id, and submit reads
                                    // it by its tag. It must be added to the layout before
                                    // spinner1x runs.
                                    spinner.setId(R.id.reservedNamedId);
                                    spinner.setTag("spinnername1");
                                    layout.addView(spinner);
                                    // The cmid from this reply becomes the spin value of the id
                                    // "3" request that fills this spinner.
                                    spinner1x(usid, "r1");
                                }

                            }
                            else if (typ.equals("t2")) {
                                if (res.equals("val1")) {
                                    JSONObject obj = new JSONObject(response);
                                    JSONArray listpru = new JSONArray(obj.getString("listpru"));
                                    final LinearLayout layout = getView().findViewById(R.id.val_2);

                                    for (int i = 0; i < listpru.length(); i++) {
                                        JSONObject c = listpru.getJSONObject(i);
                                        final String pruname = c.getString("pruname");
                                        final String vlid = c.getString("id");

                                        TextView myTextView = new TextView(getActivity().getApplicationContext());
                                        myTextView.setText(pruname);
                                        myTextView.setTextColor(Color.WHITE);
                                        myTextView.setPadding(0, 10, 0, 5);
                                        layout.addView(myTextView);

                                        EditText editText = new EditText(getActivity().getApplicationContext());
                                        editText.setHint(pruname);

                                        editText.setBackgroundResource(R.drawable.border_input);
                                        editText.setTextColor(Color.BLACK);
                                        editText.setPadding(5, 7, 10, 7);
                                        // Fields at this level get only a tag, with no id. The
                                        // submit scan by tag still finds them.
                                        editText.setTag("texts" + vlid);

                                        layout.addView(editText);
                                    }

                                } else if (res.equals("val2")) {
                                    JSONObject obj = new JSONObject(response);
                                    JSONObject listpru = new JSONObject(obj.getString("listpru"));
                                    String valid = listpru.getString("result");
                                    String usid = listpru.getString("cmid");

                                    final LinearLayout layout = getView().findViewById(R.id.val_2);

                                    Spinner spinner = new Spinner(getActivity().getApplicationContext());

                                    spinner.setBackgroundResource(R.drawable.border_input);
                                    spinner.setPadding(5, 5, 5, 5);
                                    spinner.setPopupBackgroundResource(R.color.colorWhite);
                                    // spinner1x finds this second-level spinner by this id for
                                    // region "r2".
                                    spinner.setId(R.id.reservedNamedId2);
                                    spinner.setTag("spinnername2");
                                    layout.addView(spinner);
                                    spinner1x(usid, "r2");


                                }
                            }

                            else if (typ.equals("t3")) {

                                Log.i("sssssssss:",typ+res+spin);

                                // The third level has no "val2" branch, so it never adds a
                                // spinner. Any res other than "val1" adds nothing.
                                if (res.equals("val1")) {

                                    JSONObject obj = new JSONObject(response);
                                    JSONArray listpru = new JSONArray(obj.getString("listpru"));
                                    LinearLayout layout = getView().findViewById(R.id.val_3);

                                    for (int i = 0; i < listpru.length(); i++) {
                                        JSONObject c = listpru.getJSONObject(i);
                                        final String pruname = c.getString("pruname");
                                        final String vlid = c.getString("id");

                                        TextView myTextView = new TextView(getActivity().getApplicationContext());
                                        myTextView.setText(pruname);
                                        myTextView.setPadding(0, 10, 0, 5);
                                        layout.addView(myTextView);

                                        myTextView.setTextColor(Color.WHITE);

                                        EditText editText = new EditText(getActivity().getApplicationContext());
                                        editText.setHint(pruname);

                                        editText.setBackgroundResource(R.drawable.border_input);
                                        editText.setPadding(5, 7, 5, 7);
                                        editText.setTextColor(Color.BLACK);
                                        editText.setTag("texts" + vlid);

                                        layout.addView(editText);
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "خطایی رخ داد مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity().getApplicationContext(), "اتصال برقرار نشد . مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("typ", typ);
                // The server's result value is posted back as id, and the cmid as spin.
                params.put("id", res);
                params.put("spin", spin);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        requestqueue.add(stringRequest);
    }

    /**
     * Only arr and usid are posted. Only a result of "okkk" opens Noneok. Any other result leaves
     * the screen unchanged; a parse error or a network error shows a message and brings back the
     * views hidden on sending, so that the form can be sent once more.
     */
    public  void  todb(final String arr, final String usid, final String form, final String step) {
        final String URL = "https://app-server.example/app/getform.php";
        RequestQueue requestqueue = AppServer.queue(getActivity().getApplicationContext());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        try
                        {
                            // "getform" holds a JSON string, so it is parsed a second time.
                            JSONObject obj = new JSONObject(response);
                            JSONObject listpru = new JSONObject(obj.getString("getform"));
                            String valid= listpru.getString("result");

                                // Noneok opens only for "okkk". Any other result leaves title_o
                                // and page 3 hidden, as the submit handler left them.
                                if (valid.equals("okkk"))
                                    {
                                        Intent intent = new Intent(getActivity(), Noneok.class);
                                            startActivity(intent);

                                    }
                            }
                        catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "خطایی رخ داد مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                            // Shows the title again, which the confirm handler hid before sending.
                            getView().findViewById(R.id.title_o).setVisibility(View.VISIBLE);
                            // form_view_1 is gone only when the industrial unit was sent from its last page.
                            if (getView().findViewById(R.id.form_view_1).getVisibility() == View.GONE) getView().findViewById(R.id.form_view_3).setVisibility(View.VISIBLE);
                            }

                        }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity().getApplicationContext(), "اتصال برقرار نشد . مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                getView().findViewById(R.id.title_o).setVisibility(View.VISIBLE);
                // form_view_1 is gone only when the industrial unit was sent from its last page.
                if (getView().findViewById(R.id.form_view_1).getVisibility() == View.GONE) getView().findViewById(R.id.form_view_3).setVisibility(View.VISIBLE);
                }
            }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // arr is the bracketed, comma-separated list text built in the confirm handler.
                params.put("arr", arr);
                params.put("usid", usid);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
             };
        requestqueue.add(stringRequest);
    }
    }
