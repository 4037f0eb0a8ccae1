package com.dorreria.holaapp.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.dorreria.holaapp.R;
import com.dorreria.holaapp.models.Content;

/**
 * Shows the Content of the "content" extra: its title in the action bar and its url in a web view.
 */
public class ActivityContent extends SherlockActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		Content content = (Content) getIntent().getSerializableExtra("content");
		getSupportActionBar().setTitle(content.getTitle());
		((WebView) findViewById(R.id.webView)).loadUrl(content.getUrl());
	}
}
