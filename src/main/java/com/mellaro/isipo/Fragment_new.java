/*
 * Sends one line of typed text to the server. The button's listener calls send with the usid read
 * from the "venusq" preferences and the field's text, and send posts them to url through the
 * shared AppServer queue. The answer's key value is parsed as a JSON object: result "ok" clears
 * the field and shows the success toast, while anything else, including a malformed answer, shows
 * the error toast. Subclasses set url, key, name and hint in their constructors, which run after
 * these initializers.
 */
package com.mellaro.isipo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

/**
 * Adds an item ("pru") of the account's own by name. Fragment_messagesend sends a message the
 * same way: the typed text goes to url as name, with "usid"; the answer's key holds result "ok".
 */
public class Fragment_new extends Fragment {
    String url = "https://app-server.example/app/addpru.php";
    String key = "addpru";
    String name = "pruname";
    String hint = "نام محصول";
    /**
     * Kept as a field so that the answer handler can clear it after a successful send.
     */
    EditText textin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new, container, false);
        // Read once when the view is created, with "0" when the preference is absent; a change to
        // the stored usid only takes effect once the view is rebuilt.
        final String usid = getActivity().getSharedPreferences("venusq", Context.MODE_PRIVATE).getString("usid", "0");
        textin = root.findViewById(R.id.textin);
        // The hint is set here, after the subclass constructor has run, so Fragment_messagesend's
        // hint shows rather than this class's.
        textin.setHint(hint);
        Button btnSend = root.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is taken at click time; an empty field is sent as an empty value.
                send(usid, textin.getText().toString());
            }
        });
        return root;
    }

    public void send(final String usid, final String text) {
        RequestQueue queue = AppServer.queue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        try {
                            // The reply carries a JSON object as text under key; with key
                            // "addpru", {"addpru":"{\"result\":\"ok\"}"} counts as success.
                            JSONObject json = new JSONObject(new JSONObject(response).getString(key));
                            if (json.getString("result").equals("ok")) {
                                // The field is cleared only on success, so the text stays for
                                // another try after any failure.
                                textin.setText("");
                                Toast.makeText(getActivity().getApplicationContext(), "با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), "خطایی رخ داد مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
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
            // name is the form field for the text: "pruname" here and "message" in
            // Fragment_messagesend.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("usid", usid);
                params.put(name, text);
                return params;
            }
        };
        queue.add(request);
    }
}
