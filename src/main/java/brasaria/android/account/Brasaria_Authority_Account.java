/*
 * Login dialog that checks the typed account and password, or skips the checks for a tourist
 * login, and hands the request to Brasaria_LoginAuthority_Net, which answers through
 * mLogin_Net_callback on the UI thread. Both paths show the loading view, and the callback stops
 * it on success or failure. On success the shared user info is flagged, saved, shown in the float
 * frame and passed to the game through Brasaria_Statics. setUserName_Pwd only reaches the fields
 * if it is called before the dialog is first shown, since onCreate reads the values once.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net.Login_Net_callback;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;

/**
 * 登录框：账号密码登录与游客登录。登录成功后保存账号（下次自动登录），显示浮层并通知游戏。
 * 切换账号模式下，先通知游戏原账号已登出。
 */
public class Brasaria_Authority_Account extends Dialog implements View.OnClickListener {
	private Context mContext;
	private EditText mAccount, mPwd;
	private Button mLogin_btn, mTourist_btn;
	/**
	 * Prefill values from setUserName_Pwd; onCreate copies them into the fields once.
	 */
	private String mUserName, mUserPwd;
	/**
	 * When true, a successful login reports LogoutSuccess to the game before LoginSuccess.
	 */
	private boolean isSwittch = false;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	public Brasaria_Authority_Account(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// mLogin_Net_callback is a field initializer, so it is already set when the constructor
		// body runs. Building the helper here lets Login_TouristQuick work even if the dialog has
		// not been created yet.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(context, mLogin_Net_callback);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at run time through Brasaria_GetResId, not
		// through R constants.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_login_dialog", "layout"));
		mAccount = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_account", "id"));
		mPwd = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_pwd", "id"));
		mLogin_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_btn", "id"));
		mTourist_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_tourist_btn", "id"));
		// A null prefill leaves the field empty, because TextView treats null text as "".
		mAccount.setText(mUserName);
		mPwd.setText(mUserPwd);
		mLogin_btn.setOnClickListener(this);
		mTourist_btn.setOnClickListener(this);
	}

	public void setUserName_Pwd(String userName, String pwd) {
		mUserName = userName;
		mUserPwd = pwd;
	}

	public void setIsSwittch(boolean swittch) {
		isSwittch = swittch;
	}

	public void Login_TouristQuick() {
		Brasaria_Authority_LoadingView.show_Loading(mContext,
				Brasaria_GetResId.GetString(mContext, "brasaria_dialog_loading_tip_tourist"), false);
		mLoginAuthority_Net.Login_Tourist();
	}

	@Override
	public void onClick(View v) {
		// The tourist button skips every input check; any other click is handled as the login
		// button.
		if (v == mTourist_btn) {
			Login_TouristQuick();
			return;
		}
		String username = mAccount.getText().toString();
		String pwd = mPwd.getText().toString();
		String error = null;
		// error holds a string resource name, and the first failing check wins.
		if (Brasaria_Statics.IsNull(username)) {
			error = "brasaria_tip_regist_account_error";
		} else if (Brasaria_Statics.IsNull(pwd)) {
			error = "brasaria_tip_regist_pwd_error";
		} else if (pwd.length() != pwd.getBytes().length || username.length() != username.getBytes().length) {
			error = "brasaria_tip_account_notchinese_error";
		}
		if (error != null) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, error), Toast.LENGTH_SHORT);
			return;
		}
		// The loading tip shows the username being logged in.
		Brasaria_Authority_LoadingView.show_Loading(mContext, username, false);
		mLoginAuthority_Net.Login(username, pwd);
	}

	private Login_Net_callback mLogin_Net_callback = new Login_Net_callback() {

		@Override
		public void LoginSuccess(int type, String tokenId, JSONObject reply) {
			Brasaria_Authority_LoadingView.stop_Loading();
			Brasaria_UserInfo userInfo = Brasaria_Entry_Model.getInstance().userInfo;
			// For login-type replies the net helper has already replaced this userInfo from the
			// reply. Flag 1 marks it for automatic login next time.
			userInfo.setUserLoginFlag(1);
			// save puts this account first in the stored list and replaces any stored entry with
			// the same name.
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, userInfo);
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_net_login_success"), Toast.LENGTH_SHORT);
			Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, userInfo.getUserName());
			dismiss();
			// The logout is reported first, so the game sees the old account leave before the new
			// LoginSuccess arrives.
			if (isSwittch) {
				Brasaria_Statics.LogoutSuccess();
			}
			Brasaria_Statics.LoginSuccess(tokenId, reply.optJSONObject("userInfo").toString());
		}

		@Override
		public void LoginFail(int type, int errorCode, String msg) {
			Brasaria_Authority_LoadingView.stop_Loading();
			// errorCode is -1 when no parseable reply came back; GetToast_Ucenter turns the code
			// into the message.
			Brasaria_Toast.makeText(mContext, Brasaria_Statics.GetToast_Ucenter(mContext, errorCode), Toast.LENGTH_SHORT);
		}
	};
}
