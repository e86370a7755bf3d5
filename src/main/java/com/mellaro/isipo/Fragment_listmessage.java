package com.mellaro.isipo;

/** The messages that the account has sent. */
public class Fragment_listmessage extends Fragment_listpru {

    public Fragment_listmessage() {
        url = "https://app-server.example/app/list_message.php";
        key = "listmessage";
        fields = new String[] {"message"};
        title = "پیام های من";
    }
}
