package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services call's pending result (play-services-base): the stand-in
 * APIs answer at once, so await() hands back the result straight away.
 */
public class PendingResult<R> {

	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public R await() {
		return mResult;
	}
}
