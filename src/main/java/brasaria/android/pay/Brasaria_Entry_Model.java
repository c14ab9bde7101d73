/*
 * Holds the SDK's shared data in one instance. The current Activity sits in a static field that
 * other classes read for assets, preferences and resources.
 */
package brasaria.android.pay;

import android.app.Activity;

import brasaria.android.info.Brasaria_GameInfo;
import brasaria.android.info.Brasaria_LocalInitData;
import brasaria.android.info.Brasaria_NetInitData;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.ChargeInfo;

/**
 * The SDK's data: init data from the settings file, the account, the purchase in hand and the
 * game's role.
 */
public class Brasaria_Entry_Model {
	public static Activity mActivity;

	private static Brasaria_Entry_Model mInstance;

	public Brasaria_NetInitData netInitData;
	public Brasaria_LocalInitData localInitData;
	public Brasaria_UserInfo userInfo = new Brasaria_UserInfo();
	public ChargeInfo mChargeInfo = new ChargeInfo();
	public Brasaria_GameInfo mGameInfo = new Brasaria_GameInfo();

	public static synchronized Brasaria_Entry_Model getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry_Model();
		}
		// The init data objects are built only once an Activity has been stored. Before that they
		// stay null, and each getInstance call tries again.
		if (mInstance.localInitData == null && mActivity != null) {
			mInstance.localInitData = new Brasaria_LocalInitData();
			mInstance.netInitData = new Brasaria_NetInitData();
		}
		return mInstance;
	}
}
