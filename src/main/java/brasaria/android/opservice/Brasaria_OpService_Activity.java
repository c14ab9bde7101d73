/*
 * Loads the service page into a WebView and exposes a ServicePage bridge that the page's script
 * calls. Each bridge call moves to the UI thread and asks the Brasaria_OpService_Entry singleton
 * to open a dialog, passing the page's current URL so the dialog can reload it later. The activity
 * publishes itself in a static field so the entry singleton can reach its WebView. Image-pick
 * results are routed to Brasaria_OpService_Update_Image.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * The customer-service screen: the service page in a WebView. The page calls window.brasaria to
 * open the submit and reply dialogs.
 */
public class Brasaria_OpService_Activity extends Activity {
	public static Brasaria_OpService_Activity mOpService_Activity;

	public WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before loadServiceItem, which takes its context from this static field.
		mOpService_Activity = this;
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		// Only methods marked @JavascriptInterface are reachable from the page, under the name
		// brasaria.
		mWebView.addJavascriptInterface(new ServicePage(), "brasaria");
		setContentView(mWebView);
		// The user id from the shared userInfo goes in the query string of the service URL.
		mWebView.loadUrl(Brasaria_Entry_Model.getInstance().netInitData.getService_url() + "/index.do?uid="
				+ Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		Brasaria_OpService_Entry.getInstance().loadServiceItem();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the image-pick request code is routed; other results are ignored.
		if (requestCode == Brasaria_OpService_Update_Image.Pick_Image_Code) {
			Brasaria_OpService_Update_Image.getInstance().onImagePicked(resultCode, data);
		}
	}

	/** 客服页面的调用 */
	public class ServicePage {
		@JavascriptInterface
		public void submitQuestion() {
			// JavascriptInterface methods run on a WebView background thread, so the dialog work
			// is posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					// getUrl is called inside the Runnable because WebView methods must run on the
					// UI thread.
					Brasaria_OpService_Entry.getInstance().showSubmitDialog(Brasaria_OpService_Activity.this, mWebView.getUrl());
				}
			});
		}

		@JavascriptInterface
		public void showReply(final String qId, final int status) {
			runOnUiThread(new Runnable() {
				public void run() {
					Brasaria_OpService_Entry.getInstance().showReplyDialog(Brasaria_OpService_Activity.this, qId, status, mWebView.getUrl());
				}
			});
		}
	}
}
