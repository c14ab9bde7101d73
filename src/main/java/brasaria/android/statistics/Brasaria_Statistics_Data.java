/*
 * Keeps the server's send strategy and its table of valid logs in static fields, mirrored to
 * shared preferences so they survive restarts. initValidLogsInfo restores them, and
 * saveServerLogInfo replaces them from a server reply. An instance gathers one batch:
 * getStatisticsLogsInfo loads the stored rows plus the new log. createStatisticsRequestPacket is
 * then called again and again, each time taking the next twenty logs, while getSendingLogNumber
 * tells how many are left.
 */
package brasaria.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * What the statistics server decided (send strategy, valid logs), kept across launches, and one
 * batch of logs being sent.
 */
public class Brasaria_Statistics_Data {
	private static final int Packet_Size = 20;	// 每个数据包的日志数
	private static final String Prefs_Name = "brasaria_statistics";

	private static String mStatisticsUrl;
	private static int mLogType = 0;		// 发送策略：0立即发送，9停止心跳，其它只记录
	private static String mSpecialAttr = "";
	private static JSONObject mValidLogs = new JSONObject();	// 日志ID -> 0记录并发送，1只记录，2策略为0时发送

	private List<JSONObject> mSendingLogs = new ArrayList<JSONObject>();
	private int mPackedNumber = 0;

	public static String getStatisticsUrl() {
		return mStatisticsUrl;
	}

	public static void setStatisticsUrl(String url) {
		mStatisticsUrl = url;
	}

	public static int getLogType() {
		return mLogType;
	}

	public static void setSpecialAttr(String attr) {
		mSpecialAttr = attr;
	}

	public static void cleanSpecialAttr() {
		mSpecialAttr = "";
	}

	private static SharedPreferences getPrefs() {
		return Brasaria_Entry_Model.mActivity.getSharedPreferences(Prefs_Name, Context.MODE_PRIVATE);
	}

	/** 读取上次服务器下发的策略与有效日志 */
	public void initValidLogsInfo() {
		// Preferences need Brasaria_Entry_Model.mActivity. A stored table that fails to parse
		// resets to empty, which DetermineLegalLog treats as all logs valid.
		mLogType = getPrefs().getInt("logType", 0);
		try {
			mValidLogs = new JSONObject(getPrefs().getString("validLogs", "{}"));
		} catch (JSONException e) {
			mValidLogs = new JSONObject();
		}
	}

	/** 服务器没有给出有效日志时，所有日志都有效 */
	public boolean DetermineLegalLog(String logId) {
		return mValidLogs.length() == 0 || mValidLogs.has(logId);
	}

	public int DetermineSpecialLogs(String logId) {
		// An id missing from the table counts as 0.
		return mValidLogs.optInt(logId, 0);
	}

	/**
	 * Takes the rows stored with flag as the batch; the given log joins it when no row holds it.
	 * @return the row ids of the batch, null when no row is stored
	 */
	public String[] getStatisticsLogsInfo(int id, String key, String val, String flag) {
		List<String[]> rows = Brasaria_StatisticsDb_Option.getStatisticsInfo(Brasaria_Entry_Model.mActivity, flag);
		String[] rowIds = new String[rows.size()];
		boolean stored = false;
		for (int i = 0; i < rows.size(); i++) {
			String[] row = rows.get(i);
			rowIds[i] = row[0];
			mSendingLogs.add(createLog(row[1], row[2], row[3]));
			// The new log counts as stored when a row has the same id and key, whatever its value;
			// e.g. id 7 with key "login" matches a stored row 7/login.
			stored |= row[1].equals("" + id) && row[2].equals(key);
		}
		if (!stored) {
			mSendingLogs.add(createLog("" + id, key, val));
		}
		// When rows exist, their ids are returned even if the new log was added too. With no rows
		// stored, the batch is only the new log and null is returned.
		return rowIds.length == 0 ? null : rowIds;
	}

	private JSONObject createLog(String logId, String key, String val) {
		JSONObject log = new JSONObject();
		try {
			log.put("logId", logId);
			log.put("logKey", key);
			// A null or empty value becomes {}. A value that is not JSON throws before the put, so
			// the log has no logValue.
			log.put("logValue", val == null || val.length() == 0 ? new JSONObject() : new JSONObject(val));
		} catch (JSONException e) {
			Logs.e("info", "statistics log " + logId + " is not json, e == " + e);
		}
		return log;
	}

	/** 尚未打包的日志数 */
	public int getSendingLogNumber() {
		return mSendingLogs.size() - mPackedNumber;
	}

	/** 打包下一部分日志 */
	public String createStatisticsRequestPacket(int envelope) {
		JSONObject packet = new JSONObject();
		JSONArray logs = new JSONArray();
		// Example: 45 logs give packets of 20, 20 and 5. mPackedNumber then equals the size,
		// getSendingLogNumber gives 0, and any later call packs an empty logs array.
		int end = Math.min(mPackedNumber + Packet_Size, mSendingLogs.size());
		for (int i = mPackedNumber; i < end; i++) {
			logs.put(mSendingLogs.get(i));
		}
		mPackedNumber = end;
		try {
			packet.put("envelope", envelope);
			packet.put("specialAttr", mSpecialAttr);
			packet.put("logs", logs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return packet.toString();
	}

	/** 保存服务器下发的策略与有效日志，服务器拒绝时返回false */
	public boolean saveServerLogInfo(String reply) {
		try {
			JSONObject res = new JSONObject(reply);
			// A reply without a status throws and counts as refused, as does any unparsable reply.
			if (res.getInt("status") != 0) {
				return false;
			}
			SharedPreferences.Editor editor = getPrefs().edit();
			// Only the fields present in the reply are replaced; the others keep their values.
			if (res.has("logType")) {
				mLogType = res.getInt("logType");
				editor.putInt("logType", mLogType);
			}
			if (res.has("validLogs")) {
				mValidLogs = res.getJSONObject("validLogs");
				editor.putString("validLogs", mValidLogs.toString());
			}
			// commit writes synchronously, before true is returned.
			editor.commit();
			return true;
		} catch (Exception e) {
			Logs.e("info", "saveServerLogInfo is error, e == " + e);
			return false;
		}
	}
}
