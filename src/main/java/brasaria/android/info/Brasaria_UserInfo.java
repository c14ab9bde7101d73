package brasaria.android.info;

/**
 * The account logged in; empty until a login fills it.
 */
public class Brasaria_UserInfo {
	private String mUserID = "";
	private String mUserLoginType = "";

	public String getUserID() {
		return mUserID;
	}

	public String getUserLoginType() {
		return mUserLoginType;
	}
}
