/*
 * A screen that is only a dialog. Rate sends the user to this app's own store page, Later just
 * closes the dialog, and any dismissal finishes the activity.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selvoro.util.QualityAssurance;
import com.selvoro.util.Store;

/**
 * Asks for a rating; Rate opens the app's store page.
 */
public class Rating extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.rating_title);
		builder.setMessage(R.string.rating_text);
		builder.setPositiveButton(R.string.rating_btn_rate, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Builds the store link from this app's own package name with the tag "Rating".
				// The intent starts only when some activity can take it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Store.getProductLink(getPackageName(), "Rating")));
				if (QualityAssurance.isIntentAvailable(Rating.this, intent)) {
					startActivity(intent);
				}
			}
		});
		builder.setNegativeButton(R.string.rating_btn_later, null);
		// Either button or back dismisses the dialog, so this is the one place the activity
		// finishes. Without it, an empty activity would stay behind the closed dialog.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		builder.create().show();
	}
}
