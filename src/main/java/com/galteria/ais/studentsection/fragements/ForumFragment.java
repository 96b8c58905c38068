package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.galteria.ais.R;
import com.galteria.ais.studentsection.StudentNavigationActivity;

/**
 * Forum page. The host sets loaded_url_str before the commit; the page and the links on it open
 * inside this screen.
 */
public class ForumFragment extends Fragment {
    public String loaded_url_str;

    public ForumFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentview = inflater.inflate(R.layout.fragment_forum, container, false);
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        WebView webview = parentview.findViewById(R.id.forum_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(loaded_url_str);
        return parentview;
    }
}
