/*
 * Wraps the user-server endpoints. Each public call builds a JSON body and passes it to request,
 * which posts it from a new thread, parses the reply and hands it to answer on the main looper.
 * answer turns a status of 0 into LoginSuccess and anything else into LoginFail. It passes the
 * call's type through, so one callback can serve several endpoints. For login-type calls the
 * reply's userInfo, its tokenId and, when known, the password become the shared
 * Brasaria_Entry_Model userInfo before the callback fires.
 */
package brasaria.android.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * The user server's calls. Each runs off the UI thread and answers the callback on the UI thread,
 * unless the calls were stopped.
 */
public class Brasaria_LoginAuthority_Net {
	public static final int Type_Login = 0;
	public static final int Type_GetCode = 103;
	public static final int Type_BindMobile = 104;

	private Context mContext;
	private Login_Net_callback mLogin_Net_callback;
	/**
	 * Checked only when a reply arrives: stopping drops the answers of requests already in flight
	 * but does not cancel them.
	 */
	private boolean mNetStop = false;

	public Brasaria_LoginAuthority_Net(Context context, Login_Net_callback callback) {
		mContext = context;
		mLogin_Net_callback = callback;
	}

	public void setNetStop(boolean stop) {
		mNetStop = stop;
	}

	public void Login(String userName, String pwd) {
		try {
			// pwd also goes to answer separately, so it can be stored with the account on success.
			request(Type_Login, "/sdk/login.do", new JSONObject().put("userName", userName).put("pwd", pwd), pwd);
		} catch (Exception e) {
			// If building the body fails, nothing is sent and the callback is never called.
			Logs.e("info", "Login is error, e == " + e);
		}
	}

	/** 游客登录：有保存的游客账号时用它登录，否则由服务器生成游客账号 */
	public void Login_Tourist() {
		// (true, false) selects only stored tourist accounts, last used first, so the most recent
		// tourist is reused.
		List<Brasaria_UserInfo> tourists = Brasaria_UserInfo.getUserInfoList(mContext, true, false);
		if (tourists.size() > 0) {
			Login(tourists.get(0).getUserName(), tourists.get(0).getUserPwd());
		} else {
			// pwd is null here, so answer stores only what the reply's userInfo holds.
			request(Type_Login, "/sdk/tourist.do", new JSONObject(), null);
		}
	}

	public void GetValidatedCodes(String tokenId, String phone, String type) {
		try {
			request(Type_GetCode, "/sdk/getCode.do", new JSONObject().put("tokenId", tokenId).put("phone", phone).put("type", type), null);
		} catch (Exception e) {
			Logs.e("info", "GetValidatedCodes is error, e == " + e);
		}
	}

	public void BingMobile(String tokenId, String phone, String code, String pwd) {
		try {
			request(Type_BindMobile, "/sdk/bindMobile.do", new JSONObject().put("tokenId", tokenId).put("phone", phone)
					.put("code", code).put("pwd", pwd), null);
		} catch (Exception e) {
			Logs.e("info", "BingMobile is error, e == " + e);
		}
	}

	private void request(final int type, final String path, final JSONObject data, final String pwd) {
		final String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + path;
		new Thread(new Runnable() {
			public void run() {
				// The blocking HTTP call runs on this worker thread, off the UI thread.
				String response = new Brasaria_Go_Http(mContext).Get_HttpString(url, data.toString(), false, false,
						Brasaria_Statics.getHeader(), 0);
				JSONObject res = null;
				try {
					// A null or non-JSON response leaves res null, which answer reports as
					// LoginFail with code -1.
					res = new JSONObject(response);
				} catch (Exception e) {
					Logs.e("info", url + " answered " + response);
				}
				final JSONObject reply = res;
				// Posting to the main looper lets callbacks touch views directly.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						answer(type, reply, pwd);
					}
				});
			}
		}).start();
	}

	private void answer(int type, JSONObject reply, String pwd) {
		if (mNetStop) {
			return;
		}
		// A missing status counts as failure. For example {"status":2,"reset":17,"desc":"x"} gives
		// LoginFail(type, 17, "x").
		if (reply == null || reply.optInt("status", -1) != 0) {
			int code = reply == null ? -1 : reply.optInt("reset", -1);
			mLogin_Net_callback.LoginFail(type, code, reply == null ? null : reply.optString("desc"));
			return;
		}
		try {
			if (type == Type_Login) {
				// userInfo is copied through its string form, so adding tokenId and pwd leaves the
				// reply passed to LoginSuccess unchanged.
				JSONObject user = new JSONObject(reply.getJSONObject("userInfo").toString());
				user.put("tokenId", reply.getString("tokenId"));
				if (pwd != null) {
					user.put("pwd", pwd);
				}
				Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo(user);
			}
			// Non-login types also end here; tokenId is "" when the reply has none.
			mLogin_Net_callback.LoginSuccess(type, reply.optString("tokenId"), reply);
		} catch (Exception e) {
			// A successful reply that lacks userInfo or tokenId ends here as LoginFail with code
			// -1 and a null message.
			Logs.e("info", "login reply is error, e == " + e);
			mLogin_Net_callback.LoginFail(type, -1, null);
		}
	}

	public interface Login_Net_callback {
		void LoginSuccess(int type, String tokenId, JSONObject reply);

		void LoginFail(int type, int errorCode, String msg);
	}
}
