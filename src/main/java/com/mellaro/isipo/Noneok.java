/*
 * Waiting screen shown when the server's check answers nook. It displays a fixed HTML notice and
 * offers two buttons: one sends the user to the device home screen, and the other starts
 * MainActivity again so the same server check runs anew. Nothing here changes stored login state.
 */
package com.mellaro.isipo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Noneok extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noneok);

        LinearLayout  sendb=findViewById(R.id.form4);
        TextView textView=findViewById(R.id.textiam);

        Button logout=findViewById(R.id.logout);
        Button reload=findViewById(R.id.reloadc);

        // API 24 added the flags overload of Html.fromHtml, and older versions use the deprecated
        // one-argument form; the br tags make the line breaks, because HTML parsing folds the
        // newline characters into spaces.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml("اطلاعات شما دریافت شد" +
                    "\n" +
                    "<br>\n" +
                    "بعد از تایید توسط شرکت شهرک های صنعتی استان گلستان دسترسی شما به اپلیکیشن میسر خواهد شد" +
                    "\n" +
                    "<br>\n" +
                    "این فرایند ممکن است تا 72 ساعت زمان ببرد" +
                    "\n" +
                    "<br>\n" +
                    "از صبر و همکاری شما کمال تشکر را داریم" +
                    "\n", Html.FROM_HTML_MODE_COMPACT));
        } else {
            //noinspection deprecation
            textView.setText(Html.fromHtml("اطلاعات شما دریافت شد" +
                    "\n" +
                    "<br>\n" +
                    "بعد از تایید توسط شرکت شهرک های صنعتی استان گلستان دسترسی شما به اپلیکیشن میسر خواهد شد" +
                    "\n" +
                    "<br>\n" +
                    "این فرایند ممکن است تا 72 ساعت زمان ببرد" +
                    "\n" +
                    "<br>\n" +
                    "از صبر و همکاری شما کمال تشکر را داریم" +
                    "\n"));
        }

        // Leaves the app via a HOME intent without clearing preferences, so the next launch still
        // counts as signed in.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new MainActivity repeats userwho; this screen is not finished and stays in the
                // back stack.
                Intent exs=new Intent(Noneok.this,MainActivity.class);
                startActivity(exs);
            }
        });


    }
}
