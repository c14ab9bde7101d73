/* Stand-in for the ad SDK (not the real SDK): just what this project calls. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/** The video is a plain dialog that plays for VIDEO_MS; the reward comes when it ends, closing it is a close. */
public class RewardVideoAD {
	/**
	 * This is a fixed play time in this stub; the real SDK plays a downloaded video for that
	 * video's own length.
	 */
	public static final long VIDEO_MS = 15000;

	private final Activity mActivity;
	private final String mPosId;
	private final RewardVideoADListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mLoaded;
	public Dialog mDialog;

	/**
	 * volumeOn is ignored here, unlike the real SDK, where it sets whether the video has sound.
	 */
	public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
		mActivity = activity;
		mPosId = posId;
		mListener = listener;
	}

	public void loadAD() {
		AdError error = GDTAdSdk.checkPosition(mPosId);
		if (error != null) {
			mListener.onError(error);
			return;
		}
		mLoaded = true;
		mListener.onADLoad();
		mListener.onVideoCached();
	}

	public void showAD() {
		if (!mLoaded) {
			mListener.onError(new AdError(4014, "ad not loaded"));
			return;
		}
		mLoaded = false;
		final Runnable complete = new Runnable() {
			public void run() {
				mListener.onVideoComplete();
				Map<String, Object> reward = new HashMap<String, Object>();
				reward.put("transId", mPosId + System.currentTimeMillis());
				mListener.onReward(reward);
			}
		};
		TextView video = new TextView(mActivity);
		video.setText("VIDEO " + mPosId);
		video.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onADClick();
			}
		});
		mDialog = new Dialog(mActivity);
		mDialog.setContentView(video);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				mHandler.removeCallbacks(complete);
				mListener.onADClose();
			}
		});
		mDialog.show();
		mListener.onADShow();
		mListener.onADExpose();
		mHandler.postDelayed(complete, VIDEO_MS);
	}
}
