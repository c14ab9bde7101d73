/*
 * Runs the channel's pay path against mServer and YSDKApi: order creation, the store's pay
 * notices, checks against the offline price file, SIM and network checks, the pay-method chooser,
 * and reissue of saved paid orders. Before each test the phone-state permission is granted, the
 * channel initialised and a 1001 item at 600 is placed in Brasaria_Entry_Model.mChargeInfo, which
 * Analysis_ChargrInfo and Pay read. Outcomes are read from heard(), toasts, the server's order and
 * statistics collections, and order files under getFilesDir().
 */
package brasaria.android.channels.m4c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.Brasaria_TestBase;
import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.Brasaria_Entry_Model;

public class Brasaria_PayTest extends Brasaria_TestBase {

	@Before
	public void gameBuys() {
		shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		mEntry.mCharging.Init();
		mHeard.clear();
		buy("1001", "600");
	}

	/**
	 * Overwrites the shared charge info; tests call it again to change the item id or price before
	 * Analysis_ChargrInfo runs.
	 */
	private void buy(String propId, String price) {
		ChargeInfo info = new ChargeInfo();
		info.setPropId(propId);
		info.setPropName("钻石");
		info.setPropCount("60");
		info.setPropDes("");
		info.setCurrencyPrice(price);
		info.setCurrencyType("1");
		Brasaria_Entry_Model.getInstance().mChargeInfo = info;
	}

