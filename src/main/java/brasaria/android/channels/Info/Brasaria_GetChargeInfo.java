/*
 * Opens an order in three steps. It builds a request from common routing fields and options
 * describing the prop, encrypts it with DK_CreateSecret's DES helper, and posts it from a worker
 * thread to the billing server's /webOffical/main.do. The decrypted reply's common status and
 * reset code, plus its options object, go back through the listener on the activity's UI thread.
 * listener.start fires on the caller's thread before any work begins.
 */
package brasaria.android.channels.Info;

import android.app.Activity;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Opens an order for a prop at the billing server (the same wire as the order query of
 * Brasaria_4C_Charging.QuerySSID). The listener hears on the UI thread.
 */
public class Brasaria_GetChargeInfo {
	private Activity mActivity;

	public Brasaria_GetChargeInfo(Activity activity) {
		mActivity = activity;
	}

	public void start_getChargeInfo_new(String propId, String propName, String propCount, String currencyPrice,
			String currencyType, String roleId, String gameServerId, String chargeunitId, String extend,
			final GetChargeInfo_Listener listener) {
		// Called before the request is built, so the listener can show progress first.
		listener.start();
		final JSONObject jsonStr = new JSONObject();
		try {
			JSONObject commonObject = new JSONObject();
			commonObject.put("interfaceId", "0002");
			// pCode is the four settings ids joined with no separator; for example "12", "3", "4"
			// and "5" give "12345".
			commonObject.put("pCode", "" + Brasaria_Entry_Model.getInstance().localInitData.serviceId
					+ Brasaria_Entry_Model.getInstance().localInitData.channelId
					+ Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId
					+ Brasaria_Entry_Model.getInstance().localInitData.localeId);
			commonObject.put("netSource", "1");
			JSONObject optionsObject = new JSONObject();
			optionsObject.put("propId", propId);
			optionsObject.put("propName", propName);
			optionsObject.put("propCount", propCount);
			optionsObject.put("currencyPrice", currencyPrice);
			optionsObject.put("currencyType", currencyType);
			optionsObject.put("roleId", roleId);
			optionsObject.put("gameServerId", gameServerId);
			optionsObject.put("chargeunitId", chargeunitId);
			optionsObject.put("extend", extend);
			jsonStr.put("common", commonObject);
			jsonStr.put("options", optionsObject);
		} catch (Exception e) {
			Logs.e("msg", "start_getChargeInfo_new is error, e == " + e);
		}
		new Thread(new Runnable() {
			public void run() {
				// -1, -1 and null reach the listener when the response is null or the request,
				// decryption or parsing throws.
				int status = -1, code = -1;
				JSONObject options = null;
				try {
					String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url();
					// A billing URL set at run time wins; otherwise the settings' initBillingUrl
					// is used.
					if (url == null) {
						url = Brasaria_Statics.get_cfg_value("initBillingUrl");
					}
					// The form body carries the encrypted JSON in jsonStr, with the dk value
					// beside it; the response is decrypted with the same key.
					String response = new Brasaria_Go_Http(mActivity).Get_HttpString(url + "/webOffical/main.do",
							"jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(jsonStr.toString(), Brasaria_Statics.SecretKey)
									+ "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
					if (response != null) {
						JSONObject res = new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(response, Brasaria_Statics.SecretKey));
						// status is assigned before reset is read, so a reply lacking reset still
						// reaches the listener with its real status, code -1 and null options.
						status = res.getJSONObject("common").getInt("status");
						code = res.getJSONObject("common").getInt("reset");
						// optJSONObject gives null when the reply has no options object.
						options = res.optJSONObject("options");
					}
				} catch (Exception e) {
					Logs.e("msg", "getChargeInfo is error, e == " + e);
				}
				// Copied into finals because the anonymous Runnable can only capture final or
				// effectively final locals.
				final int fStatus = status, fCode = code;
				final JSONObject fOptions = options;
				// runOnUiThread lets the listener update views directly.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						listener.GetChargeInfo_Res(fStatus, fCode, fOptions);
					}
				});
			}
		}).start();
	}

	public interface GetChargeInfo_Listener {
		void start();

		void GetChargeInfo_Res(int status, int code, JSONObject res);
	}
}
