package brasaria.android.channels.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.Brasaria_TestBase;
import brasaria.android.callback.Brasaria_Base_AD_CallBackListener;
import brasaria.android.channels.ad.Brasaria_Base_AD;

public class Brasaria_AdTest extends Brasaria_TestBase {

	@Before
	public void gameListens() {
		Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener = new Brasaria_Base_AD_CallBackListener() {
			public void PreparedFailed() { hear("PreparedFailed"); }
			public void Show() { hear("Show"); }
			public void Closed() { hear("Closed"); }
			public void Clicked() { hear("Clicked"); }
			public void VideoClosed() { hear("VideoClosed"); }
		};
		Brasaria_3rd_ad.initAD(mActivity);
	}

	@Test
	public void splashShowsOnArrival() {
		Brasaria_3rd_ad.showSplashAD(mActivity);
		idle();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		((android.view.ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		ad.dismiss();
		idle();
		assertEquals("[Show, Clicked, Closed]", heard());
		Brasaria_3rd_ad.onDestroy(mActivity);
	}

	@Test
	public void noAdIsPreparedFailed() {
		String appId = GDTAdSdk.mAppId;
		GDTAdSdk.init(mActivity, "");
		try {
			Brasaria_3rd_ad.showSplashAD(mActivity);
			Brasaria_3rd_ad.showVideoAD(mActivity);
			idle();
			assertEquals("[PreparedFailed, PreparedFailed]", heard());
		} finally {
			GDTAdSdk.init(mActivity, appId);
		}
	}

	@Test
	public void videoClosedAfterRewardElseClosed() {
		Brasaria_3rd_ad.showVideoAD(mActivity);
		idle();
		Dialog video = ShadowDialog.getLatestDialog();
		assertTrue(video.isShowing());
		video.dismiss();
		idle();
		Brasaria_3rd_ad.showVideoAD(mActivity);
		idle();
		video = ShadowDialog.getLatestDialog();
		idleFor(RewardVideoAD.VIDEO_MS);
		video.dismiss();
		idle();
		assertFalse(video.isShowing());
		assertEquals("[Show, Closed, Show, VideoClosed]", heard());
	}
}
