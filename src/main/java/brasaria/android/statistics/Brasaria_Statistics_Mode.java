/*
 * Builds analytics logs (launch, heartbeat, account register/login/logout/logon failure and game
 * data) as JSON, stores them through Brasaria_StatisticsDb_Option and decides from the log id and
 * the server strategy whether to send them now. Each sending method first puts a new
 * Brasaria_Statistics_Data in mStatisticsData, then calls sendStrategyLog, which keeps the id, key
 * and value in fields and may call sendStatisticsRequest. That step marks the flagged rows as
 * sending and starts a worker thread that posts numbered packets to the statistics URL. After a
 * full run the rows are deleted; after a null or rejected reply they are set back to added. The
 * first non-empty reply starts one heartbeat, held in a static field shared by every instance.
 */
package brasaria.android.statistics;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/******************************************************************
 * 描    述:SDK提供日志统计与发送功能，并根据数据包的大小与影响网络来提供日志合并发送、分时段发送等功能。Brasaria_Statistics_Mode真正处理统计分析的内容
 *******************************************************************/

public class Brasaria_Statistics_Mode {
	/**
	 * Row status given to new rows and to rows reset after a failed send; sendStatisticsRequest
	 * also passes it to getStatisticsLogsInfo along with the current log.
	 */
	private static final String DATA_ADD = "0"; 	// 日志新增状态
	/**
	 * Set on the flagged rows while a worker posts them; the worker then either deletes them or
	 * sets them back to DATA_ADD.
	 */
	private static final String DATA_SENDING = "1";	// 日志发送中状态
	/**
	 * Ids 0, 1, 11, 15, 114 and 115 are sent at once by sendStrategyLog, skipping the strategy and
	 * legality checks.
	 */
	private static int InitLogId = 0;				// 日志初始化记录ID
	private static int HeartBeatLogId = 1;			// 日志心跳
	/**
	 * Of the immediate ids, only 11 and 115 get a database row inside sendStrategyLog before
	 * sending.
	 */
	private static int DeviceExceptionLogId = 11;
	/**
	 * sendAccountLogonFail stores its own row with this id before calling sendStrategyLog, so no
	 * second row is added.
	 */
	private static int LogonFailLogId = 15;
	private static int SdkDebugLogId = 114;
	private static int AnalyticsLogId = 115;
	/**
	 * Flags of the most recent request; overwritten on each send, while each worker keeps the
	 * array it was given.
	 */
	private String[] mStatisticsDataFlag = null;								// 传递给更新日志数据库的标记值

	private Context mContext;										// 上下文
	private Brasaria_Statistics_Data mStatisticsData;				// 需要统计的数据
	/**
	 * Static, so one heartbeat serves all instances; created in SendHttpData under the class lock.
	 */
	private static Brasaria_Statistics_heartBeat mHeartBeat = null;	// 日志发送线程

	/**
	 * mLogID, mLogKey and mLogVal hold the last log given to sendStrategyLog and are read by
	 * sendStatisticsRequest straight after.
	 */
	private int mLogID;

	private String mLogKey;
	private String mLogVal;

