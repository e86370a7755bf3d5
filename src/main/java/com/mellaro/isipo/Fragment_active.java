/*
 * Reads the cell number passed in the "idy" argument and posts it with the typed code to
 * activecheck.php through the shared AppServer queue. On the server's "okactive" result it hands
 * the returned usid to loggedIn from Fragment_form1. Any other result, a reply it can't parse, or
 * a failed connection ends in a toast and leaves the screen as it was.
 */
package com.mellaro.isipo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Confirms a new account ("idy", its cell) with the code that the server sent by SMS; the right one logs in. */
public class Fragment_active extends Fragment_form1 {
    EditText code;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_active, container, false);
        // Fills the inherited sharedPreferences field from the "venusq" file, the same file the
        // list and send screens read "usid" from; this override does not call the parent's
        // onCreateView.
        sharedPreferences = getActivity().getSharedPreferences("venusq", Context.MODE_PRIVATE);
        // The cell number is read once here and captured by the click listener, so every press
        // sends the same number; getArguments() must be non-null or this line throws.
        final String uscell = getArguments().getString("idy");
        code = root.findViewById(R.id.code);
        Button btnActive = root.findViewById(R.id.btnActive);
        btnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read at click time, so each press sends whatever is typed then.
                active(uscell, code.getText().toString());
            }
        });
        return root;
    }

    public void active(final String uscell, final String activecode) {
        RequestQueue queue = AppServer.queue(getActivity());
        String url = "https://appserver.example/isipo/app/activecheck.php";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The fragment may have been detached before the answer arrived; with no
                        // activity there is no context for a toast, so the answer is dropped.
                        if (getActivity() == null) return;
                        try {
                            // The reply is a JSON object whose "activejson" value is itself JSON
                            // text, so it is parsed twice:
                            // {"activejson":"{\"result\":\"okactive\",\"usid\":\"7\"}"} logs in
                            // usid 7.
                            JSONObject json = new JSONObject(new JSONObject(response).getString("activejson"));
                            if (json.getString("result").equals("okactive")) {
                                loggedIn(json.getString("usid"));
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), "کد تاییدیه اشتباه است", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "خطایی رخ داد مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                            Log.wtf("logdata", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity().getApplicationContext(), "اتصال برقرار نشد . مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // Volley sends these entries as form fields of the POST body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uscell", uscell);
                params.put("code", activecode);
                return params;
            }
        };
        queue.add(postRequest);
    }
}
