/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.module.share;

public class ShareApi {
	private static final ShareApi sInstance = new ShareApi();

	/** The registered callback stays reachable so a share result can be played to it. */
	public ShareCallBack mCallBack;

	public static ShareApi getInstance() {
		return sInstance;
	}

	public void regShareCallBack(ShareCallBack callBack) {
		mCallBack = callBack;
	}
}
