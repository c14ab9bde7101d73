/*
 * Builds each customer-service call as a JSON body and sends it through request. request runs on a
 * fresh thread, adds the player's uid and role from Brasaria_Entry_Model, sends the body to the
 * service URL plus the call's path, and posts the answer back to the main looper. Brasaria_Success
 * gets only a parsed reply whose status is 0. Anything else, including null when sending or
 * parsing threw, goes to Brasaria_Fail. The single instance keeps the last Context passed to
 * getInstance, and the HTTP helper is built with that Context.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * The customer-service server's calls. Each runs off the UI thread and answers on the UI thread;
 * a failure answers JSON with "reset", the server's text.
 */
public class Brasaria_OpService_Net {
	private static Brasaria_OpService_Net mInstance;
	private Context mContext;

	/**
	 * Every call replaces the stored Context, so requests started afterwards use the most recent
	 * caller's Context.
	 */
	public static synchronized Brasaria_OpService_Net getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Net();
		}
		mInstance.mContext = context;
		return mInstance;
	}

	/** 问题类型列表 */
	public void getServiceItem(Brasaria_OpServiceCallBack cb) {
		request("/types.do", new JSONObject(), cb);
	}

	public void toSubmitQuestion(String type, String describe, String phone, String email, String count,
			Brasaria_OpServiceCallBack cb) {
		try {
			// If building the body throws, the error is only logged and cb is never called.
			request("/submit.do", new JSONObject().put("type", type).put("describe", describe).put("phone", phone)
					.put("email", email).put("count", count), cb);
		} catch (Exception e) {
			Logs.e("info", "toSubmitQuestion is error, e == " + e);
		}
	}

	public void toSubmitAddQuestion(String qId, String describe, String count, Brasaria_OpServiceCallBack cb) {
		try {
			request("/add.do", new JSONObject().put("qId", qId).put("describe", describe).put("count", count), cb);
		} catch (Exception e) {
			Logs.e("info", "toSubmitAddQuestion is error, e == " + e);
		}
	}

	/** 上传已选的截图 */
	public void toUpdateImage(String qId, String childId, String index, Brasaria_OpServiceCallBack cb) {
		try {
			JSONArray images = new JSONArray();
			// Every screenshot held by Brasaria_OpService_Update_Image goes into this one request,
			// each as a Base64 string; the held list is not cleared here.
			for (byte[] image : Brasaria_OpService_Update_Image.getInstance().getImages()) {
				images.put(new String(Base64.encodeBase64(image)));
			}
			request("/upload.do", new JSONObject().put("qId", qId).put("childId", childId).put("index", index)
					.put("images", images), cb);
		} catch (Exception e) {
			Logs.e("info", "toUpdateImage is error, e == " + e);
		}
	}

	public void getReplyList(String qId, Brasaria_OpServiceCallBack cb) {
		try {
			request("/replies.do", new JSONObject().put("qId", qId), cb);
		} catch (Exception e) {
			Logs.e("info", "getReplyList is error, e == " + e);
		}
	}

	public void closeQuestionReply(String qId, Brasaria_OpServiceCallBack cb) {
		try {
			request("/close.do", new JSONObject().put("qId", qId), cb);
		} catch (Exception e) {
			Logs.e("info", "closeQuestionReply is error, e == " + e);
		}
	}

	/** 评价客服回复 */
	public void evaluateReply(String qId, String index, String score, Brasaria_OpServiceCallBack cb) {
		try {
			request("/evaluate.do", new JSONObject().put("qId", qId).put("index", index).put("score", score), cb);
		} catch (Exception e) {
			Logs.e("info", "evaluateReply is error, e == " + e);
		}
	}

	private void request(final String path, final JSONObject data, final Brasaria_OpServiceCallBack cb) {
		// The URL is read on the caller's thread when the call is made, so netInitData must
		// already be set before any customer-service call.
		final String url = Brasaria_Entry_Model.getInstance().netInitData.getService_url() + path;
		new Thread(new Runnable() {
			public void run() {
				JSONObject res = null;
				try {
					// The caller's JSONObject is changed in place: the uid and role fields are
					// added to it on the background thread.
					data.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
					data.put("roleId", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
					data.put("roleName", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
					String response = new Brasaria_Go_Http(mContext).Get_HttpString(url, data.toString(), false, false,
							Brasaria_Statics.getHeader(), 0);
					// A null response becomes a failure reply that carries a reset text. An
					// unparsable response throws and leaves res null.
					res = response == null ? new JSONObject().put("reset", "network error") : new JSONObject(response);
				} catch (Exception e) {
					Logs.e("info", url + " is error, e == " + e);
				}
				final JSONObject reply = res;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// status defaults to -1 when it is absent, so a reply without a status
						// counts as a failure; Brasaria_Fail may receive null.
						if (reply != null && reply.optInt("status", -1) == 0) {
							cb.Brasaria_Success(reply);
						} else {
							cb.Brasaria_Fail(reply);
						}
					}
				});
			}
		}).start();
	}
}
