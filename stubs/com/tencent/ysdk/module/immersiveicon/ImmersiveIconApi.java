/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.module.immersiveicon;

public class ImmersiveIconApi {
	private static final ImmersiveIconApi sInstance = new ImmersiveIconApi();

	/** The feature page that is open now, null when none. */
	public String mOpenFeature;

	public static ImmersiveIconApi getInstance() {
		return sInstance;
	}

	public void performFeature(String feature) {
		mOpenFeature = feature;
	}
}
