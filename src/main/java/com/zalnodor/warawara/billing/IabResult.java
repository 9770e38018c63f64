/*
 * Holds a response code and a message that cannot change. The constructor appends the code to the
 * message, so the toString of new IabResult(-1005, "User canceled.") reads "IabResult: User
 * canceled. (response: -1005)". Only code 0 counts as success.
 */
package com.zalnodor.warawara.billing;

/**
 * The outcome of a billing operation: the store's response code, or one of IabHelper's own negative
 * codes, with a message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
