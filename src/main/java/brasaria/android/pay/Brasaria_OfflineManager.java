/*
 * Reads the offline charge file from the assets once, on the first getInstance call, into three
 * nested maps keyed by price, pay short name and prop id. Reading needs
 * Brasaria_Entry_Model.mActivity to be set. A failed read leaves the map empty or partly filled.
 */
package brasaria.android.pay;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import brasaria.tools.android.logs.Logs;

/**
 * The offline charge points of offline_fee.cfg (assets), one a line: price,payShortName,propId,chargeunitId.
 * mMap: price -> (pay short name -> (prop id -> chargeUnit)).
 */
public class Brasaria_OfflineManager {
	private static final String FileName = "offline_fee.cfg";
	private static Brasaria_OfflineManager mInstance;

	public HashMap<String, Object> mMap = new HashMap<String, Object>();

	public static class chargeUnit {
		public String chargeunitId;
	}

	public static synchronized Brasaria_OfflineManager getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_OfflineManager();
			mInstance.load();
		}
		return mInstance;
	}

	@SuppressWarnings("unchecked")
	private void load() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					Brasaria_Entry_Model.mActivity.getAssets().open(FileName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] s = line.trim().split(",");
				// Lines with other than four comma-separated fields, or starting with #, are
				// skipped. Only the whole line is trimmed, so spaces around commas stay in the
				// keys.
				if (s.length != 4 || line.startsWith("#")) {
					continue;
				}
				HashMap<String, Object> shortNames = (HashMap<String, Object>) mMap.get(s[0]);
				if (shortNames == null) {
					shortNames = new HashMap<String, Object>();
					mMap.put(s[0], shortNames);
				}
				HashMap<String, Object> units = (HashMap<String, Object>) shortNames.get(s[1]);
				if (units == null) {
					units = new HashMap<String, Object>();
					shortNames.put(s[1], units);
				}
				chargeUnit unit = new chargeUnit();
				unit.chargeunitId = s[3];
				// A later line with the same price, short name and prop id replaces the earlier
				// unit.
				units.put(s[2], unit);
			}
			reader.close();
		} catch (Exception e) {
			Logs.e("info", FileName + " is not read, e == " + e);
		}
	}
}
