package com.mellaro.isipo;

/** Sends a message from the account. */
public class Fragment_messagesend extends Fragment_new {

    public Fragment_messagesend() {
        url = "https://app-server.example/app/sendmessage.php";
        key = "sendmessage";
        name = "message";
        hint = "متن پیام";
    }
}
