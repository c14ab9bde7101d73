package brasaria.android.statistics;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * The SDK's one statistics mode, initialised on first use.
 */
public class Brasaria_Statistics_Entry {
	private static Brasaria_Statistics_Entry mInstance;
	private Brasaria_Statistics_Mode mMode;

	public static synchronized Brasaria_Statistics_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Statistics_Entry();
			mInstance.mMode = new Brasaria_Statistics_Mode();
			mInstance.mMode.initStatisticsLog(Brasaria_Entry_Model.mActivity);
		}
		return mInstance;
	}

	public void sendGameInfoLog(String logID, String logKey, HashMap<String, Object> map) {
		mMode.sendGameInfoLog(logID, logKey, map);
	}
}
