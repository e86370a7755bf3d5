/*
 * Builds the sign-up screen and sends its form to the server. On creation it reads the "islogin"
 * flag from the "venusq" preferences and starts MainActivity when the flag is "true", fills a
 * two-entry spinner, and wires two taps: one checks field lengths and calls register, the other
 * swaps in Fragment_login. register posts the four values; the reply holds a nested JSON object
 * whose "result" picks a toast or, on "okregister", swaps in Fragment_active with the cell number.
 * Reply handlers run later on the main thread and bail out if the fragment has lost its activity.
 */
package com.mellaro.isipo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_register extends Fragment  {

    EditText usname,usemail,uscell;
    Button btnReg;
    Button loginx;
    boolean islogin=false;
    SharedPreferences sharedPreferences;
    Spinner spinnerx ;
    ArrayList<String> CountryName ;
    public Fragment_register() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register, container, false);
        // The same "venusq" store is read by Fragment_repass, so both screens see the same login
        // flag.
        sharedPreferences = getActivity().getSharedPreferences("venusq", Context.MODE_PRIVATE );
        usname = root.findViewById(R.id.usname);
        usemail = root.findViewById(R.id.usemail);
        uscell = root.findViewById(R.id.uscell);

        btnReg = root.findViewById(R.id.btnReg);

        // The flag is stored as a string and only the exact text "true" counts as logged in; a
        // missing key yields "0" and so false.
        String islogins = sharedPreferences.getString("islogin", "0");
        if (islogins.equals("true")) {
            islogin = true;
        } else {
            islogin = false;
        }
        if (islogin) {
            // MainActivity is started but nothing here finishes or returns, so the rest of this
            // view is still built and returned.
            startActivity(new Intent(getActivity(), MainActivity.class));

        }
        // The click listener below captures this local Spinner when it reads the chosen entry.
        Spinner spinnerx = root.findViewById(R.id.country_Name);

        // The spinner holds two fixed entries, and the text of the chosen one is sent to the
        // server as "jensiat".
        List<String> list = new ArrayList<String>();
                list.add("مرد");
                list.add("زن");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerx.setAdapter(dataAdapter);


        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only lengths are checked, not content: the cell field must hold exactly 11
                // characters and usemail exactly 10, cell first, so one click shows at most one
                // toast. The name field is not checked and may be empty.
                if(uscell.getText().length()!=11){
                    Toast.makeText(getActivity(), "لطفا شماره موبایل را صحیح وارد نمایید.", Toast.LENGTH_SHORT).show();

                }else if(usemail.getText().length()!=10){
                    Toast.makeText(getActivity(), "لطفا کد ملی را صحیح وارد نمایید.", Toast.LENGTH_SHORT).show();

                } else {
                    // getSelectedItem is not null here because the adapter always has its two
                    // entries and a spinner selects the first by default.
                    register(usname.getText().toString(), usemail.getText().toString(), uscell.getText().toString(),spinnerx.getSelectedItem().toString());
                }

            }
        });

        TextView btnLog = root.findViewById(R.id.btnLog);
        btnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment_login login = new Fragment_login() ;
                // The login screen replaces this one in the fragment_user container, and the
                // back-stack entry lets Back return to registration.
                FragmentTransaction transaction = getFragmentManager().beginTransaction() ;
                transaction.replace(R.id.fragment_user,login);
                transaction.addToBackStack(null);
                transaction.commit() ;
            }
        });



        return root;

    }



    /**
     * Sends the sign-up fields as a form POST and returns at once; the outcome arrives later in
     * one of the two listeners below. It must be called while attached, since getActivity supplies
     * the queue's context.
     */
    public void register(final String usnamey, final String usemaily, final String uscelly,final String jensiat) {
        RequestQueue queue = AppServer.queue(getActivity());
        String url = "https://appserver.example/isipo/app/registercheck.php";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response2) {
                        // The reply can arrive after the fragment is detached; getActivity is then
                        // null and every line below would fail.
                        if (getActivity() == null) return;

                        try {
                            JSONObject jsonObject = new JSONObject(response2);
                            // The body nests a JSON object inside a string, for example
                            // {"regjson":"{\"result\":\"okregister\"}"}, so it is parsed twice.
                            String regjson = jsonObject.getString("regjson");

                            JSONObject json = new JSONObject(regjson);

                            String result = json.getString("result");
                            // A result matching none of the three branches shows nothing and
                            // leaves the screen as it is.
                            if (result.equals("dupuscell")) {
                                Toast.makeText(getActivity().getApplicationContext(), "شماره تماس تکراری است", Toast.LENGTH_SHORT).show();

                            } else if (result.equals("dumemail")) {
                                Toast.makeText(getActivity().getApplicationContext(), "کد ملی تکراری است", Toast.LENGTH_SHORT).show();

                            } else if (result.equals("okregister")) {
                                Fragment active = new Fragment_active();
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                                Bundle bundle = new Bundle();
                                // Fragment_active receives the cell number under the key "idy".
                                bundle.putString("idy", uscelly);
                                active.setArguments(bundle);

                                transaction.setCustomAnimations(R.anim.up,  R.anim.up2);
                                transaction.replace(R.id.fragment_user, active);
                                transaction.addToBackStack(null);
                                // commitAllowingStateLoss is used because this callback may run
                                // after the activity saved its state, where plain commit throws
                                // IllegalStateException.
                                transaction.commitAllowingStateLoss();



                                Toast.makeText(getActivity().getApplicationContext(), "ثبت نام موفقیت آمیز بود لطفا کد تاییدیه را وارد نمایید", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            // Reached when the body is not JSON or a "regjson" or "result" key is
                            // missing.
                            Toast.makeText(getActivity().getApplicationContext(), "خطایی رخ داد مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                            Log.wtf("logdata",e.toString());
                        }


                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        // Volley calls this on network failure, timeout or a non-success HTTP
                        // status.
                        Toast.makeText(getActivity().getApplicationContext(), "اتصال برقرار نشد . مجددا تلاش کنید", Toast.LENGTH_SHORT).show();

                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley form-encodes these fields into the request body; the keys are the names
                // the server reads.
                Map<String, String> params = new HashMap<String, String>();
                params.put("usname", usnamey);
                params.put("usemail", usemaily);
                params.put("uscell", uscelly);
                params.put("jensiat", jensiat);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        // The queue runs the request in the background and delivers the listeners' calls on the
        // main thread.
        queue.add(postRequest);
    }







}
