package brasaria.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import brasaria.android.Brasaria_TestBase;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.http.Brasaria_Go_Http;

public class Brasaria_AccountTest extends Brasaria_TestBase {

	@Before
	public void serverHasAccount() throws Exception {
		mServer.mAccounts.put("alice", new JSONObject().put("userId", "u1").put("userName", "alice").put("pwd", "secret1")
				.put("userType", 0).put("phone", ""));
		Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo();
	}

	private void store(String name, String pwd, int type, int flag) throws Exception {
		Brasaria_UserInfo.save(mActivity, new Brasaria_UserInfo(new JSONObject().put("userName", name).put("pwd", pwd)
				.put("userType", type).put("loginFlag", flag)));
	}

	private Brasaria_UserInfo lastStored() {
		return Brasaria_UserInfo.getUserInfoList(mActivity, false, false).get(0);
	}

	private String floatFrame() throws Exception {
		java.lang.reflect.Field frame = Brasaria_Authority_FloatFrame.class.getDeclaredField("mFrame");
		frame.setAccessible(true);
		TextView view = (TextView) frame.get(Brasaria_Authority_FloatFrame.getInstance());
		return view.isAttachedToWindow() ? view.getText().toString() : null;
	}

	@Test
	public void loginWithNoStoredAccount() throws Exception {
		Brasaria_Authority.Login(mActivity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof Brasaria_Authority_Account && dialog.isShowing());
		type(dialog, "brasaria_login_account", "alice");
		type(dialog, "brasaria_login_pwd", "wrong");
		view(dialog, "brasaria_login_btn").performClick();
		waitForToast(string("brasaria_ucenter_error_1001"));
		assertTrue(dialog.isShowing());

		type(dialog, "brasaria_login_pwd", "secret1");
		view(dialog, "brasaria_login_btn").performClick();
		waitToHear("LoginSuccess");
		assertFalse(dialog.isShowing());
		assertTrue(heard().contains("\"userName\":\"alice\""));
		assertEquals("alice", lastStored().getUserName());
		assertEquals(1, lastStored().getUserLoginFlag());
		assertEquals("alice", floatFrame());
	}

