// Stand-in for Google Play services' Task: it is complete when made, with a result or a failure; listeners run on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
	private final T result;
	private final Exception failure;

	public Task(T result, Exception failure) {
		this.result = result;
		this.failure = failure;
	}

	public boolean isSuccessful() {
		return failure == null;
	}

	public T getResult() {
		if (failure != null) throw new IllegalStateException(failure);
		return result;
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		if (failure == null) new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
		return this;
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
		return this;
	}

	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		// The activity is ignored here, while the real overload drops the listener when that
		// activity stops.
		return addOnCompleteListener(listener);
	}
}
