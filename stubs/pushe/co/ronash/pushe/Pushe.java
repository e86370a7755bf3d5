// Stand-in for the Pushe push service (co.ronash.pushe.Pushe), which can't be had here.
// It has only the two members that the app calls; getPusheId gives this device one stable id.
package co.ronash.pushe;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Pushe {

    public static void initialize(Context context, boolean showDialog) {
        getPusheId(context);
    }

    public static String getPusheId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pushe", Context.MODE_PRIVATE);
        String id = preferences.getString("pushid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("pushid", id).commit();
        }
        return id;
    }
}
