/*
 * Exercises the Tencent login paths of the channel: guest login with and without the phone-state
 * permission, the QQ/WeChat chooser dialog, the different-account dialog, and the loading dialog
 * that a resume closes. Each test puts YSDKApi.mLoginPlatform back to None before Init(), so any
 * platform seen afterwards was set by the path under test, and clears mHeard so heard() holds only
 * this test's messages. Results are read from YSDKApi fields, dialog views and the log output.
 */
package brasaria.android.channels.m4c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.Brasaria_TestBase;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_LoginTest extends Brasaria_TestBase {

	@Before
	public void initChannel() {
		YSDKApi.mLoginPlatform = ePlatform.None;
		mEntry.mCharging.Init();
		mHeard.clear();
	}

	@Test
	public void guestLoginTellsGameTheOpenId() {
		// With READ_PHONE_STATE granted, "login" shows a dialog at once; after 3000 ms of looper
		// time the platform is Guest, the open id has been reported and the game is marked
		// running.
		shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		mEntry.Brasaria_Channel_Spreads("login");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idleFor(3000);
		assertEquals(ePlatform.Guest, YSDKApi.mLoginPlatform);
		assertEquals("[10002 [" + YSDKApi.mOpenId + "]]", heard());
		assertTrue(YSDKApi.mGameRunning);
	}

	@Test
	public void guestLoginWithoutPermissionShowsTipFirst() {
		// Without the permission the same command ends in a Brasaria_Tencent_Tip carrying the
		// no-permission string; confirming it closes the tip and the platform stays None, so no
		// login took place.
		mEntry.Brasaria_Channel_Spreads("login");
		idleFor(3000);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof Brasaria_Tencent_Tip);
		assertEquals(Brasaria_GetResId.GetString(mActivity, "brasaria_guest_login_NOPermission_tip"),
				((TextView) view(tip, "brasaria_tip_msg")).getText().toString());
		view(tip, "brasaria_tip_confirm_btn").performClick();
		assertFalse(tip.isShowing());
		assertEquals(ePlatform.None, YSDKApi.mLoginPlatform);
	}

	@Test
	public void chooserButtonsLogInWithQqAndWechat() {
		Brasaria_Tencent_AccountDialog dialog = new Brasaria_Tencent_AccountDialog(mActivity);
		dialog.show();
		// Each button logs in on its own platform; idle() lets the login run before the check, and
		// the second press switches from QQ to WX on the same open dialog.
		view(dialog, "brasaria_tencent_qq_login").performClick();
		idle();
		assertEquals(ePlatform.QQ, YSDKApi.mLoginPlatform);
		view(dialog, "brasaria_tencent_weixin_login").performClick();
		idle();
		assertEquals(ePlatform.WX, YSDKApi.mLoginPlatform);
		assertTrue(view(dialog, "brasaria_tencent_login_layout").getBackground() != null);
	}

	@Test
	public void chooserTakesPortraitLayoutFromMetaData() throws Exception {
		PackageInfo info = shadowOf(mActivity.getPackageManager()).getInternalMutablePackageInfo(mActivity.getPackageName());
		// The dialog reads brasaria_screenOrientation from application meta-data when it is built,
		// so the value is set before construction; finally puts landscape back for the rest of the
		// run.
		info.applicationInfo.metaData.putString("brasaria_screenOrientation", "portrait");
		try {
			Brasaria_Tencent_AccountDialog dialog = new Brasaria_Tencent_AccountDialog(mActivity);
			dialog.show();
			android.widget.LinearLayout buttons = (android.widget.LinearLayout) view(dialog, "brasaria_tencent_login_button_layout");
			assertEquals(android.widget.LinearLayout.VERTICAL, buttons.getOrientation());
		} finally {
			info.applicationInfo.metaData.putString("brasaria_screenOrientation", "landscape");
		}
	}

	@Test
	public void diffLoginSwitchesOrSendsLogout() {
		Brasaria_Tencent_DiffLogin_Dialog dialog = new Brasaria_Tencent_DiffLogin_Dialog(mActivity);
		dialog.show();
		// With the platform still None, confirm closes the dialog and writes the "tencentlogout"
		// command under the "info" log tag.
		view(dialog, "brasaria_difflogin_confirm_btn").performClick();
		assertFalse(dialog.isShowing());
		assertTrue(ShadowLog.getLogsForTag("info").toString().contains("data =tencentlogout"));

		// Once a QQ login exists, cancel logs in again, so the open id after idle() must differ
		// from the one captured before; String.valueOf turns a null id into "null" so the
		// comparison cannot throw.
		YSDKApi.mLoginPlatform = ePlatform.QQ;
		dialog = new Brasaria_Tencent_DiffLogin_Dialog(mActivity);
		dialog.show();
		String before = YSDKApi.mOpenId;
		view(dialog, "brasaria_difflogin_cancel_btn").performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(String.valueOf(before).equals(YSDKApi.mOpenId));
	}

	@Test
	public void resumeAfterLoginStartStopsLoading() {
		// "qq" selects the platform and "tencentlogin" starts the login behind a loading dialog;
		// onResume() must close that dialog, and the QQ login completes after idle().
		mEntry.Brasaria_Channel_Spreads("qq");
		mEntry.Brasaria_Channel_Spreads("tencentlogin");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		mEntry.mCharging.onResume();
		assertFalse(loading.isShowing());
		idle();
		assertEquals(ePlatform.QQ, YSDKApi.mLoginPlatform);
	}
}
