/*
 * Single entry object. On the first getInstance call it builds the charging channel class by
 * reflection from the package and class names in Brasaria_Channels_Info. Each call with a non-null
 * Activity also stores that Activity in Brasaria_Entry_Model.mActivity.
 */
package brasaria.android.pay;

import android.app.Activity;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.tools.android.logs.Logs;

/**
 * The game's entry: holds the channel that Brasaria_Channels_Info names.
 */
public class Brasaria_Entry {
	/** 登录结果：1 完成 */
	public static int LoginFlag = 0;

	private static Brasaria_Entry mInstance;

	public Brasaria_Base_Charging mCharging;

	public static synchronized Brasaria_Entry getInstance(Activity activity) {
		if (activity != null) {
			Brasaria_Entry_Model.mActivity = activity;
		}
		if (mInstance == null) {
			mInstance = new Brasaria_Entry();
			Brasaria_Channels_Info info = new Brasaria_Channels_Info();
			try {
				// If the class cannot be found or built, the error is only logged and mCharging
				// stays null.
				mInstance.mCharging = (Brasaria_Base_Charging) Class
						.forName(info.getPackageName() + "." + info.getClassName()).newInstance();
			} catch (Exception e) {
				Logs.e("msg", "create channel is error, e == " + e);
			}
		}
		return mInstance;
	}

	public String Brasaria_Channel_Spreads(String... data) {
		return mCharging.Channel_Spreads(data);
	}
}
