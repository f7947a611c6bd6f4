package com.dortedex.Nohay.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The launcher. It opens AuthorView, or, when a push notification names a new app in
 * "newAppName", that app's store page.
 */
public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String newAppName = getIntent().getStringExtra("newAppName");
		if (newAppName != null && !newAppName.equals("")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + newAppName));
			startActivity(intent);
		} else {
			startActivity(new Intent(this, AuthorView.class));
		}
		finish();
	}
}
