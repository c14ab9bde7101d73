/*
 * Loads GDT interstitial and reward video ads and shows each one as soon as it has loaded.
 * initApplication reads the app ID and position IDs from manifest meta-data and starts the SDK.
 * initAD then builds both ad objects, and showSplashAD or showVideoAD start a load on the UI
 * thread. The listeners call show when the ad arrives. Static fields carry state between these
 * calls. isCanReWard is reset by showVideoAD, set by onReward and read in onADClose to choose
 * which close callback fires. Show calls made before initAD do nothing, because the ad fields are
 * still null.
 */
package brasaria.android.channels.ads;

import static brasaria.android.channels.ad.Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.view.Brasaria_Loading;

/**
 * Wraps the GDT SDK interstitial and reward video ads. Outcomes go to
 * mBrasaria_Base_AD_CallBackListener, which is null-checked before every use. Public methods always
 * return "success".
 */
public class Brasaria_3rd_ad {
	public static final String Tag = "brasaria_ad";

	public static final String VER = "4.470.1340";

	/**
	 * Holds the meta-data "ad_appId" value minus its first eight characters.
	 */
	private static String appId;

	private static String INTERSTITIAL_POS_ID;

	private static String VIDEO_POS_ID;

	/**
	 * Null until initgdtad runs; showSplashAD and onDestroy check this.
	 */
	private static UnifiedInterstitialAD mInterstitialAD;

	private static RewardVideoAD rewardVideoAD;

	/**
	 * Reset to false before each video load and set to true by onReward; onADClose reads it.
	 */
	private static boolean isCanReWard;

	public static String initattachBaseContext(Context context) {
		Log.i(Tag, "Brasaria_AD_yingyongbao initattachBaseContext...");

		return "success";
	}

	public static String initApplication(Application application) {
		try {
			// GET_META_DATA is needed, otherwise info.metaData is not filled in.
			ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing key gives a NullPointerException and a value shorter than eight characters
			// makes substring throw; both are caught below. If this line fails, the SDK is not
			// initialized and both position IDs stay null.
			appId = info.metaData.getString("ad_appId").substring(8);
			// The SDK starts before the position IDs are read, so a failure on a later line leaves
			// the SDK initialized but the IDs unset.
			GDTAdSdk.init(application, appId);
			INTERSTITIAL_POS_ID = info.metaData.getString("INTERSTITIAL_POS_ID").substring(8);
			VIDEO_POS_ID = info.metaData.getString("VIDEO_POS_ID").substring(8);

			Log.i(Tag,
					"Brasaria_AD_yingyongbao initAD, appId == " + appId + ", INTERSTITIAL_POS_ID == " + INTERSTITIAL_POS_ID
							+ ", VIDEO_POS_ID == " + VIDEO_POS_ID);

		} catch (Exception e) {
			Log.e(Tag, "Brasaria_AD_yingyongbao, initAD is fail, e == " + e);
		}
		return "success";
	}

	/**
	 * Needs initApplication to have set the position IDs and Brasaria_Entry_Model.mActivity to be
	 * set. No permission request happens on this path.
	 */
	public static String initAD(Activity mActivity) {
		Log.i(Tag, "Brasaria_AD_yingyongbao, initAD...");

		try {
			// initgdtad binds the ads to Brasaria_Entry_Model.mActivity, not to the mActivity
			// argument.
			initgdtad();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "checkAndRequestPermission is error, e == " + e);
		}
		
