package com.mellaro.isipo;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The queue that every request of the app goes through. Unset, the addresses stay as written;
 * the system property "isipo.server" (for instance http://127.0.0.1:8080) replaces the scheme and
 * host of each, so http://app-server.example/app/x.php reaches http://127.0.0.1:8080/app/x.php.
 */
public class AppServer {

    public static RequestQueue queue(Context context) {
        final String server = System.getProperty("isipo.server");
        return Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
            }
        }));
    }
}
