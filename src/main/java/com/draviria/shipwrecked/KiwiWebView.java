package com.draviria.shipwrecked;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-game web view: shows the page named by the "kiwi_url" extra (AndroidUtils.launchUriInGame).
 * Links open in the same view; back closes it.
 */
public class KiwiWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kiwi_web_view);
		WebView webView = (WebView) findViewById(R.id.kiwi_webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("kiwi_url"));
	}
}