	/**初始化，读取内置数据*/
	public void initStatisticsLog(Context context) {

		mContext = context;
		mStatisticsData = new Brasaria_Statistics_Data();
		mStatisticsData.initValidLogsInfo();	// 初始化有效日志信息

		if (Brasaria_Statics.IsNull(Brasaria_Statistics_Data.getStatisticsUrl())) {
			Brasaria_Statistics_Data.setStatisticsUrl(Brasaria_Entry_Model
					.getInstance().localInitData.statisticsUrl);// 路径为空时使用本地初始化数据中的地址
		}
		// On a JSONException the launch row is stored with whatever fields were added.
		JSONObject initParamsJson = new JSONObject();
		try {
			initParamsJson.put("time", Brasaria_Statics.getTimeDate());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only stores the launch row; no send happens here. SendInitStatistics later sends id 0
		// once a URL is known.
		Brasaria_StatisticsDb_Option.addStatisticsInfo("0",// 1.日志类型（自定义）,2.日志名称
				"lauch", initParamsJson.toString(),// 3.日志内容（json格式）,
				"0", mContext);// ,4. 发给服务器标记,5.上下文
	}

	/**
	 * 设置统计地址并发送启动日志
	 */
	public void SendInitStatistics(String url) {
		// A fresh data object per send, because the worker started by sendStatisticsRequest holds
		// this object; replacing it keeps an earlier worker on its own object.
		mStatisticsData = new Brasaria_Statistics_Data();
		// With a null or empty url nothing is set and nothing is sent.
		if (url != null && url.length() > 0) {
			Brasaria_Statistics_Data.setStatisticsUrl(url);
			sendStrategyLog("0", "lauch", "");
		}
	}

	/**发送心跳数据*/
	public void sendHeartBeatLog() {
		Logs.d("info", "sendHeartBeatLog start");
		mStatisticsData = new Brasaria_Statistics_Data();
		// Id 1 equals HeartBeatLogId, so Action_run routes it to sendHeartBeatHttpData with its
		// retries.
		sendStrategyLog("1", "heartbeat", "");
	}

	//1.注册
	/**记录游戏账号注册事件*/
	public void sendAccountRegister() {
		// JSON errors are only printed; the log is still sent with the fields added before the
		// error.
		JSONObject sendParamJson = new JSONObject();
		try {
			/** 消息发送时间 */
			sendParamJson.put("time", Brasaria_Statics.getTimeDate());
			/** 用户id */
			sendParamJson.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			/** 登录类型 */
			sendParamJson.put("loginType", Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mStatisticsData = new Brasaria_Statistics_Data();
		// Id 2 is not an immediate id, so it goes through the strategy and legality checks.
		sendStrategyLog("2", "account-register",
				sendParamJson.toString());
	}

	//2.登录
	/**记录游戏账号登录事件*/
	public void sendAccountLogin() {
		JSONObject sendParamJson = new JSONObject();
		try {
			/** 消息发送时间 */
			sendParamJson.put("time", Brasaria_Statics.getTimeDate());
			/** 用户id */
			sendParamJson.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			/** 登录类型 */
			sendParamJson.put("loginType", Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("3", "account-login",
				sendParamJson.toString());
	}

	//3.登出
	/**记录游戏账号登出事件*/
	public void sendAccountLogout() {
		JSONObject sendParamJson = new JSONObject();
		try {
			/** 消息发送时间 */
			sendParamJson.put("time", Brasaria_Statics.getTimeDate());
			/** 用户id */
			sendParamJson.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("4", "account-logout",
				sendParamJson.toString());
	}

	/**记录游戏帐号登录错误事件
	 * @param code 错误代码
     * @param message 错误信息描述
     * @param detail 对应错误代码的详细信息
	 */
	public void sendAccountLogonFail(String code, String message, String detail) {
		// Unlike register and login, uid and loginType fall back to empty strings here.
		JSONObject sendParamJson = new JSONObject();
		try {
			/** 消息发送时间 */
			sendParamJson.put("time", Brasaria_Statics.getTimeDate());
			/** 用户id，为空时传空字符串 */
			String uid = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
			// An empty string keeps the key in the JSON, since org.json's put drops a key whose
			// value is null.
			if(Brasaria_Statics.IsNull(uid))	uid = "";
			sendParamJson.put("uid", uid);
			/** 登录类型，为空时传空字符串 */
			String loginType = Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType();
			if(Brasaria_Statics.IsNull(loginType))	loginType = "";
			sendParamJson.put("loginType", loginType);
			/** 错误代码 */
			sendParamJson.put("code", code);
			/** 错误信息描述 */
			sendParamJson.put("message", message);
			/** 对应错误代码的详细信息 */
			sendParamJson.put("detail", detail);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mStatisticsData = new Brasaria_Statistics_Data();

		// Stored first with id 15, which is LogonFailLogId, so the sendStrategyLog call below
		// sends at once and adds no other row.
		Brasaria_StatisticsDb_Option
		.addStatisticsInfo(
				"15",// 1.日志类型（自定义）,2.日志名称
				"account-logon-fail",
				sendParamJson.toString(),// 3.日志内容（json格式）,
				"0",// 4. 发给服务器标记,5.上下文
				Brasaria_Entry_Model.mActivity);

		sendStrategyLog("15", "account-logon-fail",
				sendParamJson.toString());
	}

	/**保存上报游戏数据到数据库，延迟发送*/
	public void saveGameInfoLog(String logID, String logKey,
								HashMap<String, Object> map) {
		try {
			// An empty map stores nothing; a null map throws, and the outer catch swallows it
			// silently.
			if (!map.isEmpty()) {
				JSONObject json = new JSONObject();

				Iterator iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					// Keys are cast to String; a value that org.json rejects (for example a
					// non-finite double) skips only that key.
					String key = (String) iterator.next();
					Object val = map.get(key);
					try {
						json.put(key, val);// 将传进来的map数据放入json
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// This uses Brasaria_Entry_Model.mActivity as the context, while saveGameLog uses
				// the context passed in.
				Brasaria_StatisticsDb_Option.addStatisticsInfo(logID, logKey,
						json.toString(),// 3.日志内容（json格式）,
						"0",// 4. 发给服务器标记,5.上下文
						Brasaria_Entry_Model.mActivity);
			}
		} catch (Exception e) {
		}
	}

	/**保存上报游戏数据到数据库，延迟发送*/
	public void saveGameLog(String logID, String logKey,
							HashMap<String, Object> map, Context mContext) {
		try {
			if (!map.isEmpty()) {
				JSONObject json = new JSONObject();

				Iterator iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					Object val = map.get(key);
					try {
						json.put(key, val);// 将传进来的map数据放入json
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Same as saveGameInfoLog, but the row is written with the caller's context.
				Brasaria_StatisticsDb_Option.addStatisticsInfo(logID, logKey,
						json.toString(),// 3.日志内容（json格式）,
						"0",// 4. 发给服务器标记,5.上下文
						mContext);
			}
		} catch (Exception e) {
		}
	}

	/**按策略发送上报游戏数据*/
	public void sendGameInfoLog(String logID, String logKey,
								HashMap<String, Object> map) {
		try {
			if (!map.isEmpty()) {
				JSONObject json = new JSONObject();

				Iterator iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					Object val = map.get(key);
					try {
						json.put(key, val);// 将传进来的map数据放入json
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Added after the map, so a "time", "uid", "roleId", "roleName" or
				// "logicDeployNodeCode" key in the map is overwritten.
				json.put("time", Brasaria_Statics.getTimeDate());// 消息发送时间

				// A null userInfo or mGameInfo gives empty strings, so the five fixed keys are
				// always present.
				if (Brasaria_Entry_Model.getInstance().userInfo == null) {
					json.put("uid", "");
				} else {
					json.put("uid", Brasaria_Entry_Model.getInstance().userInfo
							.getUserID());
				}
				if (Brasaria_Entry_Model.getInstance().mGameInfo == null) {
					json.put("roleId", "");
					json.put("roleName", "");
					json.put("logicDeployNodeCode", "");
				} else {
					// 游戏逻辑内角色标识
					String roleId = Brasaria_Entry_Model.getInstance().mGameInfo
							.getRoleId();
					// 用户角色名称
					String roleName = Brasaria_Entry_Model.getInstance().mGameInfo
							.getRoleName();
					// 逻辑服标识
					String gameServerId = Brasaria_Entry_Model.getInstance().mGameInfo
							.getGameServerId();

					if (!Brasaria_Statics.IsNull(roleId))
						json.put("roleId", roleId);
					else
						json.put("roleId", "");

					if (!Brasaria_Statics.IsNull(roleName))
						json.put("roleName", roleName);
					else
						json.put("roleName", "");

					// The game server id is sent under the key logicDeployNodeCode.
					if (!Brasaria_Statics.IsNull(gameServerId))
						json.put("logicDeployNodeCode", gameServerId);
					else
						json.put("logicDeployNodeCode", "");
				}

				String req = json.toString();

				mStatisticsData = new Brasaria_Statistics_Data();
				// A non-numeric logID makes sendStrategyLog throw NumberFormatException, which the
				// outer catch swallows, so nothing is stored or sent.
				sendStrategyLog(logID, logKey, req);
			}
		} catch (Exception e) {
		}

	}

	/**设置特殊属性*/
	public void setSpecialAttributes(HashMap<String, String> map) {
		// An empty map still calls setSpecialAttr, with an empty string rather than through
		// cleanSpecialAttr.
		String specialAttr = "";
		if (!map.isEmpty()) {
			JSONObject json = new JSONObject();

			Iterator iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String val = map.get(key);
				try {
					json.put(key, val);// 将传进来的map数据放入json
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			specialAttr = json.toString();
		}
		Brasaria_Statistics_Data.setSpecialAttr(specialAttr);
	}

	/**清除特殊属性*/
	public void cleanSpecialAttributes() {
		Brasaria_Statistics_Data.cleanSpecialAttr();
	}

	/**停止心跳，释放内存*/
	public void stopHeartBeatLog() {
		// Does nothing if no heartbeat was ever started. mHeartBeat stays non-null afterwards, so
		// SendHttpData will not create another one.
		if (mHeartBeat != null)
			mHeartBeat.DestroyStatisticsHeartBeat();
	}

	/**发送日志和策略给服务器*/
	private void sendStrategyLog(String logId, String key, String val) {
		int sendStrategyID = Brasaria_Statistics_Data.getLogType();	// 策略
		// Throws NumberFormatException for a non-numeric id; only sendGameInfoLog catches it.
		int sendLogID = Integer.valueOf(logId);						// 获取日志ID
		mLogKey = key;                                              // 保存日志key
		mLogVal = val;												// 传入需要发送的数据
		mLogID = sendLogID;

		// Strategy 9 applies only to ids outside this list: it stops the heartbeat and neither
		// stores nor sends the log.
		if (sendLogID == InitLogId || sendLogID == HeartBeatLogId
				|| sendLogID == DeviceExceptionLogId
				|| sendLogID == LogonFailLogId|| sendLogID== SdkDebugLogId
				|| sendLogID == AnalyticsLogId) {
			//即时统计日志,无论任何策略都会发送
			//设备信息错误日志,必要日志

			if (sendLogID == DeviceExceptionLogId || sendLogID == AnalyticsLogId)
				Brasaria_StatisticsDb_Option.addStatisticsInfo(logId, mLogKey,
						mLogVal, "0", Brasaria_Entry_Model.mActivity);

			sendStatisticsRequest(sendLogID);
		} else if (sendStrategyID == 9) {
			// 策略9：停止心跳
			stopHeartBeatLog();
		} else {
			// An illegal log is dropped before any row is written.
			if (!mStatisticsData.DetermineLegalLog(logId))
				return;// 判断该日志是否合法

			// A result other than 0, 1 or 2 neither stores nor sends the log.
			switch (mStatisticsData.DetermineSpecialLogs(logId)) {
				case 0:
					// 记录并立即发送
					Brasaria_StatisticsDb_Option.addStatisticsInfo(logId, mLogKey,
							mLogVal, "0", Brasaria_Entry_Model.mActivity);
					sendStatisticsRequest(sendLogID);
					break;
				case 1:
					// 不需要发送的日志
					Brasaria_StatisticsDb_Option.addStatisticsInfo(logId, mLogKey,
							mLogVal, "0", Brasaria_Entry_Model.mActivity);//记录但不发送
					break;
				case 2:
					// 记录日志，策略为0时立即发送
					Brasaria_StatisticsDb_Option.addStatisticsInfo(logId, mLogKey,
							mLogVal, "0", Brasaria_Entry_Model.mActivity);
					// Example: strategy 3 with case 2 stores the row with status DATA_ADD and
					// starts no worker.
					if (sendStrategyID == 0) {
						sendStatisticsRequest(sendLogID);
					}
					break;
			}
		}
	}

	/**发送统计请求*/
	private void sendStatisticsRequest(int id) {
		// Example: for sendAccountLogin this passes id 3, "account-login", its JSON and "0", and
		// gets the flags of the rows to mark.
		mStatisticsDataFlag = mStatisticsData.getStatisticsLogsInfo(mLogID,
				mLogKey, mLogVal, DATA_ADD); // 取得待发送日志的标记
		// Null flags skip the status update; the worker is still started and also skips its reset
		// or delete.
		if (mStatisticsDataFlag != null)
			Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(
					Brasaria_Entry_Model.mActivity, mStatisticsDataFlag,
					DATA_SENDING);
		// 更新数据库 发送中
		new Thread(Action_run(mLogID, mStatisticsData, mStatisticsDataFlag)).start();
		// 在子线程中执行发送
	}

	/**请求发送*/
	private void SendHttpData(int id, Brasaria_Statistics_Data statisticsData, String[] statisticsDataFlag) {
		// Runs on the worker thread; the log count here belongs to this worker's own data object.
		Logs.i("info", "statistics SendHttpData logid =" + id + ",lognum="
				+ statisticsData.getSendingLogNumber());
		// Envelope index for createStatisticsRequestPacket; it rises by one for each packet the
		// server accepts.
		int mEnvelopeNumber = 0;
		// Nothing in this method lowers the count directly, so the loop stops only through the
		// calls on statisticsData or a failed packet.
		while (statisticsData.getSendingLogNumber() > 0) {

			// 日志包的组合
			String req = statisticsData
					.createStatisticsRequestPacket(mEnvelopeNumber);// 创建统计请求数据包
			String httpData = sendHttpRequest(req);// 发送http请求，httpData是服务器返回值

			if (!Brasaria_Statics.IsNull(httpData)) {
				// Several workers can run at once, so the null check and creation happen under the
				// class lock to start a single heartbeat.
				synchronized (Brasaria_Statistics_Mode.class) {
					if (mHeartBeat == null) {
						// 首次发送成功后启动心跳
						mHeartBeat = new Brasaria_Statistics_heartBeat();
						mHeartBeat.CreateStatisticsHeartBeat();
					}
				}
			}

			// Only a null reply counts as a network failure; a non-null reply that IsNull flags
			// still goes to saveServerLogInfo.
			if (httpData != null) {
				// A rejected reply sets every flagged row back to DATA_ADD and skips the remaining
				// envelopes, so the whole batch is resent later.
				if (!statisticsData.saveServerLogInfo(httpData)) {
					// 通知重发数据，同时断开发送线程
					if (statisticsDataFlag != null) {
						Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(
								Brasaria_Entry_Model.mActivity,
								statisticsDataFlag, DATA_ADD);
					}
					return;
				}
			} else {
				// 通知重发数据，同时断开发送线程
				if (statisticsDataFlag != null) {
					Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(
							Brasaria_Entry_Model.mActivity, statisticsDataFlag,
							DATA_ADD);
				}
				return;
			}
			mEnvelopeNumber++;
		}
		// Reached only after every envelope was accepted; the flagged rows are then removed from
		// the database.
		if (statisticsDataFlag != null) {
			Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(
					Brasaria_Entry_Model.mActivity, statisticsDataFlag);
		}

	}

	/**发送心跳请求*/
	private void sendHeartBeatHttpData(int id, Brasaria_Statistics_Data statisticsData, String[] statisticsDataFlag) {
		int mEnvelopeNumber = 0;
		while (statisticsData.getSendingLogNumber() > 0) {
			// 日志包的组合
			String mHeartData = statisticsData
					.createStatisticsRequestPacket(mEnvelopeNumber);// 创建统计请求数据包
			String httpData = sendHeartRequest(mHeartData);// 发送http请求，httpData是服务器返回值
			// Allows two retries 5 seconds apart, so at most three attempts and about 10 seconds
			// of waiting per packet.
			int send_time = 0;// 心跳重发次数

			while (httpData == null && send_time < 2) {
				try {
					Thread.sleep(5000);
					httpData = sendHeartRequest(mHeartData);
					send_time++;
				} catch (InterruptedException e) {

					e.printStackTrace();
					// An interrupt ends the retries; if the reply is still null, the rows are
					// reset below.
					break;
				}

			}

			if (httpData == null) {
				// 通知重发数据，同时断开发送线程
				if (statisticsDataFlag != null) {
					Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(
							Brasaria_Entry_Model.mActivity, statisticsDataFlag,
							DATA_ADD);
				}
				return;
			} else {

				// Same handling as SendHttpData, except that this path never starts the heartbeat.
				if (!statisticsData.saveServerLogInfo(httpData)) {
					// 通知重发数据，同时断开发送线程
					if (statisticsDataFlag != null) {
						Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(
								Brasaria_Entry_Model.mActivity,
								statisticsDataFlag, DATA_ADD);
					}
					return;
				}
			}
			mEnvelopeNumber++;
		}
		if (statisticsDataFlag != null) {
			Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(
					Brasaria_Entry_Model.mActivity, statisticsDataFlag);
		}

	}

	/**发送心跳数据*/
	private String sendHeartRequest(String postData) {
		// The URL is read on every request, so a later setStatisticsUrl applies to the next
		// packet.
		String http_url = Brasaria_Statistics_Data.getStatisticsUrl();
		String HTTP_data = null;
		try {
			Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(
					Brasaria_Entry_Model.mActivity);

			// Any exception is printed and gives null, which callers treat as a network failure.
			// The call is the same as in sendHttpRequest.
			HTTP_data = mBrasaria_Go_Http.Get_HttpString(http_url,
					Brasaria_Statics.getNewReq(postData), false, false,
					Brasaria_Statics.getHeader(), 0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return HTTP_data;
	}

	/**发送http请求*/
	private String sendHttpRequest(String req) {
		// Used by SendHttpData, which sends each packet once with no retry.
		String http_url = Brasaria_Statistics_Data.getStatisticsUrl();
		String HTTP_data = null;
		try {
			Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(
					Brasaria_Entry_Model.mActivity);
			HTTP_data = mBrasaria_Go_Http.Get_HttpString(http_url,
					Brasaria_Statics.getNewReq(req), false, false,
					Brasaria_Statics.getHeader(), 0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return HTTP_data;
	}

	/**线程*/
	private Runnable Action_run(final int logID, final Brasaria_Statistics_Data statisticsData,
			final String[] statisticsDataFlag) {
		return new Runnable() {

			@Override
			public void run() {
				// The worker keeps the id, data and row flags of the send that started it, so a later
				// send on this instance does not change what it sends, deletes or resets.
				if (logID == HeartBeatLogId) {
					// Id 1 takes the retrying heartbeat path; every other id takes SendHttpData.
					sendHeartBeatHttpData(logID, statisticsData, statisticsDataFlag);
				} else {
					SendHttpData(logID, statisticsData, statisticsDataFlag);
				}
			}
		};
	}
}
