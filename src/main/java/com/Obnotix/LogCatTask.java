/*
 * Runs logcat in the background, echoes its output line by line to System.out, and on completion
 * dismisses the progress dialog and finishes the owning activity. Cancelling destroys the logcat
 * process. A failure to start logcat is shown as a toast.
 */
package com.Obnotix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class LogCatTask extends AsyncTask<Void, Void, Void> {
	ProgressDialog progress;
	String logText;
	Activity activity;
	/**
	 * Assigned only once exec succeeds in doInBackground.
	 */
	Process process;

	LogCatTask(Activity activity, ProgressDialog progress) {
		this.activity = activity;
		this.progress = progress;
	}


	@Override
	protected Void doInBackground(Void... params) {
		try {
			Log.e("crash", "doInBackground begin");
			// Standard logcat options: -d dumps and exits, -t 500 limits the dump to the last 500
			// lines, and -v threadtime adds date, time and thread ids.
			process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "500", "-v", "threadtime"});
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			try {
				// The loop ends when logcat exits and closes its output. Read errors are
				// swallowed, so the task still completes normally.
				while ((line = br.readLine()) != null) {
					System.out.println(line);
				}
			} catch (Exception e) {
			}
			Log.e("crash", "doInBackground end");
		} catch (IOException e) {
			e.printStackTrace();
			// Toasts must be shown from the UI thread
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
				}
			});
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		Log.e("crash", "onCancelled");
		// Runs on the UI thread after cancel and kills the child process, which ends the blocked
		// readLine in the background thread.
		process.destroy();
	}

	@Override
	protected void onPostExecute(Void o) {
		Log.e("crash", "onPostExecute");
		progress.dismiss();
		activity.finish();
		Log.e("crash", "onPostExecute over");
	}
}
