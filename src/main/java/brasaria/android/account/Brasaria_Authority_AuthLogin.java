/*
 * Runs the automatic login for the last cached account. It shows a loading view and a top-right
 * switch overlay, waits Wait_time ms, and then either sends the stored credentials through
 * Brasaria_LoginAuthority_Net or, for a tourist account, hands off to
 * Brasaria_Authority.Login_TouristQuick. The isSwittch flag is shared by the delayed tasks, the
 * network callback and the overlay's click listener. Tapping the overlay sets the flag, stops the
 * network helper and opens the manual login dialog, after which the callbacks and the tourist task
 * do nothing. newPwd carries the password from the delayed task to the success callback, which
 * saves it.
 */
package brasaria.android.account;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net.Login_Net_callback;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 自动登陆类
 */
public class Brasaria_Authority_AuthLogin {

	/**
	 * Delay in milliseconds (3 seconds) before the login step runs, during which the switch
	 * overlay can be tapped.
	 */
	private final int Wait_time = 3000;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net = null;
	private LinearLayout mLinearLayout;
	private WindowManager.LayoutParams mLayoutParams;
	private AnimationSet mAnimationSet1;
	private WindowManager mWindowManager;
	private boolean isSwittch = false;
	private String newPwd;
	
	/**
	 * isSwittch is reset so that a switch from an earlier run does not suppress this one. A type-1
	 * entry always takes the tourist path. Other types continue only when the login flag is 1, and
	 * an empty list or any other case shows nothing at all.
	 */
	public void Login() {
		this.isSwittch = false;
		List<Brasaria_UserInfo> userInfo=Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity,false,false);//获取缓存账号列表
		if(userInfo!=null&&userInfo.size()>0){
			Brasaria_UserInfo mUserInfo = userInfo.get(0);//获取最后一次的账号信息
			
			if(mUserInfo.getUserType()==1){//游客模式
	    		Login_TouristAuth();
	    	}else if(mUserInfo.getUserLoginFlag()==1){//自动登陆过了，进行自动登陆操作
	    		Login_auth(mUserInfo.getUserName(),mUserInfo.getUserPwd());
	    	}
		}
	}

	/**
	 * Checks run in order: an empty name, then an empty pwd, then both strings must have as many
	 * bytes as characters in the platform default charset. For example, "ab12" is 4 characters and
	 * 4 bytes and passes, while a name containing a Chinese character has more bytes than
	 * characters and gets the not-chinese toast. The network helper is created once and reused.
	 */
	private void Login_auth(final String username, final String pwd) {
		if (Brasaria_Statics.IsNull(username)) {
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_regist_account_error"),
					Toast.LENGTH_SHORT);
		} else if (Brasaria_Statics.IsNull(pwd)) {
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_regist_pwd_error"),
					Toast.LENGTH_SHORT);
		} else if ((pwd.length() == pwd.getBytes().length)
				&& (username.length() == username.getBytes().length)) {
			if (mLoginAuthority_Net == null) {
				mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
						Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
			}
			Brasaria_Authority_LoadingView
					.show_Loading(Brasaria_Entry_Model.mActivity, username,
							false);
			show_swittch(Brasaria_Entry_Model.mActivity);
			// new Handler() binds to the calling thread's looper, so Login must be called on a
			// thread that has one. This runnable does not check isSwittch, so a tap during the
			// wait relies on setNetStop and the callback's isSwittch guards.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Logs.i("info", "  mAccount = " + username);
					// Set just before the request so that LoginSuccess saves the password that was
					// actually sent.
					newPwd = pwd;
					mLoginAuthority_Net.Login(username, pwd);
				}
			}, Wait_time);
		} else {
			Brasaria_Toast.makeText(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_account_notchinese_error"),
					Toast.LENGTH_SHORT);
		}
	}
	
	private void Login_TouristAuth() {
		Brasaria_Authority_LoadingView
				.show_Loading(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId
								.GetString(
										Brasaria_Entry_Model.mActivity,
										"brasaria_dialog_loading_tip_tourist"),
						false);
		show_swittch(Brasaria_Entry_Model.mActivity);
		// Unless a switch was tapped during the wait, the task closes the loading view and overlay
		// itself before opening the tourist dialog.
		new Handler().postDelayed(new Runnable() {// 等待时间后，执行登陆方法
					@Override
					public void run() {
						if (!isSwittch) {
							Close_loading();
							Brasaria_Authority.Login_TouristQuick(Brasaria_Entry_Model.mActivity);
						}
					}
				}, Wait_time);
	}

	/**
	 * 网络请求回调接口
	 */
	private Login_Net_callback mLogin_Net_callback = new Login_Net_callback() {

		// Only a Type_Login message shows the toast, saves the user and shows the float frame. Any
		// other message id just closes the loading view.
		@Override
		public void LoginSuccess(int messageid, String userToken, JSONObject reply) {
			if(!isSwittch){
				Close_loading();// 关闭loading页面
				JSONObject mUserjs = null;
				try {
					mUserjs = reply.getJSONObject("userInfo");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (messageid == Brasaria_LoginAuthority_Net.Type_Login) {// 登陆成功
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(
											Brasaria_Entry_Model.mActivity,"brasaria_net_login_success","string")),
							Toast.LENGTH_SHORT);
					
					// Saving the password with flag 1 lets the next Login take the auto-login path
					// for this account.
					Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(newPwd);
					Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);//标记下次可自动登陆
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					
					//显示浮层
					Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo.getUserName());

					Brasaria_Statics.LoginSuccess(userToken, mUserjs.toString());
				}
			}
			
		}

		// The toast is a fixed string, since ErrorCode and Msg are not used. The user then falls
		// back to the manual dialog with nothing prefilled.
		@Override
		public void LoginFail(int messageid, int ErrorCode, String Msg) {
			if(!isSwittch){
				Close_loading();
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_net_login_fail"), Toast.LENGTH_SHORT);
				Brasaria_Authority.Login_NoQuick(Brasaria_Entry_Model.mActivity, null, null);
			}
			
		}
	};

	
	
	
	/**
	 * 关闭加载页面
	 */
	public void Close_loading() {
		// Can be called repeatedly, because Close_swittch does nothing once its fields are null.
		Brasaria_Authority_LoadingView.stop_Loading();
		Close_swittch();
	}
	
	/**
	 * Any existing overlay is removed first, so at most one overlay from this instance is attached
	 * to the window.
	 */
	private void show_swittch(final Context context) {
		Close_swittch();
		this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.mAnimationSet1 = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		alphaAnimation.setDuration(1500L);
		alphaAnimation.setStartOffset(0L);
		mAnimationSet1.addAnimation(alphaAnimation);
		mAnimationSet1.setFillBefore(false);
		mAnimationSet1.setFillAfter(true);
		
		mLinearLayout = new LinearLayout(context);
		mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLinearLayout.setBackgroundResource(Brasaria_GetResId.GetId(context,"brasaria_authlogin_swittch","drawable"));
		mLinearLayout.setVisibility(View.VISIBLE);
		mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView iconImageView = new ImageView(context);
		LinearLayout.MarginLayoutParams imageMarginLayoutParams = new LinearLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageMarginLayoutParams.setMargins(10, 5, 10, 5);
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(imageMarginLayoutParams);
		iconImageView.setLayoutParams(iconLayoutParams);
		iconImageView.setImageDrawable(Brasaria_GetResId.GetDrawable(context,"brasaria_account_switch"));
		iconImageView.setScaleType(ImageView.ScaleType.MATRIX);
		iconImageView.setId(10);
		mLinearLayout.addView(iconImageView);
		
		TextView accountNameView = new TextView(context);
		LinearLayout.MarginLayoutParams textViewParams = new LinearLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		accountNameView.setLayoutParams(new LinearLayout.LayoutParams(textViewParams));
		accountNameView.setText(Brasaria_GetResId.GetString(context, "brasaria_account_swittch_name_tip"));
		accountNameView.setTextColor(context.getResources().getColor(Brasaria_GetResId.GetId(context, "brasaria_color_white", "color")));
		mLinearLayout.addView(accountNameView);
		
		// isSwittch is set before anything is closed so that the pending tourist task and the
		// network callbacks see it and stand down. setNetStop is called only if a request helper
		// was ever created.
		mLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isSwittch = true;
				if(mLoginAuthority_Net!=null){
					mLoginAuthority_Net.setNetStop(true);
				}
				Close_loading();
				Brasaria_Authority.Login_NoQuick(context, null, null);
			}
		});
		
		// An application-level window with FLAG_NOT_FOCUSABLE still receives touches but leaves
		// key input to the activity beneath. It sits at the top right, 50 px down.
		this.mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.alpha = 1.0F;
		mLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mLayoutParams.y = 50;
		mWindowManager.addView(mLinearLayout, mLayoutParams);
	}
	
	/**
	 * 设置组件消失
	 */
	public void Close_swittch(){
		// Both fields are nulled after removal, so a second call does nothing and show_swittch can
		// attach a fresh overlay.
		if(this.mWindowManager!=null&&this.mLinearLayout!=null){
			mWindowManager.removeView(this.mLinearLayout);
			mLinearLayout = null;
			mWindowManager = null;
		}
	}
	
	/**
	 * Divides by the screen density and rounds by adding 0.5 before the int cast truncates. For
	 * example, 45 px at density 2.0 gives 22.5 + 0.5 = 23.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