	private void setSim(int state) {
		// Pay() is expected to refuse when the SIM state set here is absent.
		shadowOf((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
	}

	@Test
	public void payOpensOrderAndStoreAnswersUnpaid() throws Exception {
		// The 1001/600 item passes the check and Pay() returns true at once; the store's first
		// answer comes later, which is why the test waits to hear PaymentFail.
		assertTrue(mEntry.mCharging.Analysis_ChargrInfo(null));
		assertTrue(mEntry.mCharging.Pay());
		waitToHear("PaymentFail");
		assertEquals("[PaymentFail -4 1001]", heard());
		String orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
		assertTrue(mServer.mOrders.containsKey(orderId));
		assertEquals("钻石", mServer.mOrders.get(orderId).getString("propName"));
		// The store item's name joins propCount and propName: "60" and "钻石" give "60钻石".
		assertEquals("60钻石", YSDKApi.mPayItem.name);
		assertEquals(60, YSDKApi.mPayItem.price);
		// No order file named "0-brasaria-" plus the order id is left behind after the unpaid
		// answer.
		assertFalse(new File(mActivity.getFilesDir(), "0-brasaria-" + orderId).exists());

		// the store's own notice of a paid order (played by the test): success, and the paid log is sent
		PayRet paid = new PayRet();
		paid.payState = PayRet.PAYSTATE_PAYSUCC;
		// This is the listener Pay() registered with YSDKApi; the paid log is uploaded
		// asynchronously, hence waitFor on the server's packets rather than an immediate check.
		YSDKApi.mPayListener.OnPayNotify(paid);
		assertTrue(heard().contains("PaymentSuccess 1001"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mServer.mStatisticsPackets.toString().contains("role-notice-item");
			}
		});
	}

	@Test
	public void expiredLoginAtPayLogsInAgainAndPays() throws Exception {
		mEntry.mCharging.Analysis_ChargrInfo(null);
		mEntry.mCharging.Pay();
		waitToHear("PaymentFail");
		mHeard.clear();
		// Clearing the platform and the pay item means a QQ platform and a rebuilt "60钻石" item
		// afterwards can only come from a fresh login and a second pay request caused by the
		// expired notice.
		YSDKApi.mLoginPlatform = ePlatform.None;
		YSDKApi.mPayItem = null;
		// the store's notice that the login has expired (played by the test)
		PayRet expired = new PayRet();
		expired.ret = 1;
		expired.flag = 3100;
		YSDKApi.mPayListener.OnPayNotify(expired);
		waitToHear("PaymentFail");
		assertEquals("[PaymentFail -4 1001]", heard());
		assertEquals(ePlatform.QQ, YSDKApi.mLoginPlatform);
		assertEquals("60钻石", YSDKApi.mPayItem.name);
	}

	@Test
	public void offlineFileDecidesWhatCanBePaid() {
		// A price of 700 for 1001 is refused by the offline check; the 9999 item at 600 passes it,
		// but with no SIM Pay() fails at once with code 102 and the SIM toast.
		buy("1001", "700");
		assertFalse(mEntry.mCharging.Analysis_ChargrInfo(null));

		setSim(TelephonyManager.SIM_STATE_ABSENT);
		buy("9999", "600");
		assertTrue(mEntry.mCharging.Analysis_ChargrInfo(null));
		mEntry.mCharging.Pay();
		assertEquals("[PaymentFail 102 9999]", heard());
		assertEquals("该支付暂时无法使用，请检查手机卡状态或切换支付方式。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void billingErrorCodeReachesGame() throws Exception {
		// The price is given as "6.00"; the billing error code reaches the game and also ends the
		// toast text, so the two must stay in step.
		buy("1001", "6.00");
		Brasaria_4C_3rd.StartPay("601");
		waitToHear("PaymentFail");
		assertEquals("[PaymentFail 21003 1001]", heard());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("21003"));
	}

	@Test
	public void noNetworkFailsAtOnce() {
		// With no active network StartPay fails synchronously, so heard() is checked without
		// waiting.
		shadowOf((android.net.ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Brasaria_4C_3rd.StartPay("601");
		assertEquals("[PaymentFail -5 1001]", heard());
	}

	@Test
	public void choosePayShowsAllowedRowsAndReportsTap() {
		final StringBuilder tapped = new StringBuilder();
		// With arguments true, false, true the "other" row is hidden while the SMS row shows.
		Brasaria_4C_ChoosePay choose = new Brasaria_4C_ChoosePay(mActivity, true, false, true, "钻石", "6.0元",
				new Brasaria_4C_ChoosePay.OnTipClickListener() {
					public void onClickSMS() { tapped.append("sms "); }
					public void onClickOther() { tapped.append("other "); }
					public void onClickWechat() { tapped.append("wechat "); }
					public void onKeyBack() { tapped.append("back "); }
				});
		choose.show();
		assertEquals(android.view.View.GONE, view(choose, "brasaria_tip_other").getVisibility());
		assertEquals(android.view.View.VISIBLE, view(choose, "brasaria_tip_sms").getVisibility());
		// The WeChat button dismisses the dialog and calls onClickWechat; the close icon and the
		// back key each call onKeyBack, which yields "wechat back back ".
		view(choose, "brasaria_tip_weixin_btn").performClick();
		assertFalse(choose.isShowing());
		choose.show();
		view(choose, "brasaria_tip_title_close").performClick();
		choose.show();
		choose.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals("wechat back back ", tapped.toString());

		// a host application that declares no meta-data
		android.content.pm.ApplicationInfo app = shadowOf(mActivity.getPackageManager()).getInternalMutablePackageInfo(mActivity.getPackageName()).applicationInfo;
		android.os.Bundle metaData = app.metaData;
		// With metaData null the dialog must still build and, with all three flags true, show the
		// "other" row; finally restores the original bundle.
		app.metaData = null;
		try {
			choose = new Brasaria_4C_ChoosePay(mActivity, true, true, true, "钻石", "6.0元", null);
			choose.show();
			assertEquals(android.view.View.VISIBLE, view(choose, "brasaria_tip_other").getVisibility());
		} finally {
			app.metaData = metaData;
		}
	}

	@Test
	public void reissueHandsPaidOrdersToGame() throws Exception {
		// a saved order that the server calls paid, an old one, and one kept by saveOrder/saveOrderId
		JSONObject order = new JSONObject().put("orderId", "A100").put("paid", true);
		// A099's file is dated 73 × 3600 × 1000 = 262,800,000 ms before now; it must be deleted
		// without being handed to the game.
		mServer.mOrders.put("A100", order);
		Brasaria_Entry_Model.getInstance().mChargeInfo.setOrderId("A100");
		Brasaria_4C_Charging.saveOrderId();
		File old = new File(mActivity.getFilesDir(), "0-brasaria-A099");
		java.nio.file.Files.write(old.toPath(), ("propId=1001\r\npropName=x\r\npropPrice=600\r\npropCount=1\r\ntime="
				+ (System.currentTimeMillis() - 73L * 3600 * 1000) + "\r\n").getBytes());
		Brasaria_4C_Charging.saveOrder(mActivity, "B200", "1002", "金币", "3000", "1");
		Brasaria_4C_Charging.saveOrderId(mActivity, "B200");

		mEntry.Brasaria_Channel_Spreads("ReissueOrder");
		// Waiting for B200 is enough because the expected list puts it last: A100 then B200, each
		// once, after which both A099's and A100's files are gone and the stored order id is
		// empty.
		waitToHear("B200");
		// each paid order reaches the game once
		assertEquals("[10000 [[{\"orderId\":\"A100\",\"propId\":\"1001\"}]], 10000 [[{\"orderId\":\"B200\",\"propId\":\"1002\"}]]]", heard());
		assertFalse(old.exists());
		assertFalse(new File(mActivity.getFilesDir(), "0-brasaria-A100").exists());
		assertEquals("", Brasaria_4C_Charging.getOrderId(mActivity));
	}

	@Test
	public void payChecksSavedOrderFirst() throws Exception {
		mServer.mOrders.put("C300", new JSONObject().put("orderId", "C300").put("paid", true));
		Brasaria_Entry_Model.getInstance().mChargeInfo.setOrderId("C300");
		// With a paid order id saved, Pay() delivers that order as a success with the reissue
		// toast and creates no new server order, so mServer.mOrders keeps its size of 1.
		Brasaria_4C_Charging.saveOrderId();
		mEntry.mCharging.Analysis_ChargrInfo(null);
		mEntry.mCharging.Pay();
		waitToHear("PaymentSuccess");
		assertEquals("即将补发之前成功订单，请查收！本次无需再进行支付！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, mServer.mOrders.size());
	}

	@Test
	public void idCardInfoIsFixed() {
		mEntry.Brasaria_Channel_Spreads("GetIdCardInfo");
		// GetIdCardInfo answers synchronously with fixed values.
		assertEquals("[10001 [1, 1, 100]]", heard());
	}
}
