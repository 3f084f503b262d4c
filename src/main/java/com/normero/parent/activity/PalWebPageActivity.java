package com.normero.parent.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normero.android.devlib.ui.activity.BaseActivity;
import com.normero.parent.R;
import com.normero.parent.config.Urls;
import com.normero.parent.widget.NavibarBack;

/**
 * 育儿伙伴的网页: shows the pal's link_file (the "URL" extra, a server path) in a WebView.
 */
public class PalWebPageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pal_web_page);
		new NavibarBack(me).setTitle("育儿伙伴");

		WebView webView = (WebView) findViewById(R.id.wv_pal_page);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links and redirects stay in this WebView instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Urls.RESOURCE_URL_HEADER + getIntent().getStringExtra("URL"));
	}
}
