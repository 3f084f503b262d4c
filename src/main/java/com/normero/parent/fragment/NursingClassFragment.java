package com.normero.parent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normero.parent.R;
import com.normero.parent.config.Urls;

/**
 * 说明：看护班，显示门户网站的网页
 */
public class NursingClassFragment extends Fragment {

    /**
     * Public so MainActivity can ask whether the page has history before handing it the back key.
     */
    public WebView webView;

    public NursingClassFragment() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nursing_class, container, false);

        webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient of its own keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Urls.RESOURCE_URL_HEADER);

        return view;
    }

    /**
     * Goes back one page on the back key; returns true when it did.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

}
