// Stand-in for the Facebook SDK's game request dialog: its screen's OK answer names the recipients (extra "to", or the content's own).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.CallbackManagerImpl.RequestCodeOffset;
import com.facebook.share.model.GameRequestContent;
import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
	/**
	 * Holds only the recipients, whereas the real result also gives getRequestId.
	 */
	public static final class Result {
		private final List<String> recipients;

		private Result(List<String> recipients) {
			this.recipients = recipients;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}

	private final Activity activity;
	private GameRequestContent content;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(RequestCodeOffset.GameRequest, callback,
				data -> new Result(data.hasExtra("to") ? data.getStringArrayListExtra("to") : content.getRecipients()));
	}

	public void show(GameRequestContent content) {
		this.content = content;
		// Starts a plain screen at the GameRequest request code, whereas the real dialog opens
		// Facebook's own request dialog.
		activity.startActivityForResult(new Intent("com.facebook.GAME_REQUEST").putExtra("title", content.getTitle())
				.putExtra("message", content.getMessage()).putStringArrayListExtra("to", new ArrayList<>(content.getRecipients())),
				RequestCodeOffset.GameRequest.toRequestCode());
	}
}
