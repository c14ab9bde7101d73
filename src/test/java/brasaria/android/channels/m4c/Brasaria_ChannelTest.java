/*
 * Drives the channel's charging object and the YSDK callbacks it registers, then checks the
 * dialogs shown, the strings returned by heard() and the fields left on YSDKApi. Each test starts
 * from a fresh Init() with mHeard cleared, so an expected string such as "[ExitGame]" holds only
 * what that test produced. Dialogs are found through ShadowDialog.getLatestDialog() and their
 * buttons by resource name.
 */
package brasaria.android.channels.m4c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.impl.ShareRet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.Brasaria_TestBase;
import brasaria.android.view.Brasaria_Tip;

public class Brasaria_ChannelTest extends Brasaria_TestBase {

	@Before
	public void initChannel() {
		mEntry.mCharging.Init();
		mHeard.clear();
	}

	/**
	 * Looks the view up by resource name and fires its listener synchronously, so the assertions
	 * on the next lines already see its effect.
	 */
	private void click(Dialog dialog, String name) {
		view(dialog, name).performClick();
	}

	@Test
	public void exitConfirmEndsSessionAndGame() {
		// The session is marked running first, so the confirm path below can be seen clearing
		// YSDKApi.mGameRunning.
		YSDKApi.setAntiAddictGameStart();
		mEntry.mCharging.Exit();
		Dialog exit = ShadowDialog.getLatestDialog();
		click(exit, "brasaria_tip_cancel_btn");
		// Cancel only closes the dialog: the activity keeps running and nothing is recorded, which
		// the exact "[ExitGame]" check further down relies on.
		assertFalse(exit.isShowing());
		assertFalse(mActivity.isFinishing());

		// Exit() is called again because the cancelled dialog is gone; confirm must end the
		// session, record ExitGame once and finish the activity.
		mEntry.mCharging.Exit();
		exit = ShadowDialog.getLatestDialog();
		click(exit, "brasaria_tip_confirm_btn");
		assertFalse(exit.isShowing());
		assertFalse(YSDKApi.mGameRunning);
		assertEquals("[ExitGame]", heard());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void fallbackExitDialogDoesTheSame() {
		// The exit dialog is built directly, so the same cancel-then-confirm behaviour is checked
		// without going through Exit().
		Brasaria_4C_Exit exit = new Brasaria_4C_Exit(mActivity, 0);
		exit.show();
		click(exit, "brasaria_tip_cancel_btn");
		assertFalse(exit.isShowing());
		exit.show();
		click(exit, "brasaria_tip_confirm_btn");
		assertEquals("[ExitGame]", heard());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void limitNoticeShowsTipOnceAndConfirmExits() {
		AntiAddictRet ret = new AntiAddictRet();
		ret.type = 1;
		ret.content = "今日游戏时间已用完";
		// The notice comes through the listener the channel registered with YSDKApi; it must show
		// a Brasaria_Tip and pass the same ret object on to be reported.
		YSDKApi.mAntiAddictListener.onTimeLimitNotify(ret);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof Brasaria_Tip && tip.isShowing());
		assertEquals(ret, YSDKApi.mReportedRet);
		// A second notice while the tip is open must not stack a new dialog: the latest dialog is
		// still the first tip.
		YSDKApi.mAntiAddictListener.onLoginLimitNotify(ret);
		assertEquals(tip, ShadowDialog.getLatestDialog());
		click(tip, "brasaria_tip_confirm_btn");
		assertEquals("[ExitGame]", heard());
	}

	@Test
	public void shareResultsAndScreenCapture() {
		ShareRet ret = new ShareRet();
		ShareApi.getInstance().mCallBack.onSuccess(ret);
		ShareApi.getInstance().mCallBack.onError(ret);
		ShareApi.getInstance().mCallBack.onCancel(ret);
		// All three outcomes come back under one code, and the bracketed 0, 1 and 2 follow the
		// order of the onSuccess, onError and onCancel calls.
		assertEquals("[102891 [0], 102891 [1], 102891 [2]]", heard());
		Bitmap bitmap = YSDKApi.mScreenCapturer.caputureImage();
		assertNotNull(bitmap);
	}

	@Test
	public void communityOpensBbs() {
		mEntry.Brasaria_Channel_Spreads("TencentBBS");
		// idle() runs the pending main-looper tasks before mOpenFeature is read.
		idle();
		assertEquals("bbs", ImmersiveIconApi.getInstance().mOpenFeature);
	}

	@Test
	public void lifecycleReachesStoreSdk() {
		// The request code reaches YSDKApi unchanged, and Destroyed() leaves no user listener
		// registered.
		mEntry.mCharging.onActivityResultBrasariaPay(7, 0, null);
		assertEquals(7, YSDKApi.mLastRequestCode);
		mEntry.mCharging.Destroyed();
		assertEquals(null, YSDKApi.mUserListener);
	}
}
