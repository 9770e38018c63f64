// Stand-in for the Facebook SDK's callback manager: a screen's answer, by its request code, reaches the callback registered for it.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import org.json.JSONException;

public final class CallbackManagerImpl implements CallbackManager {
	public enum RequestCodeOffset {
		Login, GameRequest;

		public int toRequestCode() {
			// Counts from the fixed 0xFB00, whereas the real SDK counts from its configurable
			// callback request-code offset and has many more offsets.
			return 0xFB00 + ordinal();
		}
	}

	/** What a screen's OK answer makes for the callback's onSuccess. */
	public interface Answer<RESULT> {
		RESULT from(Intent data) throws JSONException;
	}

	private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

	/** An "error" extra is an error, any other answer than OK a cancel. */
	public <RESULT> void registerCallback(RequestCodeOffset offset, FacebookCallback<RESULT> callback, Answer<RESULT> answer) {
		callbacks.put(offset.toRequestCode(), (resultCode, data) -> {
			if (data != null && data.hasExtra("error")) callback.onError(new FacebookException(data.getStringExtra("error")));
			else if (resultCode != Activity.RESULT_OK) callback.onCancel();
			else {
				RESULT result;
				try {
					result = answer.from(data == null ? new Intent() : data);
				} catch (JSONException e) {
					callback.onError(new FacebookException(e.getMessage()));
					return;
				}
				callback.onSuccess(result);
			}
		});
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
		if (callback != null) callback.accept(resultCode, data);
		return callback != null;
	}
}
