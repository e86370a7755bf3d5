/*
 * Reuses Fragment_listpru's request and rendering and changes only its settings. The constructor
 * selects list_news.php, two text fields per item and id "0", and onCreateView swaps in the
 * category's id and title from the arguments before the parent builds the screen.
 */
package com.mellaro.isipo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** All the news ("id" "0"), or those of the category "id", titled "catname", when it has arguments. */
public class Fragment_news extends Fragment_listpru {

    public Fragment_news() {
        url = "https://app-server.example/app/list_news.php";
        key = "listnews";
        fields = new String[] {"newsname", "newstext"};
        title = "همه اخبار";
        params.put("id", "0");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This has to come before super.onCreateView, which reads title for the heading and queues
        // the request with params.
        if (getArguments() != null) {
            params.put("id", getArguments().getString("id"));
            title = getArguments().getString("catname");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
