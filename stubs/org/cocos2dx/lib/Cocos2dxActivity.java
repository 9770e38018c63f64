// Stand-in for the Cocos2d-x engine's activity: the GL thread is the main looper, and dialogs are plain AlertDialogs.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
	private final Handler glThread = new Handler(Looper.getMainLooper());

	public void runOnGLThread(Runnable runnable) {
		// The runnable runs on the main thread here, while Cocos2d-x queues it onto its GL render
		// thread.
		glThread.post(runnable);
	}

	public void showDialog(String title, String message) {
		Log.d("Cocos2dxActivity", "showDialog: " + title + " / " + message);
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
