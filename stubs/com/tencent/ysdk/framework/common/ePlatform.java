/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
	None(0), QQ(1), WX(2), Guest(7);

	private final int mVal;

	ePlatform(int val) {
		mVal = val;
	}

	public int val() {
		return mVal;
	}
}
