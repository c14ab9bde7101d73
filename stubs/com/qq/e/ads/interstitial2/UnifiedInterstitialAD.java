/* Stand-in for the ad SDK (not the real SDK): just what this project calls. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/** The ad is a plain dialog: a tap on it is a click, closing it is a close. */
public class UnifiedInterstitialAD {
	private final Activity mActivity;
	private final String mPosId;
	private final UnifiedInterstitialADListener mListener;
	private boolean mLoaded;
	public Dialog mDialog;

	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		mActivity = activity;
		mPosId = posId;
		mListener = listener;
	}

	public void loadAD() {
		AdError error = GDTAdSdk.checkPosition(mPosId);
		if (error != null) {
			mListener.onNoAD(error);
			return;
		}
		mLoaded = true;
		mListener.onADReceive();
	}

	public void show() {
		if (!mLoaded) {
			return;
		}
		mLoaded = false;
		TextView ad = new TextView(mActivity);
		ad.setText("AD " + mPosId);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onADClicked();
			}
		});
		mDialog = new Dialog(mActivity);
		mDialog.setContentView(ad);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				mListener.onADClosed();
			}
		});
		mDialog.show();
		mListener.onADOpened();
		mListener.onADExposure();
	}

	public void destroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.setOnDismissListener(null);
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
