package com.gartevio;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class LoadPref extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * get the article ID from the Intent (Bundle) and pass it to the
		 * following activity.
		 */
		addPreferencesFromResource(R.xml.prefs);
		Bundle extras = getIntent().getExtras();
		String articleID = extras.getString("articleID");
		Intent i = new Intent(LoadPref.this, LoginForm.class);
		i.putExtra("articleID", articleID);
		startActivity(i);
		finish();
	}
}