	@Test
	public void dialogRefusesBadInput() {
		Brasaria_Authority.Login_Dialog(mActivity, "", null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		view(dialog, "brasaria_login_btn").performClick();
		assertEquals(string("brasaria_tip_regist_account_error"), ShadowToast.getTextOfLatestToast());
		type(dialog, "brasaria_login_account", "alice");
		view(dialog, "brasaria_login_btn").performClick();
		assertEquals(string("brasaria_tip_regist_pwd_error"), ShadowToast.getTextOfLatestToast());
		type(dialog, "brasaria_login_pwd", "密码");
		view(dialog, "brasaria_login_btn").performClick();
		assertEquals(string("brasaria_tip_account_notchinese_error"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void touristQuickMakesTouristAccount() throws Exception {
		Brasaria_Authority.Login_TouristQuick(mActivity);
		waitToHear("LoginSuccess");
		assertEquals(1, mServer.mAccounts.size() - 1);
		assertEquals(1, lastStored().getUserType());
		assertEquals(1, lastStored().getUserLoginFlag());
		// the next tourist login takes the stored tourist again
		mHeard.clear();
		Brasaria_Authority.Login_TouristQuick(mActivity);
		waitToHear("LoginSuccess");
		assertEquals(2, mServer.mAccounts.size());
	}

	@Test
	public void autoLoginAfterThreeSeconds() throws Exception {
		store("alice", "secret1", 0, 1);
		Brasaria_Authority.Login(mActivity);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idleFor(3000);
		waitToHear("LoginSuccess");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void storedTouristGoesToTouristLogin() throws Exception {
		mServer.mAccounts.put("guest7", new JSONObject().put("userId", "g7").put("userName", "guest7").put("pwd", "p7")
				.put("userType", 1).put("phone", ""));
		store("guest7", "p7", 1, 1);
		Brasaria_Authority.Login(mActivity);
		idleFor(3000);
		waitToHear("LoginSuccess");
		assertTrue(heard().contains("guest7"));
	}

	@Test
	public void tappingSwitchStripStopsAutoLogin() throws Exception {
		store("alice", "secret1", 0, 1);
		Brasaria_Authority.Login(mActivity);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(mActivity.getSystemService(Context.WINDOW_SERVICE))).getViews();
		ViewGroup strip = (ViewGroup) views.get(views.size() - 1);
		assertEquals(string("brasaria_account_swittch_name_tip"), ((TextView) strip.getChildAt(1)).getText().toString());
		strip.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof Brasaria_Authority_Account);
		idleFor(3000);
		Thread.sleep(500);
		idle();
		assertEquals("[]", heard());
	}

	@Test
	public void failedAutoLoginOpensDialog() throws Exception {
		store("alice", "old", 0, 1);
		Brasaria_Authority.Login(mActivity);
		idleFor(3000);
		waitForToast(string("brasaria_net_login_fail"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof Brasaria_Authority_Account);

		store("alice", "", 0, 1);
		Brasaria_Authority.Login(mActivity);
		assertEquals(string("brasaria_tip_regist_pwd_error"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchAccountTellsLogoutThenLogin() throws Exception {
		Brasaria_Authority.SwitchAccount(mActivity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, "brasaria_login_account", "alice");
		type(dialog, "brasaria_login_pwd", "secret1");
		view(dialog, "brasaria_login_btn").performClick();
		waitToHear("LoginSuccess");
		assertTrue(heard().startsWith("[LogoutSuccess, LoginSuccess"));
	}

	@Test
	public void loginWithAccountFillsDialog() {
		Brasaria_Authority.Login(mActivity, "alice", "secret1");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("alice", ((EditText) view(dialog, "brasaria_login_account")).getText().toString());
		assertEquals("secret1", ((EditText) view(dialog, "brasaria_login_pwd")).getText().toString());
		Brasaria_Authority.hideDialog();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void userCenterPageNamesAccountAndLogoutClearsFlag() throws Exception {
		Brasaria_Authority.Login(mActivity, "alice", "secret1");
		view(ShadowDialog.getLatestDialog(), "brasaria_login_btn").performClick();
		waitToHear("LoginSuccess");

		Brasaria_Authority.UserCenter(mActivity);
		Dialog page = ShadowDialog.getLatestDialog();
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(webView).getLastLoadedUrl();
		String token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
		assertEquals(mServer.getUrl() + "/user/sdk/index.do?jsonStr={\"tokenId\":\"" + token + "\"}", url);
		String html = new Brasaria_Go_Http(mActivity).Get_HttpString(url.replace("{", "%7B").replace("}", "%7D").replace("\"", "%22"),
				null, true, false, null, 0);
		assertTrue(html.contains("alice"));

		Brasaria_Authority.logout();
		assertEquals(0, lastStored().getUserLoginFlag());
		assertTrue(heard().endsWith("LogoutSuccess]"));
	}

	@Test
	public void bindMobileWithServerCode() throws Exception {
		Brasaria_Authority.Login(mActivity, "alice", "secret1");
		view(ShadowDialog.getLatestDialog(), "brasaria_login_btn").performClick();
		waitToHear("LoginSuccess");
		final StringBuilder results = new StringBuilder();
		Brasaria_Authority_Binding binding = new Brasaria_Authority_Binding(mActivity, new Brasaria_Authority_Binding.Binding_callback() {
			public void callback(int code, int type) {
				results.append(code).append('/').append(type).append(' ');
			}
		});
		binding.setUserinfo(Brasaria_Entry_Model.getInstance().userInfo, 5);
		binding.show();
		View send = view(binding, "brasaria_get_verifynum");
		View bind = view(binding, "brasaria_binding_btn");
		send.performClick();
		assertEquals(string("brasaria_binging_phonenum_null"), ShadowToast.getTextOfLatestToast());
		type(binding, "brasaria_bind_phonenum_editText", "23800000000");
		send.performClick();
		assertEquals(string("brasaria_binging_phonenum_error"), ShadowToast.getTextOfLatestToast());
		type(binding, "brasaria_bind_phonenum_editText", "13800000000");
		send.performClick();
		waitForToast(string("brasaria_dialog_getverifycode_toast_ok"));
		idleFor(1000);
		assertEquals(String.format(string("brasaria_account_waitphonenum"), 60), ((TextView) send).getText().toString());

		bind.performClick();
		assertEquals(string("brasaria_binging_verify_null"), ShadowToast.getTextOfLatestToast());
		type(binding, "brasaria_bind_verify_editText", "12");
		bind.performClick();
		assertEquals(string("brasaria_binging_verify_error"), ShadowToast.getTextOfLatestToast());
		String code = mServer.mPhoneCodes.get("13800000000");
		type(binding, "brasaria_bind_verify_editText", code.equals("000000") ? "111111" : "000000");
		bind.performClick();
		waitForToast(string("brasaria_ucenter_error_1003"));

		type(binding, "brasaria_bind_verify_editText", code);	// the code still holds after a wrong try
		bind.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.length() > 0;
			}
		});
		assertEquals("13800000000", mServer.mAccounts.get("alice").getString("phone"));
		view(binding, "brasaria_binding_skip_btn").performClick();
		binding.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("3/5 1/5 1/5 ", results.toString());
	}
}
