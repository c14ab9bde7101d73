/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

/**
 * Logins succeed for the asked platform with a new open id; every purchase answers unpaid.
 * The listeners it is given stay in public fields, so the store's notices can be played to them.
 */
public class YSDKApi {
	public static boolean mInited;
	public static String mMainActivity;
	public static boolean mNotchSupport;
	public static UserListener mUserListener;
	public static BuglyListener mBuglyListener;
	public static IScreenImageCapturer mScreenCapturer;
	public static AntiAddictListener mAntiAddictListener;
	public static PayListener mPayListener;
	/** The order that the last buyGoods asked for. */
	public static PayItem mPayItem;
	/** The platform logged in now, None when nobody is. */
	public static ePlatform mLoginPlatform = ePlatform.None;
	public static String mOpenId;
	/** True between the game's anti-addiction start and end. */
	public static boolean mGameRunning;
	public static AntiAddictRet mReportedRet;
	public static int mLastRequestCode = -1;

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void init(boolean autoLogin) {
		mInited = true;
	}

	public static void setMainActivity(String name) {
		mMainActivity = name;
	}

	public static void setUserListener(UserListener listener) {
		mUserListener = listener;
	}

	public static void setBuglyListener(BuglyListener listener) {
		mBuglyListener = listener;
	}

	public static void setNotchSupport(boolean support) {
		mNotchSupport = support;
	}

	public static void setScreenCapturer(IScreenImageCapturer capturer) {
		mScreenCapturer = capturer;
	}

	public static void setAntiAddictListener(AntiAddictListener listener) {
		mAntiAddictListener = listener;
	}

	public static void login(final ePlatform platform) {
		sHandler.post(new Runnable() {
			public void run() {
				UserLoginRet ret = new UserLoginRet();
				ret.platform = platform.val();
				if (!mInited) {
					ret.flag = 3100;
				} else {
					ret.flag = 0;
					mLoginPlatform = platform;
					mOpenId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
					ret.open_id = mOpenId;
				}
				if (mUserListener != null) {
					mUserListener.OnLoginNotify(ret);
				}
			}
		});
	}

	/** Switches to the account logged in now; false when nobody is logged in. */
	public static boolean switchUser(boolean switchToLaunchUser) {
		if (mLoginPlatform == ePlatform.None) {
			return false;
		}
		login(mLoginPlatform);
		return true;
	}

	public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String appKey, byte[] appResData,
			String midasExt, String ysdkExt, final PayListener listener) {
		mPayItem = item;
		mPayListener = listener;
		sHandler.post(new Runnable() {
			public void run() {
				PayRet ret = new PayRet();
				ret.platform = mLoginPlatform.val();
				ret.payState = PayRet.PAYSTATE_PAYCANCEL;
				listener.OnPayNotify(ret);
			}
		});
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		mLastRequestCode = requestCode;
	}

	public static void onDestroy(Activity activity) {
		mUserListener = null;
		mPayListener = null;
	}

	public static void setAntiAddictGameStart() {
		mGameRunning = true;
	}

	public static void setAntiAddictGameEnd() {
		mGameRunning = false;
	}

	public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
		mReportedRet = ret;
	}
}
