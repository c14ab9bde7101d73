/* Stand-in for the ad SDK (not the real SDK): just what this project calls. */
package com.qq.e.comm.util;

public class AdError {
	private final int mErrorCode;
	private final String mErrorMsg;

	public AdError(int errorCode, String errorMsg) {
		mErrorCode = errorCode;
		mErrorMsg = errorMsg;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}
}
