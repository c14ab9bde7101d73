/*
 * Routes login, account switching, user-center and logout requests to a login dialog or to the
 * auto-login helper. Login reads the cached account list and chooses between Login_Quick and
 * Login_NoQuick from the first entry's type and login flag. Login_NoQuick, Login_TouristQuick and
 * SwitchAccount choose a dialog class from the init data's login/register type, where 0 selects
 * Brasaria_Authority_Account and any other value selects Brasaria_Authority_Login_ex. The three
 * static fields keep the most recently created dialogs and auto-login helper so that hideDialog
 * can close them later, and each new call overwrites the matching field.
 */
package brasaria.android.account;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Authority {
	private static Brasaria_Authority_Account mLogin_Dialog;
	private static Brasaria_Authority_Login_ex mLogin_Dialog_ex;
	private static Brasaria_Authority_AuthLogin mBrasaria_Authority_AuthLogin;

	/**
	 * Both user-type branches call Login_Quick when the login flag is 1. They differ only in what
	 * Login_NoQuick receives: a type-1 entry opens the dialog with no user name, other types pass
	 * the cached name, and the password is never prefilled here.
	 */
	public static void Login(Context context) {
		List<Brasaria_UserInfo> userInfo = Brasaria_UserInfo.getUserInfoList(context, false,false);// 获取缓存账号列表
		if (userInfo != null && userInfo.size() > 0) {
			Brasaria_UserInfo mUserInfo = userInfo.get(0);// 获取最后一次的账号信息
			if (mUserInfo.getUserType() == 1) {
				if (mUserInfo.getUserLoginFlag() == 1) {
					Login_Quick(context);
				} else {
					Login_NoQuick(context, null, null);
				}
			} else {
				if (mUserInfo.getUserLoginFlag() == 1) {
					Login_Quick(context);
				} else {
					Login_NoQuick(context, mUserInfo.getUserName(), null);
				}
			}
		} else {
			Login_NoQuick(context, null, null);
		}

	}

	public static void Login_NoQuick(Context context, String account, String pwd) {
		Logs.i("info", " Brasaria_Authority_Account Login_NoQuick");
		// A value of 0 opens the classic dialog with the given account and pwd. Any other value
		// opens Brasaria_Authority_Login_ex, which is given neither the account nor the pwd.
		int login_regist_type = Brasaria_Entry_Model.getInstance().netInitData
				.getInitLoginAndRegistType();
		if (login_regist_type == 0) {
			Login_Dialog(context, account, pwd);
		} else {
			mLogin_Dialog_ex = new Brasaria_Authority_Login_ex(context,
					Brasaria_GetResId.GetId(context, "brasaria_LoginDialog",
							"style"));
			mLogin_Dialog_ex.show();
		}

	}

	/**
	 * The dialog is shown first and only then told to run its tourist login, for both dialog
	 * classes.
	 */
	public static void Login_TouristQuick(Context context) {
		Logs.i("info", "Login_TouristQuick ++++++++++");
		int login_regist_type = Brasaria_Entry_Model.getInstance().netInitData
				.getInitLoginAndRegistType();
		if (login_regist_type == 0) {
			mLogin_Dialog = new Brasaria_Authority_Account(context,
					Brasaria_GetResId.GetId(context, "brasaria_LoginDialog",
							"style"));
			mLogin_Dialog.show();
			mLogin_Dialog.Login_TouristQuick();
		} else {
			mLogin_Dialog_ex = new Brasaria_Authority_Login_ex(context,
					Brasaria_GetResId.GetId(context, "brasaria_LoginDialog",
							"style"));
			mLogin_Dialog_ex.show();
			mLogin_Dialog_ex.Login_TouristQuick();
		}

	}

	public static void Login_Dialog(Context context, String account, String pwd) {
		Logs.i("info", "Brasaria_Authority_Account Login_Dialog");
		mLogin_Dialog = new Brasaria_Authority_Account(context,
				Brasaria_GetResId.GetId(context, "brasaria_LoginDialog", "style"));
		mLogin_Dialog.setUserName_Pwd(account, pwd);
		mLogin_Dialog.show();
	}

	/**
	 * Works like Login_Dialog, but flags the dialog as a switch before showing it.
	 */
	public static void Login_Dialog_swittch(Context context, String account,
			String pwd) {
		Logs.i("info", "Brasaria_Authority_Account Login_Dialog");
		mLogin_Dialog = new Brasaria_Authority_Account(context,
				Brasaria_GetResId.GetId(context, "brasaria_LoginDialog", "style"));
		mLogin_Dialog.setUserName_Pwd(account, pwd);		
		mLogin_Dialog.setIsSwittch(true);
		mLogin_Dialog.show();
	}

	/**
	 * Unlike Login(Context), this passes true as the third list argument and ignores the user
	 * type. The caller's account and pwd reach Login_NoQuick whenever the auto-login flag is not
	 * 1.
	 */
	public static void Login(Context context, String account, String pwd) {
		List<Brasaria_UserInfo> userInfoList = Brasaria_UserInfo.getUserInfoList(context, false,true);
		if (userInfoList != null && userInfoList.size() > 0) {
			Brasaria_UserInfo userInfo = userInfoList.get(0);
			int isAuth_Flag = userInfo.getUserLoginFlag();
			if(isAuth_Flag == 1){// 如果已经自动登录过了，则再次调用自动登录
				Login_Quick(context);
			}else{
				Login_NoQuick(context, account, pwd);
			}
			

		} else {
			Login_NoQuick(context, account, pwd);
		}
	}

	/**
	 * Each call replaces the stored helper, so hideDialog can only close the loading view of the
	 * latest one.
	 */
	private static void Login_Quick(Context context) {
		Logs.i("info", "Login_Quick ++++++++++");
		mBrasaria_Authority_AuthLogin = new Brasaria_Authority_AuthLogin();
		mBrasaria_Authority_AuthLogin.Login();
	}

	/**
	 * The token is wrapped as {"tokenId": T} and appended after "?jsonStr=". For example, a
	 * user_url of U gives U/sdk/index.do?jsonStr={"tokenId":"T"}.
	 */
	public static void UserCenter(Context activity) {
		Brasaria_Authority_Webview mWebView = new Brasaria_Authority_Webview(
				activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		JSONObject mJson = new JSONObject();
		try {
			mJson.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String userFut_url = Brasaria_Entry_Model.getInstance().netInitData
				.getUser_url()
				+ "/sdk/index.do" + "?jsonStr=" + mJson.toString();
		mWebView.show_webview(userFut_url);
	}

	/**
	 * At most one dialog is dismissed per call, and the classic one is checked first. IsExecute is
	 * reset only when a showing dialog was closed, while the auto-login loading is closed on every
	 * call.
	 */
	public static void hideDialog() {
		if (mLogin_Dialog != null && mLogin_Dialog.isShowing()) {
			mLogin_Dialog.dismiss();
			mLogin_Dialog = null;
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", "mLogin_Dialog is closed!");
		} else if (mLogin_Dialog_ex != null && mLogin_Dialog_ex.isShowing()) {
			mLogin_Dialog_ex.dismiss();
			mLogin_Dialog_ex = null;
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", "mLogin_Dialog_ex is closed");
		}
		if (mBrasaria_Authority_AuthLogin != null) {
			mBrasaria_Authority_AuthLogin.Close_loading();
		}
	}

	public static void SwitchAccount(Context context) {
		Logs.i("info", " Brasaria_Authority_Account Login_NoQuick");
		int login_regist_type = Brasaria_Entry_Model.getInstance().netInitData
				.getInitLoginAndRegistType();
		if (login_regist_type == 0) {
			Login_Dialog_swittch(context, null, null);
		} else {
			mLogin_Dialog_ex = new Brasaria_Authority_Login_ex(context,
					Brasaria_GetResId.GetId(context, "brasaria_LoginDialog",
							"style"));
			mLogin_Dialog_ex.show();
		}
	}

	/**
	 * The auto-login flag is cleared and saved only when a user ID is present, so the next Login
	 * opens a dialog instead of auto-login. LogoutSuccess is signalled in every case.
	 */
	public static void logout() {
		String ouserid = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
		if (!Brasaria_Statics.IsNull(ouserid)) {// 判断非空
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
		}
		Brasaria_Statics.LogoutSuccess();
	}
}
