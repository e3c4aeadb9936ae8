/*
 * Click handler that finishes the activity it was built with.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