		return "success";
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();
		if (!(Brasaria_Entry_Model.mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (!(Brasaria_Entry_Model.mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (!(Brasaria_Entry_Model.mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (lackedPermission.size() > 0) {
			// 请求缺少的权限，15秒后再初始化广告
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			Brasaria_Entry_Model.mActivity.requestPermissions(requestPermissions, 158000);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.i(Tag, "init gdt ad after 15s...");
					initgdtad();
				}
			}, 15000);
		} else {
			Log.i(Tag, "init gdt ad right now...");
			initgdtad();
		}
	}

	/**
	 * Only builds the two ad objects and their listeners; no load starts until showSplashAD or
	 * showVideoAD is called.
	 */
	private static void initgdtad() {
		mInterstitialAD = new UnifiedInterstitialAD(Brasaria_Entry_Model.mActivity, INTERSTITIAL_POS_ID,
				new UnifiedInterstitialADListener() {

					// A load failure reports PreparedFailed, the same as the reward video's
					// onError.
					@Override
					public void onNoAD(AdError adError) {
						Log.i(Tag, "Brasaria_AD_yingyongbao, onNoAD adError == " + adError.getErrorMsg());
						if (mBrasaria_Base_AD_CallBackListener != null) {
							mBrasaria_Base_AD_CallBackListener.PreparedFailed();
						}
					}

					@Override
					public void onADReceive() {
						Log.i(Tag, "Brasaria_AD_yingyongbao, onADReceive");
						// Showing on receipt means one showSplashAD call loads and then displays
						// the ad with no further call.
						mInterstitialAD.show();
					}

					@Override
					public void onADOpened() {
						Log.i(Tag, "Brasaria_AD_yingyongbao, onADOpened");
					}

					@Override
					public void onADLeftApplication() {
						Log.i(Tag, "Brasaria_AD_yingyongbao, onADLeftApplication");
					}

					@Override
					public void onADExposure() {
						Log.i(Tag, "Brasaria_AD_yingyongbao, onADExposure");
						// The Show callback fires on exposure, not on onADOpened.
						if (mBrasaria_Base_AD_CallBackListener != null) {
							mBrasaria_Base_AD_CallBackListener.Show();
						}
					}

					@Override
					public void onADClosed() {
						Log.i(Tag, "Brasaria_AD_yingyongbao, onADClosed");
						if (mBrasaria_Base_AD_CallBackListener != null) {
							mBrasaria_Base_AD_CallBackListener.Closed();
						}
					}

					@Override
					public void onADClicked() {
						Log.i(Tag, "Brasaria_AD_yingyongbao, onADClicked");
						if (mBrasaria_Base_AD_CallBackListener != null) {
							mBrasaria_Base_AD_CallBackListener.Clicked();
						}
					}

					@Override
					public void onVideoCached() {
					}

					@Override
					public void onRenderSuccess() {
					}

					@Override
					public void onRenderFail() {
					}
				});
		rewardVideoAD = new RewardVideoAD(Brasaria_Entry_Model.mActivity, VIDEO_POS_ID, new RewardVideoADListener() {

			@Override
			public void onVideoComplete() {
				Log.i(Tag, "Brasaria_AD_yingyongbao, onVideoComplete");
			}

			@Override
			public void onVideoCached() {
				Log.i(Tag, "Brasaria_AD_yingyongbao, onVideoCached");
				// The spinner from showVideoAD is stopped before the video is shown.
				Brasaria_Loading.stop_Loading();
				rewardVideoAD.showAD();
			}

			@Override
			public void onError(AdError adError) {
				Log.i(Tag, "Brasaria_AD_yingyongbao, onError adError == " + adError.getErrorMsg() + ", "
						+ adError.getErrorCode());
				// Also stops the spinner on error so the loading view is not left on screen.
				Brasaria_Loading.stop_Loading();
				if (mBrasaria_Base_AD_CallBackListener != null) {
					mBrasaria_Base_AD_CallBackListener.PreparedFailed();
				}
			}

			@Override
			public void onADShow() {
				Log.i(Tag, "Brasaria_AD_yingyongbao, onADShow");
				if (mBrasaria_Base_AD_CallBackListener != null) {
					mBrasaria_Base_AD_CallBackListener.Show();
				}
			}

			@Override
			public void onADLoad() {
				Log.i(Tag, "Brasaria_AD_yingyongbao, onADLoad");
				Brasaria_Loading.stop_Loading();
			}

			@Override
			public void onADExpose() {
				Log.i(Tag, "Brasaria_AD_yingyongbao, onADExpose");
			}

			@Override
			public void onADClose() {
				Log.i(Tag, "Brasaria_AD_yingyongbao, onADClose");
				// VideoClosed only if onReward fired since the last showVideoAD; for example,
				// closing before the reward point reports Closed.
				if (isCanReWard) {
					if (mBrasaria_Base_AD_CallBackListener != null) {
						mBrasaria_Base_AD_CallBackListener.VideoClosed();
					}
				} else {
					if (mBrasaria_Base_AD_CallBackListener != null) {
						mBrasaria_Base_AD_CallBackListener.Closed();
					}
				}
			}

			@Override
			public void onADClick() {
				Log.i(Tag, "Brasaria_AD_yingyongbao, onADClick");
				if (mBrasaria_Base_AD_CallBackListener != null) {
					mBrasaria_Base_AD_CallBackListener.Clicked();
				}
			}

			@Override
			public void onReward(Map<String, Object> rewardInfo) {
				Log.i(Tag, "Brasaria_AD_yingyongbao, onReward");

				isCanReWard = true;
			}
		}, true);
	}

	public static String showSplashAD(Activity mActivity) {
		Log.i(Tag, "Brasaria_AD_yingyongbao, showSplashAD...");
		// Before initAD this does nothing and still returns "success".
		if (mInterstitialAD != null) {
			// The load is posted to the UI thread, so this returns before loading starts.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mInterstitialAD.loadAD();
				}
			});
		}
		return "success";
	}

	public static String showVideoAD(final Activity mActivity) {
		Log.i(Tag, "Brasaria_AD_yingyongbao, showVideoAD...");

		if (rewardVideoAD != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reset inside the runnable, just before the load, so a reward from an earlier
					// video does not carry over to this one.
					isCanReWard = false;
					Brasaria_Loading.show_Loading(mActivity, "视频广告加载中...", false);
					rewardVideoAD.loadAD();
				}
			});
		}
		return "success";
	}

	public static void onDestroy(Activity activity) {
		Log.i(Tag, "Brasaria_AD_yingyongbao, onDestroy...");
		// Only the interstitial is destroyed here.
		if (mInterstitialAD != null) {
			mInterstitialAD.destroy();
		}
	}
}
