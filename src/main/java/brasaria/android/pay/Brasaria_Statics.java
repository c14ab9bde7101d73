/*
 * Static state shared across the SDK: the game's callback listeners, the IsExecute busy flag and
 * the settings file, which is loaded from the assets on first use. Helpers build the request
 * header and the statistics request body from Brasaria_Entry_Model's local init data, and pick
 * error texts by code. The four result methods clear IsExecute before telling the game, and tell
 * nothing when no listener is set.
 */
package brasaria.android.pay;

import android.content.Context;
import android.content.res.Configuration;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ChargingResult;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.info.ChargeInfo;
import brasaria.tools.android.logs.Logs;

/**
 * Shared state, settings and the results told to the game.
 */
public class Brasaria_Statics {
	/** 设置文件（assets） */
	public static final String Cfg_FileName = "brasaria_config.cfg";
	/** 计费通信的DES密钥与其dk标识 */
	public static final String SecretKey = "Br4s@r1a";
	public static final String SecretDK = "brasaria01";

	/** 是否有请求正在执行 */
	public static boolean IsExecute = false;

	public static Brasaria_CallBackListener mCallBackListener;
	public static Brasaria_ChargingResult mChargingResult;
	public static Brasaria_SpreadsCallBack mSpreadsCallBack;

	private static Properties mCfg;

	public static boolean IsNull(String str) {
		// A string of only whitespace counts as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNumeric(String str) {
		// Only ASCII digits, at least one, match: "-1", "1.5" and "" all give false.
		return str != null && str.matches("[0-9]+");
	}

	public static String getTimeDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static boolean IsLANDSCAPE() {
		return Brasaria_Entry_Model.mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** 读取设置文件中的值，没有时为null */
	public static synchronized String get_cfg_value(String key) {
		// Loaded once. A read failure stores empty Properties, so every key then gives null and
		// the file is not read again.
		if (mCfg == null) {
			Properties props = new Properties();
			try {
				InputStream in = Brasaria_Entry_Model.mActivity.getAssets().open(Cfg_FileName);
				props.load(in);
				in.close();
			} catch (Exception e) {
				Logs.e("info", "get_cfg_value is error, e == " + e);
			}
			mCfg = props;
		}
		return mCfg.getProperty(key);
	}

	/** 请求头 */
	public static HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("sdkVer", new Brasaria_Channels_Info().getChannelsVer());
		// localInitData must be set, which needs an Activity stored in Brasaria_Entry_Model first.
		header.put("serviceId", "" + Brasaria_Entry_Model.getInstance().localInitData.serviceId);
		header.put("channelId", "" + Brasaria_Entry_Model.getInstance().localInitData.channelId);
		return header;
	}

	/** 统计请求数据：公共信息加日志包 */
	public static String getNewReq(String packet) {
		JSONObject req = new JSONObject();
		try {
			JSONObject common = new JSONObject();
			common.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			common.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
			common.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			common.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
			common.put("sdkVer", new Brasaria_Channels_Info().getChannelsVer());
			req.put("common", common);
			// packet must be JSON object text. If it is not, the error is logged and the request
			// keeps common but has no data.
			req.put("data", new JSONObject(packet));
		} catch (JSONException e) {
			Logs.e("info", "getNewReq is error, e == " + e);
		}
		return req.toString();
	}

	/** 用户服务器错误码对应的提示 */
	public static String GetToast_Ucenter(Context context, int code) {
		int id = Brasaria_GetResId.GetId(context, "brasaria_ucenter_error_" + code, "string");
		// Falls back to the default text when no string exists for this code; e.g. code 1005 with
		// no brasaria_ucenter_error_1005 resource shows brasaria_ucenter_error_default.
		return context.getString(id != 0 ? id : Brasaria_GetResId.GetId(context, "brasaria_ucenter_error_default", "string"));
	}

	/** 渠道提供的账号功能：用户中心、切换账号、注销，"1"为提供 */
	public static String GetEnableInterface(boolean userCenter, boolean switchAccount, boolean logout) {
		JSONObject json = new JSONObject();
		try {
			json.put("UserCenter", userCenter ? "1" : "0");
			json.put("SwitchAccount", switchAccount ? "1" : "0");
			json.put("Logout", logout ? "1" : "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static void LoginSuccess(String tokenId, String userInfo) {
		// IsExecute is cleared before the callback, so the game can start a new request from
		// inside it.
		IsExecute = false;
		if (mCallBackListener != null) {
			mCallBackListener.Brasaria_LoginSuccess(tokenId, userInfo);
		}
	}

	public static void LogoutSuccess() {
		IsExecute = false;
		if (mCallBackListener != null) {
			mCallBackListener.Brasaria_LogoutSuccess();
		}
	}

	public static void PaymentSuccess() {
		IsExecute = false;
		if (mChargingResult != null) {
			ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
			// Success reports code 0 with the order and prop ids of the charge held in
			// Brasaria_Entry_Model; a null charge gives empty texts.
			mChargingResult.Brasaria_PaymentSuccess(0, info == null ? "" : info.getOrderId(), info == null ? "" : info.getPropId());
		}
	}

	public static void PaymentFail(int code) {
		IsExecute = false;
		if (mChargingResult != null) {
			ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
			// Failure passes the given code and an empty order id.
			mChargingResult.Brasaria_PaymentFail(code, "", info == null ? "" : info.getPropId());
		}
	}

	/** 通知游戏退出，并关闭游戏界面 */
	public static void exitGame() {
		// The listener is told before the Activity is finished.
		if (mCallBackListener != null) {
			mCallBackListener.Brasaria_ExitGame();
		}
		if (Brasaria_Entry_Model.mActivity != null) {
			Brasaria_Entry_Model.mActivity.finish();
		}
	}
}
