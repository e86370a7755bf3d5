package com.mellaro.isipo;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The one request queue that every request of the app goes through, made on first use. Unset, the
 * addresses stay as written; the system property "isipo.server" (for instance
 * http://127.0.0.1:8080) replaces the scheme and host of each, so
 * https://app-server.example/app/x.php reaches http://127.0.0.1:8080/app/x.php.
 */
public class AppServer {

    private static RequestQueue queue;

    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    String server = System.getProperty("isipo.server");
                    return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
                }
            }));
        }
        return queue;
    }
}
