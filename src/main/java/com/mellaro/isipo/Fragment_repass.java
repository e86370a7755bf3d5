/*
 * Runs a two-step password reset keyed by the cell number. The first button posts the number with
 * "0" as the password field; an "ok" reply hides that button and shows the second button and the
 * rand field, whose text is then posted with the same number. An "okw" reply swaps in
 * Fragment_login, and three other result codes show toasts. Like the sign-up screen, it reads the
 * "islogin" flag from "venusq" and starts MainActivity when it is "true".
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_repass extends Fragment{
    EditText uscell,pass;
    TextView rand;
    Button btnLogin,btnLogin2;
    TextView updatep,regi;
    SharedPreferences sharedPreferences ;
    boolean islogin=false;
    private TextView txtData ;
    public Fragment_repass() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_repass, container, false);
        sharedPreferences = getActivity().getSharedPreferences("venusq", Context.MODE_PRIVATE );
        btnLogin2 = root.findViewById(R.id.btnLogin2);
        rand = root.findViewById(R.id.rand);

        // The code step stays hidden until the server answers the first request with "ok".
        btnLogin2.setVisibility(View.GONE);
        rand.setVisibility(View.GONE);

        // Same rule as the sign-up screen: only the exact string "true" means logged in.
        String islogins = sharedPreferences.getString("islogin", "0");

        if (islogins.equals("true")) {
            islogin = true;
        } else {
            islogin = false;
        }
        if (islogin) {
            // MainActivity is started while this view is still built and returned below.
            startActivity(new Intent(getActivity(), MainActivity.class));

        }

        uscell = root.findViewById(R.id.uscell);
        rand = root.findViewById(R.id.rand);

        btnLogin = root.findViewById(R.id.btnLogin);


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first step sends the literal "0" in the uspassword field; the server's
                // result decides whether the code step opens.
                repass(uscell.getText().toString(), "0");
            }
        });

        btnLogin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second step sends whatever is typed in rand as uspassword, without a length
                // or emptiness check.
                repass(uscell.getText().toString(), rand.getText().toString());
            }
        });

        return root;
    }


    /**
     * Posts the cell number and a code as form fields and returns at once; the reply drives which
     * views show or which screen follows.
     */
    public void repass(final String username, final String password) {
        RequestQueue queue = AppServer.queue(getActivity());
        String url = "https://appserver.example/isipo/app/repass.php";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Replies can come after the fragment is detached, when getActivity is
                        // null.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // As with sign-up, "loginjson" is a string holding a second JSON
                            // object that must be parsed again.
                            String loginjson = jsonObject.getString("loginjson");

                            JSONObject json = new JSONObject(loginjson);
                            String result = json.getString("result");
                            // The reply must carry "usid" as well as "result"; if it is absent,
                            // getString throws and the error toast shows instead of any branch.
                            String usid = json.getString("usid");



                            if (result.equals("notregister")) {
                                Toast.makeText(getActivity().getApplicationContext(), "هنور ثبت نام نکرده اید!", Toast.LENGTH_SHORT).show();

                            }
                            else if (result.equals("passwoordnot")) {
                                Toast.makeText(getActivity().getApplicationContext(), "کد را اشتباه وارد کرده اید", Toast.LENGTH_SHORT).show();

                            }
                            else if (result.equals("offbyadmin")) {
                                Toast.makeText(getActivity().getApplicationContext(), "حساب کاربری شما توسط مدیریت غیر فعال شده است", Toast.LENGTH_SHORT).show();

                            }  else if (result.equals("ok")) {
                                // Swaps the first button for the code step so the next tap sends
                                // the typed code instead of "0".
                                btnLogin.setVisibility(View.GONE);
                                btnLogin2.setVisibility(View.VISIBLE);
                                rand.setVisibility(View.VISIBLE);

                            }else if (result.equals("okw")) {
                                FragmentTransaction transaction = getFragmentManager().beginTransaction() ;
                                Fragment_login login = new Fragment_login();
                                transaction.replace(R.id.fragment_user,login);
                                transaction.addToBackStack(null);
                                // commitAllowingStateLoss avoids the IllegalStateException that
                                // commit throws if the activity has already saved its state.
                                transaction.commitAllowingStateLoss() ;
                                Toast.makeText(getActivity().getApplicationContext(), "رمز عبور جدید برای شما ارسال شد", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            // Reached on a body that is not JSON or lacks one of the keys read
                            // above.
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
                        // Volley reports network failures, timeouts and non-success HTTP statuses
                        // here.
                        Toast.makeText(getActivity().getApplicationContext(), "اتصال برقرار نشد . مجددا تلاش کنید", Toast.LENGTH_SHORT).show();

                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                // The form keys are uscell and uspassword, carrying the two method arguments in
                // that order.
                Map<String, String> params = new HashMap<String, String>();
                params.put("uscell", username);
                params.put("uspassword", password);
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
        // The request runs in the background and its listeners run on the main thread.
        queue.add(postRequest);
    }
}
