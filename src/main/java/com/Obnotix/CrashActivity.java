/*
 * Shows a crash screen with Report and Close buttons. Report shows a spinner that cannot be
 * dismissed and starts LogCatTask, which closes the screen when it completes. If the task has not
 * finished after 3 seconds, the screen dismisses the spinner, cancels the task and shows an alert
 * instead. getVersion returns the package's version name, or "--" on any failure.
 */
package com.Obnotix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import irs.TinView.R;

public class CrashActivity extends AppCompatActivity {
	
	public static final String TAG = "CrashHandler";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crash);

		final Button buttonReport = (Button) findViewById(R.id.report);
		Button buttonClose = (Button) findViewById(R.id.close);

		buttonReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ProgressDialog dialog = new ProgressDialog(CrashActivity.this);
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();

				final AsyncTask task = new LogCatTask(CrashActivity.this, dialog).execute();

				// Watchdog: if the task has finished by now, onPostExecute has already dismissed
				// the dialog and finished the activity, so nothing is done.
				buttonReport.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (task.getStatus() != AsyncTask.Status.FINISHED) {
							dialog.dismiss();
							// Cancelling with interruption triggers LogCatTask.onCancelled, which
							// destroys the logcat process.
							task.cancel(true);
							new AlertDialog.Builder(CrashActivity.this)
									.setCancelable(true)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.show();
						}
					}
				}, 3000);
			}
		});

		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	static String getVersion(Context context) {
		try {
			// Any exception, including an unknown package name, falls back to "--".
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			return "--";
		}
	}

}
