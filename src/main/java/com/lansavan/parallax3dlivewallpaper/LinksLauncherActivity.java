/*
 * Activity that opens the "link" extra and finishes at once. Links starting with details?id= go to
 * AppConfig.openMarketLink, and any other link opens as a view intent in a new task.
 */
package com.lansavan.parallax3dlivewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import unnamed.AppConfig;

public class LinksLauncherActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String link = getIntent().getStringExtra("link");
		if (link.length() > 0) {
			if (link.startsWith("details?id=")) {
				AppConfig.openMarketLink(link,getApplicationContext());
			} else {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(i);
			}
		}
		// Finishes whether or not anything was launched, including when the link is empty.
		finish();
	}
}
