package com.dorreria.holaapp.managers.Twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Twitter's authorization page from the intent's data. When the page goes on to the
 * callback URL, it finishes with the "oauth_verifier" extra that TwitterManager.onActivityResult
 * reads; back leaves it with RESULT_CANCELED and no data.
 */
public class TwitterAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        setContentView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (!url.startsWith(TwitterManager.CALLBACK_URL)) {
                    return false;
                }
                setResult(RESULT_OK, new Intent().putExtra("oauth_verifier", Uri.parse(url).getQueryParameter("oauth_verifier")));
                finish();
                return true;
            }
        });
        webView.loadUrl(getIntent().getDataString());
    }
}
