/*
 * Shows a dialog that lets a logged-in user bind a mobile number or skip doing so. Taps on the
 * send-code and bind buttons are checked locally, then handed to Brasaria_LoginAuthority_Net. Its
 * callback closes the loading indicator and then either starts a resend countdown or reports the
 * outcome through Binding_callback. setUserinfo must be called before either button is used,
 * because both requests read the token from the stored user info. The countdown value is a static
 * field, so every instance of this dialog shares it.
 */
package brasaria.android.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

@SuppressLint("ViewConstructor")
public class Brasaria_Authority_Binding extends Dialog implements View.OnClickListener{
	private Context mContext;
	/**
	 * Receives a result code (skip or success here) together with the type given to setUserinfo.
	 */
	private Binding_callback mBinding_callback;
	private Button mSkip_btn;
	private Button mbind_btn;
	private Brasaria_UserInfo mBrasaria_UserInfo=null;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	private EditText mPhonenum,mVerifynum;
	private Button mCountdown;
	/**
	 * Value from setUserinfo, passed back unchanged in every Binding_callback call.
	 */
	private int mType;
	public final static int BindMobile_skip=1;//跳过绑定
	public final static int BindMobile_Fail=2;//绑定失败
	public final static int BindMobile_Success=3;//绑定成功
	/**
	 * The countdown runnable is posted here, so its ticks run on this handler's thread and can
	 * update the button text.
	 */
	private Handler handler=new Handler();
	public Brasaria_Authority_Binding(Context context,Binding_callback callback) {
		super(context,Brasaria_GetResId.GetId(context, "brasaria_LoginDialog", "style"));
		mContext=context;
		mBinding_callback=callback;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_binding_dialog", "layout"));
		setCanceledOnTouchOutside(false);
		// The network helper reports its results back through mLogin_Net_callback.
		mLoginAuthority_Net=new Brasaria_LoginAuthority_Net(mContext, mLogin_Net_callback);
		mSkip_btn=(Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binding_skip_btn", "id"));
		mSkip_btn.setOnClickListener(this);
		mbind_btn=(Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binding_btn", "id"));
		mbind_btn.setOnClickListener(this);
		mPhonenum=(EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_bind_phonenum_editText", "id"));
		mPhonenum.requestFocus();
		mVerifynum=(EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_bind_verify_editText", "id"));
		mCountdown=(Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_get_verifynum", "id"));
		mCountdown.setOnClickListener(this);
	}
	private void showLoading(String content){
		Brasaria_Loading.show_Loading(mContext, content,false);
	}
	private void CloseLoading(){
		Brasaria_Loading.stop_Loading();
	}
	/**
	 * Must come before any bind tap, because the bind request reads the token and password from
	 * uinfo. The send-code path shows an error toast instead if it is still null.
	 */
	public void setUserinfo(Brasaria_UserInfo uinfo,int Type){
		mBrasaria_UserInfo=uinfo;
		mType=Type;
	}
	@Override
	public void onClick(View v) {
		// Skipping only notifies the callback; this class never dismisses itself.
		if(v==mSkip_btn){
			mBinding_callback.callback(BindMobile_skip,mType);
		}else if(v==mbind_btn){//绑定
			String phonenumber=mPhonenum.getText().toString();
			String verifycode=mVerifynum.getText().toString();
			// Checks run in order and stop at the first failure with a toast: the phone must be
			// non-empty, 11 numeric characters, and start with 1; the code must be non-empty and 6
			// numeric characters. For example, 13800000000 passes, while 23800000000 passes the
			// length check but fails the pattern.
			if(Brasaria_Statics.IsNull(phonenumber)){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_binging_phonenum_null", "string")), Toast.LENGTH_SHORT);
				return;
			}else if(!Brasaria_Statics.isNumeric(phonenumber) || phonenumber.length()!=11){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_binging_phonenum_error", "string")), Toast.LENGTH_SHORT);
				return;
			}else if(!Pattern.compile("^[1]\\d{10}$").matcher(phonenumber).matches()){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_binging_phonenum_error", "string")), Toast.LENGTH_SHORT);
				return;
			}else if(Brasaria_Statics.IsNull(verifycode)){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_binging_verify_null", "string")), Toast.LENGTH_SHORT);
				return;
			}else if(!Brasaria_Statics.isNumeric(verifycode) || verifycode.length()!=6){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_binging_verify_error", "string")), Toast.LENGTH_SHORT);
				return;
			}
			showLoading(mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_binding_binding","string")));
			// The result arrives later in mLogin_Net_callback, which closes the loading indicator.
			mLoginAuthority_Net.BingMobile(mBrasaria_UserInfo.getUserToken(), phonenumber, verifycode, mBrasaria_UserInfo.getUserPwd());
		}else if(v==mCountdown){
			// time equals 60 only while no countdown is running, so taps during a countdown are
			// ignored.
			if(time!=60){
				return;
			}
			if(mBrasaria_UserInfo==null){
				Brasaria_Toast.makeText(mContext,
						   mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_regist_error_1", "string")), Toast.LENGTH_SHORT);
				return;
			}
			// The same phone checks as for binding are repeated, because a code can be requested
			// before the bind form is filled in.
			String phonenumber=mPhonenum.getText().toString();
			if(Brasaria_Statics.IsNull(phonenumber)){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_binging_phonenum_null", "string")), Toast.LENGTH_SHORT);
				return;
			}else if(!Brasaria_Statics.isNumeric(phonenumber) || phonenumber.length()!=11){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_binging_phonenum_error", "string")), Toast.LENGTH_SHORT);
				return;
			}else if(!Pattern.compile("^[1]\\d{10}$").matcher(phonenumber).matches()){
				Brasaria_Toast.makeText(mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_binging_phonenum_error", "string")), Toast.LENGTH_SHORT);
				return;
			}
			//发送验证码			
			showLoading(mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_binding_sendcodeing","string")));
			// If this request succeeds, the callback starts the countdown.
			mLoginAuthority_Net.GetValidatedCodes(mBrasaria_UserInfo.getUserToken(), phonenumber, "BindMobile");
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back, menu and search are consumed on down and repeat events. Only the release of back
		// reports a skip; every other key falls through to the default dispatch.
		if(event.getAction()==KeyEvent.ACTION_UP){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 用户点击了返回键
				mBinding_callback.callback(BindMobile_skip,mType);
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}
		}else if(event.getAction()==KeyEvent.ACTION_DOWN || event.getAction()==KeyEvent.ACTION_MULTIPLE){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 用户点击了返回键
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	public interface Binding_callback{
		public void callback(int code,int type);
	}
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback=new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		@Override
		public void LoginSuccess(int Type,String message,JSONObject data) {
			CloseLoading();
			if(Type==Brasaria_LoginAuthority_Net.Type_GetCode){//发送短信
				// The first tick is scheduled one second later rather than run at once.
				handler.postDelayed(runnable, 1000);	//倒计时方法，开始		
				Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_dialog_getverifycode_toast_ok", "string")), Toast.LENGTH_SHORT);
			}else if(Type==Brasaria_LoginAuthority_Net.Type_BindMobile){//绑定成功
				// Before success is reported, the entered phone number is stored in the shared
				// user info through setUserEmail.
				Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(mPhonenum.getText().toString());
				mBinding_callback.callback(BindMobile_Success,mType);
			}
		}
		@Override
		public void LoginFail(int Type,int error_type,String FailText) {
			CloseLoading();
			// The message comes from error_type, and FailText is not shown. For any Type other
			// than 103 or 104, only the loading indicator is closed.
			String failtext=Brasaria_Statics.GetToast_Ucenter(mContext, error_type);
			if(Type==Brasaria_LoginAuthority_Net.Type_GetCode){
				Brasaria_Toast.makeText(mContext, failtext, Toast.LENGTH_SHORT);
			}else if(Type==Brasaria_LoginAuthority_Net.Type_BindMobile){
				Brasaria_Toast.makeText(mContext, failtext, Toast.LENGTH_SHORT);
			}
		}
	};
	//等待时间计算
	private static int time=60;
	/**
	 * Each run reschedules itself one second later until the static time counter reaches zero.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Shows the value before decrementing it. The ticks show 60, 59 … 1; when 1 is shown,
			// time becomes 0. That resets time to 60 and restores the send-code label, about 61
			// seconds after the code request succeeded.
			mCountdown.setText(String.format(Brasaria_GetResId.GetString(mContext, "brasaria_account_waitphonenum"),time--));
			if(time==0){
				time=60;
				handler.removeCallbacks(runnable);
				mCountdown.setText(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_sendcode"));
			}else{
				handler.postDelayed(runnable, 1000);
			}
		}
	};
}
