/*
 * Builds a titled list screen from a server answer. onCreateView sets the title and posts params
 * to url through the shared AppServer queue; when the answer comes, it appends one white TextView
 * per array item to R.id.listitems. Subclasses change url, key, fields, title and params in their
 * constructors, which run after these field initializers, so their values win. A failed connection
 * shows a toast; an answer that can't be parsed is only logged.
 */
package com.mellaro.isipo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account's own items ("pru"). Fragment_news and Fragment_listmessage list theirs the same
 * way: each posts params (with "usid") to url and shows the fields of every item in the key array.
 */
public class Fragment_listpru extends Fragment {
    String url = "https://app-server.example/app/list_pru.php";
    String key = "listpru";
    String[] fields = {"pruname"};
    String title = "محصولات من";
    /**
     * One map per fragment instance, reused for every request it makes; getParams returns this
     * same object, so whatever it holds when Volley asks for it is what gets sent.
     */
    Map<String, String> params = new HashMap<String, String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, container, false);
        // Put on every view creation, so the entry holds the currently stored usid, or "0" when
        // the preference is absent.
        params.put("usid", getActivity().getSharedPreferences("venusq", Context.MODE_PRIVATE).getString("usid", "0"));
        ((TextView) root.findViewById(R.id.listtitle)).setText(title);
        final LinearLayout items = root.findViewById(R.id.listitems);

        RequestQueue queue = AppServer.queue(getActivity());
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        try {
                            // The value under key is read as text and parsed as a JSON array of
                            // objects.
                            JSONArray list = new JSONArray(new JSONObject(response).getString(key));
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject c = list.getJSONObject(i);
                                // Each item becomes one line per field, joined by newlines: with
                                // fields {"newsname","newstext"}, the item
                                // {"newsname":"A","newstext":"B"} shows "A\nB". fields[0] is read
                                // unconditionally, so fields must not be empty.
                                String text = c.getString(fields[0]);
                                for (int f = 1; f < fields.length; f++) {
                                    text += "\n" + c.getString(fields[f]);
                                }
                                TextView item = new TextView(getActivity());
                                item.setText(text);
                                item.setTextColor(Color.WHITE);
                                item.setPadding(0, 10, 0, 10);
                                // Items are appended in the array's order after whatever the
                                // layout already holds in listitems.
                                items.addView(item);
                            }
                        } catch (JSONException e) {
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
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        queue.add(request);
        return root;
    }
}
