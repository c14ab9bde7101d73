/*
 * Each account is a set of string and int fields that round-trip through JSON: the JSONObject
 * constructor reads the keys that toJson writes, so stored entries and server userInfo replies
 * share one format. The stored accounts live as one JSON array under the key "users" in a private
 * SharedPreferences file. getUserInfoList parses and filters that array, and save rewrites it
 * whole with the given account at index 0. Names are compared exactly, with equals.
 */
package brasaria.android.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * The account logged in, empty until a login fills it, and the accounts stored in the app's
 * private storage, the last used first.
 */
public class Brasaria_UserInfo {
	/**
	 * Preferences file name; changing it leaves previously stored accounts unread.
	 */
	private static final String Prefs_Name = "brasaria_userinfo";

	/**
	 * Empty-string defaults keep the getters non-null for an instance made with the no-argument
	 * constructor.
	 */
	private String mUserID = "";
	private String mUserName = "";
	private String mUserPwd = "";
	private String mUserToken = "";
	private int mUserType = 0;		// 1 游客
	private int mUserLoginFlag = 0;	// 1 下次自动登录
	private String mUserLoginType = "";
	private String mUserEmail = "";

	public Brasaria_UserInfo() {
	}

	/** 由用户服务器返回的userInfo或保存的账号生成 */
	public Brasaria_UserInfo(JSONObject json) {
		// optString and optInt give "" or 0 for missing keys, so a partial reply yields empty
		// fields instead of throwing. mUserEmail is read from the "phone" key.
		mUserID = json.optString("userId");
		mUserName = json.optString("userName");
		mUserPwd = json.optString("pwd");
		mUserToken = json.optString("tokenId");
		mUserType = json.optInt("userType");
		mUserLoginFlag = json.optInt("loginFlag");
		mUserLoginType = json.optString("loginType");
		mUserEmail = json.optString("phone");
	}

	private JSONObject toJson() throws JSONException {
		return new JSONObject().put("userId", mUserID).put("userName", mUserName).put("pwd", mUserPwd)
				.put("tokenId", mUserToken).put("userType", mUserType).put("loginFlag", mUserLoginFlag)
				.put("loginType", mUserLoginType).put("phone", mUserEmail);
	}

	/**
	 * @param onlyTourist only the tourist accounts
	 * @param noTourist   only the accounts that are not tourists
	 */
	public static List<Brasaria_UserInfo> getUserInfoList(Context context, boolean onlyTourist, boolean noTourist) {
		// An empty list is returned, never null, when nothing is stored or the stored text fails
		// to parse; entries read before a parse error are kept.
		List<Brasaria_UserInfo> list = new ArrayList<Brasaria_UserInfo>();
		try {
			JSONArray users = new JSONArray(getPrefs(context).getString("users", "[]"));
			for (int i = 0; i < users.length(); i++) {
				Brasaria_UserInfo user = new Brasaria_UserInfo(users.getJSONObject(i));
				// With both flags false every account passes. (true, false) keeps only userType 1,
				// (false, true) drops those, and (true, true) keeps none.
				if ((!onlyTourist || user.mUserType == 1) && (!noTourist || user.mUserType != 1)) {
					list.add(user);
				}
			}
		} catch (JSONException e) {
			Logs.e("info", "getUserInfoList is error, e == " + e);
		}
		return list;
	}

	/** 保存或更新账号，并作为最后使用的账号 */
	public static void save(Context context, Brasaria_UserInfo info) {
		try {
			// The array is rebuilt rather than edited: the given account first, then every other
			// stored account in its old order. For example, stored [A, B, C] with B saved gives
			// [B, A, C].
			JSONArray users = new JSONArray();
			users.put(info.toJson());
			for (Brasaria_UserInfo user : getUserInfoList(context, false, false)) {
				// Matching by userName replaces every stored entry with that name by info.
				if (!user.mUserName.equals(info.mUserName)) {
					users.put(user.toJson());
				}
			}
			// commit writes synchronously and blocks until the preferences are stored; on a
			// JSONException nothing is written.
			getPrefs(context).edit().putString("users", users.toString()).commit();
		} catch (JSONException e) {
			Logs.e("info", "save userinfo is error, e == " + e);
		}
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(Prefs_Name, Context.MODE_PRIVATE);
	}

	public String getUserID() {
		return mUserID;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getUserPwd() {
		return mUserPwd;
	}

	public void setUserPwd(String pwd) {
		mUserPwd = pwd;
	}

	public String getUserToken() {
		return mUserToken;
	}

	public int getUserType() {
		return mUserType;
	}

	public int getUserLoginFlag() {
		return mUserLoginFlag;
	}

	public void setUserLoginFlag(int flag) {
		mUserLoginFlag = flag;
	}

	public String getUserLoginType() {
		return mUserLoginType;
	}

	public void setUserEmail(String email) {
		mUserEmail = email;
	}
}
