/*
 * Process-wide singleton shared by the service activity and its dialogs. It holds the question
 * categories fetched from the service server and one reference per dialog kind. Each show method
 * creates a fresh dialog with the service style and keeps it; each hide method dismisses it if
 * showing and clears the reference. The WebView helpers reach the page through
 * Brasaria_OpService_Activity's static instance, so they need that activity to have been created.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * Joins the service page and its dialogs: shows the submit, reply and follow-up dialogs for the
 * page, hides them, and hides or reloads the page.
 */
public class Brasaria_OpService_Entry {
	private static Brasaria_OpService_Entry mInstance;

	/**
	 * Null until the first successful loadServiceItem.
	 */
	private JSONObject mServiceItem;
	private Dialog mSubmitDialog, mReplyDialog, mAddDialog;

	public static synchronized Brasaria_OpService_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Entry();
		}
		return mInstance;
	}

	/** 从客服服务器读取问题类型 */
	public void loadServiceItem() {
		// Takes the activity's static instance as its context, so this must run after
		// Brasaria_OpService_Activity.onCreate has set it.
		Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity).getServiceItem(new Brasaria_OpServiceCallBack() {
			public void Brasaria_Success(JSONObject json) {
				mServiceItem = json;
			}

			// A failure keeps the previous value, which is null if nothing has loaded.
			public void Brasaria_Fail(JSONObject json) {
			}
		});
	}

	/** 问题类型：typeList [{categoryName, categoryId}]，未读取时为null */
	public JSONObject getServiceItem() {
		return mServiceItem;
	}

	public void hideWebview() {
		// Hiding leaves the page loaded; reloadWebView makes it visible again and loads the given
		// URL.
		Brasaria_OpService_Activity.mOpService_Activity.mWebView.setVisibility(View.GONE);
	}

	public void reloadWebView(String url) {
		Brasaria_OpService_Activity.mOpService_Activity.mWebView.setVisibility(View.VISIBLE);
		Brasaria_OpService_Activity.mOpService_Activity.mWebView.loadUrl(url);
	}

	/**
	 * The style is resolved by name on each call through Brasaria_GetResId.
	 */
	private int style(Activity activity) {
		return Brasaria_GetResId.GetId(activity, "brasaria_service_question_style", "style");
	}

	public void showSubmitDialog(Activity activity, String reloadUrl) {
		// A new dialog replaces the reference without dismissing an earlier one, so only the
		// latest can be closed through hideSubmitDialog.
		mSubmitDialog = new Brasaria_OpService_Question_Submit(activity, style(activity), reloadUrl);
		mSubmitDialog.show();
	}

	public void showReplyDialog(Activity activity, String qId, int status, String reloadUrl) {
		mReplyDialog = new Brasaria_OpService_Question_Reply(activity, style(activity), qId, status, reloadUrl);
		mReplyDialog.show();
	}

	public void AddQuestion(Activity activity, String qId, String reloadUrl) {
		mAddDialog = new Brasaria_OpService_Question_Reply_Add(activity, style(activity), qId, reloadUrl);
		mAddDialog.show();
	}

	public void hideSubmitDialog() {
		mSubmitDialog = hide(mSubmitDialog);
	}

	public void hideReplyDialog() {
		mReplyDialog = hide(mReplyDialog);
	}

	public void hideAddDialog() {
		mAddDialog = hide(mAddDialog);
	}

	/**
	 * Returns null so each hide method clears its field in one assignment; a dialog that is not
	 * showing is dropped without a dismiss call.
	 */
	private Dialog hide(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		return null;
	}
}
