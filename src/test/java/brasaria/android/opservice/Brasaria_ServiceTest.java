/*
 * Drives the customer-service activity: its web page, the question-submit dialog with screenshot
 * upload, and the reply dialog with rating, follow-up and close, all against mServer under
 * /service. Setup points the service URL at mServer, sets user u1 and a role name, empties the
 * upload image store, starts the activity and waits until the question types have loaded, so every
 * test begins on the index page for u1. The page's JavaScript object registered as "brasaria" is
 * called directly to open dialogs, and results are read from dialogs, toasts, the WebView's last
 * URL and the server's question and image collections.
 */
package brasaria.android.opservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.Brasaria_TestBase;
import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.http.Brasaria_Go_Http;

public class Brasaria_ServiceTest extends Brasaria_TestBase {
	/**
	 * The activity under test, built anew in setup for each test.
	 */
	private Brasaria_OpService_Activity mService;
	/**
	 * Index URL for u1; tests assert the WebView is back on it once a dialog has closed.
	 */
	private String mPage;

	@Before
	public void openServiceScreen() throws Exception {
		Brasaria_Entry_Model.getInstance().netInitData.setService_url(mServer.getUrl() + "/service");
		Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo(new JSONObject().put("userId", "u1"));
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleName("勇者");
		// getInstance() returns a store that outlives a single test, so it is emptied before the
		// activity starts.
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		mService = Robolectric.buildActivity(Brasaria_OpService_Activity.class).setup().get();
		mPage = mServer.getUrl() + "/service/index.do?uid=u1";
		// The question types arrive asynchronously, and tests read them, so setup blocks until
		// getServiceItem() is non-null.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Brasaria_OpService_Entry.getInstance().getServiceItem() != null;
			}
		});
	}

	private String lastUrl() {
		// The shadow records each load, so this is the page the activity asked for last.
		return shadowOf(mService.mWebView).getLastLoadedUrl();
	}

	/** The user picks a screenshot in the picker the SDK started. */
	private void pickImage(int color) throws Exception {
		// Takes the GET_CONTENT intent the upload button started, writes a 200×100 PNG of one
		// colour to a temp file and returns its file URI as a RESULT_OK result, as the real picker
		// would.
		Intent picker = shadowOf(mService).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		File file = File.createTempFile("shot", ".png");
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(mService).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/**
	 * Calls submitQuestion() on the object bound as "brasaria"; idle() lets it show its dialog,
	 * which is then the latest one.
	 */
	private Dialog openSubmit() {
		((Brasaria_OpService_Activity.ServicePage) shadowOf(mService.mWebView).getJavascriptInterface("brasaria")).submitQuestion();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private String ask(String text) throws Exception {
		// A one-element array lets the anonymous callback hand its JSON back; success and failure
		// both fill it, and waitFor blocks until one has.
		final JSONObject[] result = new JSONObject[1];
		// Sends type "1" and the text Base64-encoded without line breaks straight through the net
		// layer, without the dialog, and returns the qId from the answer.
		Brasaria_OpService_Net.getInstance(mService).toSubmitQuestion("1",
				new String(android.util.Base64.encode(text.getBytes("UTF-8"), android.util.Base64.NO_WRAP)), "13800000000", "", "0",
				new Brasaria_OpServiceCallBack() {
					public void Brasaria_Success(JSONObject json) { result[0] = json; }
					public void Brasaria_Fail(JSONObject json) { result[0] = json; }
				});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null;
			}
		});
		return result[0].getString("qId");
	}

	/** The service desk answers, as a person there would. */
	private void answer(String qId, String detail) throws Exception {
		// Posts the qId and detail as JSON to answer.do; the tests then expect a service row at
		// index 1 of that question's rows.
		new Brasaria_Go_Http(mService).Get_HttpString(mServer.getUrl() + "/service/answer.do",
				new JSONObject().put("qId", qId).put("detail", detail).toString(), false, false, null, 0);
	}

	private Dialog openReply(String qId, int status) throws Exception {
		((Brasaria_OpService_Activity.ServicePage) shadowOf(mService.mWebView).getJavascriptInterface("brasaria")).showReply(qId, status);
		idle();
		// showReply may leave several dialogs shown, so the loop keeps the last
		// Brasaria_OpService_Question_Reply among them.
		Dialog latest = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			latest = dialog instanceof Brasaria_OpService_Question_Reply ? dialog : latest;
		}
		final Dialog reply = latest;
		// The dialog either closes when its fetch fails or gets its list when it succeeds; waiting
		// for either avoids racing the fetch.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !reply.isShowing() || view(reply, "brasaria_reply_spiner_listview") != null;
			}
		});
		return reply;
	}

	@Test
	public void serviceScreenShowsPageAndLoadsTypes() throws Exception {
		assertEquals(mPage, lastUrl());
		assertEquals(3, Brasaria_OpService_Entry.getInstance().getServiceItem().getJSONArray("typeList").length());
		// The page fetched from the server calls back into the bridge through
		// brasaria.submitQuestion().
		String html = new Brasaria_Go_Http(mService).Get_HttpString(mPage, null, true, false, null, 0);
		assertTrue(html.contains("brasaria.submitQuestion()"));
	}

	@Test
	public void submitChecksInputAndSendsQuestionWithScreenshot() throws Exception {
		Dialog submit = openSubmit();
		// The web view stays hidden while the submit dialog is up and is visible again once it
		// closes.
		assertEquals(View.GONE, mService.mWebView.getVisibility());
		TextView typeText = (TextView) view(submit, "brasaria_question_type_text");
		assertEquals("充值问题", typeText.getText().toString());
		((Brasaria_OpService_Question_Submit) submit).onItemClick(2);
		// Types are indexed from 0 and stored from 1: position 2 shows "其他问题" and reaches the
		// server as type "3", as asserted below.
		assertEquals("其他问题", typeText.getText().toString());

		View send = view(submit, "brasaria_question_submit_btn");
		// Checks run in order: a too-short description is refused first, then a malformed phone;
		// each failure only toasts and leaves the dialog open.
		type(submit, "brasaria_question_describe_edittext", "太短");
		send.performClick();
		assertEquals(string("brasaria_tip_question_describe_formaterror"), ShadowToast.getTextOfLatestToast());
		type(submit, "brasaria_question_describe_edittext", "充值后钻石没有到账，请帮忙查看");
		type(submit, "brasaria_question_phone_edittext", "2380000000");
		send.performClick();
		assertEquals(string("brasaria_tip_question_phone_formaterror"), ShadowToast.getTextOfLatestToast());

		type(submit, "brasaria_question_phone_edittext", "13800000000");
		view(submit, "brasaria_question_up_screenshot_btn").performClick();
		// One picked image shows the first preview row with its thumbnail; on send it is uploaded,
		// so the server ends with one image and row 0's url1 ends with "Q1000-0-0.png".
		pickImage(0xFF00FF00);
		assertEquals(View.VISIBLE, view(submit, "brasaria_question_upimage_layout1").getVisibility());
		assertNotNull(((ImageView) view(submit, "brasaria_question_image1_icon")).getDrawable());
		send.performClick();
		waitForToast(string("brasaria_service_question_submit_msg"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mServer.mImages.size() == 1;
			}
		});
		assertFalse(submit.isShowing());
		assertEquals(View.VISIBLE, mService.mWebView.getVisibility());
		JSONObject question = mServer.mQuestions.get("Q1000");
		assertEquals("3", question.getString("type"));
		assertTrue(question.getJSONArray("rows").getJSONObject(0).getString("url1").endsWith("Q1000-0-0.png"));

		// the accepted phone is kept for next time
		submit = openSubmit();
		assertEquals("13800000000", ((EditText) view(submit, "brasaria_question_phone_edittext")).getText().toString());
		// the server's refusal is shown
		type(submit, "brasaria_question_describe_edittext", "          x");
		// A description of spaces and one letter passes the local checks but the server refuses
		// it; its message is put into the netlink error format and the dialog closes.
		view(submit, "brasaria_question_submit_btn").performClick();
		waitForToast(String.format(string("brasaria_service_netlink_error_message"), "问题描述或类型不正确"));
		assertFalse(submit.isShowing());
	}

	@Test
	public void emailContactIsChecked() throws Exception {
		PackageInfo info = shadowOf(mService.getPackageManager()).getInternalMutablePackageInfo(mService.getPackageName());
		// contactFlag 1 switches the contact from phone to email: the phone row is GONE, "bad@" is
		// refused, and an address with dots and hyphens is accepted and stored as the question's
		// email; finally sets the flag back to 0.
		info.applicationInfo.metaData.putInt("contactFlag", 1);
		try {
			Dialog submit = openSubmit();
			assertEquals(View.GONE, view(submit, "brasaria_question_phone_relativelayout").getVisibility());
			type(submit, "brasaria_question_describe_edittext", "账号无法登录，提示密码错误");
			type(submit, "brasaria_question_email_edittext", "bad@");
			view(submit, "brasaria_question_submit_btn").performClick();
			assertEquals(string("brasaria_service_question_email_formaterror"), ShadowToast.getTextOfLatestToast());
			type(submit, "brasaria_question_email_edittext", "player.one@game-mail.example.co.uk");
			view(submit, "brasaria_question_submit_btn").performClick();
			waitForToast(string("brasaria_service_question_submit_msg"));
			assertEquals("player.one@game-mail.example.co.uk", mServer.mQuestions.get("Q1000").getString("email"));
		} finally {
			info.applicationInfo.metaData.putInt("contactFlag", 0);
		}
	}

	@Test
	public void screenshotsTwoAtMostOpenLargeAndDelete() throws Exception {
		Dialog submit = openSubmit();
		View upload = view(submit, "brasaria_question_up_screenshot_btn");
		upload.performClick();
		pickImage(0xFFFF0000);
		// Two uploads fill both slots; a third press only toasts the upload error and the count
		// stays 2.
		upload.performClick();
		pickImage(0xFF0000FF);
		assertEquals(View.VISIBLE, view(submit, "brasaria_question_upimage_layout2").getVisibility());
		upload.performClick();
		assertEquals(string("brasaria_service_update_error_message"), ShadowToast.getTextOfLatestToast());
		assertEquals(2, Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount());

		// Tapping a thumbnail opens it in Brasaria_OpService_Display_Large_Image.
		view(submit, "brasaria_question_image2_icon").performClick();
		Dialog large = ShadowDialog.getLatestDialog();
		assertTrue(large instanceof Brasaria_OpService_Display_Large_Image && large.isShowing());
		large.dismiss();

		// Deleting the first image drops the count to 1 and hides the second preview row.
		view(submit, "brasaria_question_del_image1_title").performClick();
		assertEquals(1, Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount());
		assertEquals(View.GONE, view(submit, "brasaria_question_upimage_layout2").getVisibility());
		// Back on key-up closes the dialog and empties the image store, and the index page is
		// shown again.
		submit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(submit.isShowing());
		assertEquals(0, Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount());
		assertEquals(mPage, lastUrl());
	}

	@Test
	public void repliesListRowsRateAndShowRated() throws Exception {
		String qId = ask("充值后钻石没有到账，请帮忙查看");
		answer(qId, "已为您补发钻石");
		// Points the service row's url1 at a 300×300 PNG the server serves as a.png, so the reply
		// list has an image to load.
		mServer.mQuestions.get(qId).getJSONArray("rows").getJSONObject(1).put("url1", mServer.getUrl() + "/service/image/a.png");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		mServer.mImages.put("a.png", png.toByteArray());

		Dialog reply = openReply(qId, 2);
		ListView list = (ListView) view(reply, "brasaria_reply_spiner_listview");
		// populateItems() makes the ListView create its child rows so getChildAt() returns them.
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		View userRow = list.getChildAt(0), serviceRow = list.getChildAt(1);
		assertEquals(View.VISIBLE, userRow.findViewById(Brasaria_GetResId.GetId(mService, "brasaria_service_reply_user_layout", "id")).getVisibility());
		assertEquals("已为您补发钻石", ((TextView) serviceRow.findViewById(Brasaria_GetResId.GetId(mService,
				"brasaria_service_reply_gservice_content", "id"))).getText().toString());
		final ImageView image = (ImageView) serviceRow.findViewById(Brasaria_GetResId.GetId(mService, "brasaria_service_reply_gservice_image1", "id"));
		// The service image loads asynchronously; only once it has a drawable can a tap open the
		// large view.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		image.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		ImageView evaluate = (ImageView) serviceRow.findViewById(Brasaria_GetResId.GetId(mService, "brasaria_service_evaluate_img", "id"));
		// An unrated row shows the "on" icon; rating good stores score "3" on that row and closes
		// the reply dialog, and after reopening the row shows the "off" icon.
		assertEquals(Brasaria_GetResId.GetId(mService, "brasaria_fb_evaluate_on", "drawable"), shadowOf(evaluate.getDrawable()).getCreatedFromResId());
		evaluate.performClick();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate instanceof Brasaria_OpService_Question_Reply_Evaluate);
		view(rate, "brasaria_service_evaluate_good").performClick();
		waitForToast(string("brasaria_service_evaluate_msg"));
		assertFalse(reply.isShowing());
		assertEquals("3", mServer.mQuestions.get(qId).getJSONArray("rows").getJSONObject(1).getString("score"));

		reply = openReply(qId, 2);
		list = (ListView) view(reply, "brasaria_reply_spiner_listview");
		shadowOf(list).populateItems();
		evaluate = (ImageView) list.getChildAt(1).findViewById(Brasaria_GetResId.GetId(mService, "brasaria_service_evaluate_img", "id"));
		assertEquals(Brasaria_GetResId.GetId(mService, "brasaria_fb_evaluate_off", "drawable"), shadowOf(evaluate.getDrawable()).getCreatedFromResId());

		// the row that showed the reply while it could be rated, recycled for the rated reply
		list.getAdapter().getView(1, serviceRow, list);
		Dialog latest = ShadowDialog.getLatestDialog();
		// Binding the rated reply into the recycled row must also drop its rating click: tapping
		// the icon opens no new dialog.
		serviceRow.findViewById(Brasaria_GetResId.GetId(mService, "brasaria_service_evaluate_img", "id")).performClick();
		assertEquals(latest, ShadowDialog.getLatestDialog());
	}

	@Test
	public void closedQuestionHidesButtonsAndFailedFetchReloads() throws Exception {
		String qId = ask("账号被盗了，请帮我找回账号");
		// Status 3 hides the button row, and the back button closes the dialog.
		Dialog reply = openReply(qId, 3);
		assertEquals(View.GONE, view(reply, "brasaria_reply_btn_layout").getVisibility());
		view(reply, "brasaria_service_reply_back").performClick();
		assertFalse(reply.isShowing());

		// An unknown id makes the fetch fail, so the dialog closes itself and the index page is
		// loaded again.
		reply = openReply("Q9999", 1);
		assertFalse(reply.isShowing());
		assertEquals(mPage, lastUrl());
	}

	@Test
	public void followUpSendsTextAndClosesBoth() throws Exception {
		String qId = ask("充值后钻石没有到账，请帮忙查看");
		answer(qId, "请提供订单截图");
		Dialog reply = openReply(qId, 2);
		// The "no" button opens the follow-up dialog, which refuses empty text; sending text adds
		// a third row to the question and closes both dialogs, returning to the index page.
		view(reply, "brasaria_service_reply_no_btn").performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		assertTrue(add instanceof Brasaria_OpService_Question_Reply_Add);
		view(add, "brasaria_add_question_submit_btn").performClick();
		assertEquals(string("brasaria_service_add_formaterror"), ShadowToast.getTextOfLatestToast());
		type(add, "brasaria_service_add_question_edittext", "订单号是A100");
		view(add, "brasaria_add_question_submit_btn").performClick();
		waitForToast(string("brasaria_service_question_submit_msg"));
		idle();
		assertFalse(add.isShowing());
		assertFalse(reply.isShowing());
		assertEquals(3, mServer.mQuestions.get(qId).getJSONArray("rows").length());
		assertEquals(mPage, lastUrl());
	}

	@Test
	public void closeQuestionAtServer() throws Exception {
		String qId = ask("账号被盗了，请帮我找回账号");
		answer(qId, "已找回");
		Dialog reply = openReply(qId, 2);
		// The "yes" button closes the question at the server, setting its status to 3, and the
		// index page is loaded again.
		view(reply, "brasaria_service_reply_yes_btn").performClick();
		waitForToast(string("brasaria_service_close_reply_msg"));
		assertFalse(reply.isShowing());
		assertEquals(3, mServer.mQuestions.get(qId).getInt("status"));
		assertEquals(mPage, lastUrl());
	}
}
