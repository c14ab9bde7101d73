/* Stand-in for the ad SDK (not the real SDK): just what this project calls. */
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {
	public static String mAppId;

	public static void init(Context context, String appId) {
		mAppId = appId;
	}

	/** Why a position can give no ad: null when it can. */
	public static AdError checkPosition(String posId) {
		if (mAppId == null || mAppId.length() == 0) {
			return new AdError(2001, "sdk not inited");
		}
		if (posId == null || posId.length() == 0) {
			return new AdError(5004, "no ad for this position");
		}
		return null;
	}
}
