/*
 * Connects the host payment layer to the YSDK channel: it initialises the SDK, drives guest, QQ
 * and WX logins, runs purchases, and passes share, anti-addiction and login outcomes to the
 * Brasaria_Statics callbacks. Every field is static, so the host's lifecycle calls, the YSDK
 * listeners and the background countdown thread all read and write the same flags. channelInit
 * must run first, because it loads the app key and registers the user, share, screenshot and
 * anti-addiction listeners. A purchase runs StartPay, then the charge-info fetch, then doLogin,
 * which either pays at once after an earlier successful login or starts a QQ login whose success
 * callback calls pay while mIsRunPay is set. Login failures are turned into mHandler message
 * codes, and pay results come back through mUnipayStubCallBack.
 */
package brasaria.android.channels.m4c;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

import brasaria.android.channels.Info.Brasaria_GetChargeInfo;
import brasaria.android.channels.Info.Brasaria_GetChargeInfo.GetChargeInfo_Listener;
import brasaria.android.channels.m4c.Brasaria_Tencent_Tip.OnTencentTipClickListener;
import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Tip.OnTipClickListener;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

/**
 * 应用宝(YSDK)渠道的登陆、支付、统计事件接入。<br>
 * <br>
 * 1.Brasaria_4C_3rd.login_3rd(act);		初始化登陆账号 <br>
 * 2.Brasaria_4C_3rd.StartPay(chargeunitId);		支付 <br>
 * 3.Brasaria_4C_3rd.Channel_Spreads(act, data); 统计事件 <br>
 */

public class Brasaria_4C_3rd {

	/** 充值方式 */
	private static final String[] mPayType = { "pcyingyongbao" };
	/**
	 * Read from the "appkey" manifest meta-data in channelInit and later passed to
	 * YSDKApi.buyGoods; it stays "" if that lookup fails.
	 */
	private static String mAppKey = "";
	/**
	 * Assigned in channelInit, but the code below always goes through
	 * Brasaria_Entry_Model.mActivity instead.
	 */
	private static Activity mActivity = null;
	private static int mChannelType = 0;	// 0qq   1weixin  2游客

	/**
	 * True once any login (QQ, WX or guest) has reported success. doLogin pays at once when it is
	 * true and starts a fresh QQ login when it is false. Flag 3105 and pay flag 3100 reset it.
	 */
	private static boolean mInitLoginFlag = false;

	/**
	 * Set by the permission dialogs and cleared before each guest login, but nothing in this class
	 * reads it.
	 */
	private static boolean mUnGuestLoginFlag = false;	
	/**
	 * Once true, the default failure branches in OnLoginNotify stop sending message 17. It is set
	 * by doLogin when a login already exists and by the first WX success, and reset at init, at
	 * the start of doLogin and on flag 3105.
	 */
	private static boolean mFirstLoginFlag = false;	


	/**
	 * Default SharedPreferences key holding 1 once the pre-permission explanation dialog has been
	 * shown. doGuestLogin uses it to tell a first request from a permanently refused one.
	 */
	private static final String Permission_Applying_KEY = "Our_PhonePermission_Applying_Num";//持久化key
	private static final String Guest_Login_Success_KEY = "Our_Guest_Login_Success_Num";	

	/**
	 * 初始化
	 * 
	 * @param act :context activity
	 * @return  充值方式
	 */
	public static String[] channelInit(Activity act) {
		// The activity argument is ignored; everything in this class works on the model's shared
		// activity.
		mActivity = Brasaria_Entry_Model.mActivity;
		try {
			ApplicationInfo appInfo = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle or key makes this line throw (or yield null), which sends
			// control to the catch below.
			mAppKey = appInfo.metaData.getString("appkey");
		} catch (Exception e) {
			Logs.i("info", "tencent init error =" + e);
			// Even when the app key cannot be read, the host is told init succeeded and gets the
			// pay types, but YSDK is never initialised and no listeners are registered.
			Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			return mPayType;
		}
		
		// Arms the 20-second login countdown value and sets mLoginFlag, so the first onResume
		// after init hides the loading view.
		mTimeCount = LoginCountTime; 
		
		mLoginFlag = true;
		mFirstLoginFlag = false;	
		mInitLoginFlag = false;
		
		Logs.i("info", "tencent init");
		YSDKApi.init(true);		

		// YSDK is told the class name of the host activity, so that activity must already be set
		// on the model before this call.
		YSDKApi.setMainActivity(Brasaria_Entry_Model.mActivity.getClass().getName());
		
		//绑定登录监听器
		YSDKApi.setUserListener(mUserCallBack);		
		//绑定crash监听器
		YSDKApi.setBuglyListener(new BuglyListener() {
			
			@Override
			public byte[] OnCrashExtDataNotify() {
				return null;
			}
			
			@Override
			public String OnCrashExtMessageNotify() {
				return null;
			}
		});		
		//设置全面屏顶部适配
		YSDKApi.setNotchSupport(true);
		
		// Success is reported before the screenshot, share and anti-addiction listeners are
		// registered below, so the host may act on it while those are still unset.
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		
		mIsRunPay = false;
		// Re-arms showLimitTip, which shows only one anti-addiction tip per channelInit call.
		mAntiAddicExecuteState = false;

		/* 设置分享接口所需的截图 */
		YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
			@Override
			public Bitmap caputureImage() {

				// Builds the share screenshot from the decor view's drawing cache. The cache must
				// be built before it is read and destroyed afterwards, or later captures could
				// reuse a stale bitmap.
				View view = Brasaria_Entry_Model.mActivity.getWindow().getDecorView();
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Rect rect = new Rect();
				view.getWindowVisibleDisplayFrame(rect);
				// The top of the visible frame is the status bar height, which the fallback crop
				// below removes.
				int statusBarHeight = rect.top;

				WindowManager wm = Brasaria_Entry_Model.mActivity.getWindowManager();
				DisplayMetrics outMetrics = new DisplayMetrics();
			    wm.getDefaultDisplay().getMetrics(outMetrics);
			    int width = outMetrics.widthPixels;
			    int height = outMetrics.heightPixels;
				Logs.i("info", "tencent statusBarHeight =" + statusBarHeight);

				// imageZoom returns null when the JPEG form is at most 400 KB or compression
				// throws. Only then is the image cropped below the status bar to the screen size;
				// a downscaled image keeps the status bar.
				Bitmap bitmap = imageZoom(view.getDrawingCache());
				if(bitmap == null){
					bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width, height - statusBarHeight);
				}

				view.destroyDrawingCache();
				view.setDrawingCacheEnabled(false);
				return bitmap;
			}
		});
		
		//设置分享回调
		ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
			
			@Override
			public void onSuccess(ShareRet ret) {
				Logs.i("info", "tencent 分享成功！  分享路径：" + ret.shareType.name() + " 透传信息：" + ret.retMsg);
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					// Share results go to the spreads callback under key 102891, with "0", "1" or
					// "2" as listed beside each call.
					int key = 102891; /* 分享结果 */
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(key, "0");		// 0分享成功		1分享失败		2分享取消
				}
			}
			
			@Override
			public void onError(ShareRet ret) {
				Logs.i("info", "tencent 分享失败  分享路径：" + ret.shareType.name()
						+ " 错误码：" + ret.retCode
						+ " 错误信息：" + ret.retMsg 
						+ " 透传信息：" + ret.retMsg);

				if (Brasaria_Statics.mSpreadsCallBack != null) {
					int key = 102891; /* 分享结果 */
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(key, "1");		// 0分享成功		1分享失败		2分享取消
				}
			}
			
			@Override
			public void onCancel(ShareRet ret) {
				Logs.i("info", "tencent 分享用户取消！  分享路径：" + ret.shareType.name() + " 透传信息：" + ret.retMsg);
				if (Brasaria_Statics.mSpreadsCallBack != null) {
					int key = 102891; /* 分享结果 */
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(key, "2");		// 0分享成功		1分享失败		2分享取消
				}
			}
		});

		//设置防沉迷的回调监听
		YSDKApi.setAntiAddictListener(new AntiAddictListener() {
			
			@Override
			public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
				Logs.i("info", "tencent onTimeLimitNotify antiAddictRet.ret =" + antiAddictRet.ret + " antiAddictRet.type =" + antiAddictRet.type);
				// A tip is shown only for a successful notification (ret 0) with a non-zero type;
				// the login-limit handler below applies the same rule.
				if(antiAddictRet.ret == 0){
					if(antiAddictRet.type != 0){
						String alimit_desc = antiAddictRet.content;       
						Logs.i("info", "tencent onTimeLimitNotify alimit_desc =" + alimit_desc);
						showLimitTip(antiAddictRet, alimit_desc);
					}
				}
			}
			
			@Override
			public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
				Logs.i("info", "tencent onLoginLimitNotify antiAddictRet.ret =" + antiAddictRet.ret + " antiAddictRet.type =" + antiAddictRet.type);
				if(antiAddictRet.ret == 0){
					if(antiAddictRet.type != 0){
						String alimit_desc = antiAddictRet.content;       
						Logs.i("info", "tencent onLoginLimitNotify alimit_desc =" + alimit_desc);
						showLimitTip(antiAddictRet, alimit_desc);
					}
				}
			}
		});

		return mPayType;
	}

	// 初始化登陆账号
	public static void login_3rd(Activity act) {
		// The loading view is hidden later by OnLoginNotify or by the next onResume while
		// mLoginFlag is set.
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
		
		// new Handler() binds to the calling thread's Looper, so login_3rd must be called on a
		// thread that has one. The post is delayed by 3000 ms, and runOnUiThread then moves
		// doGuestLogin onto the UI thread.
		Handler handler = new Handler(); 
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Logs.i("info", "tencent login_3rd start");
						doGuestLogin();
					}
				});
			}
		}; 
		handler.postDelayed(runnable,3000);	
	}

	

	/**
	 * 生命周期回调
	 * 
	 * @param act
	 */
	public static void onStart(Activity act) {

	}
	
	public static void onResume(Activity act) {
		// Coming back to the activity, for example after the QQ or WX app returns, clears
		// mLoginFlag. That hides the loading view and also makes the countdown thread stop at its
		// next check.
		if(mLoginFlag){
			mLoginFlag = false;
			Brasaria_Loading.stop_Loading();
		}
	}
	public static void onPause(Activity act) {
		
	}
	public static void onStop(Activity act) {

	}
	public static void onRestart(Activity act) {

	}
	public static void onConfigurationChanged(Activity act, Configuration config) {

	}
	public static void onActivityResultBrasariaPay(Activity act, int requestCode, int resultCode, Intent data) {
		Logs.i("info", "4C ysdk, onActivityResultBrasariaPay");
		// YSDK needs the activity result forwarded here to finish QQ/WX logins and payments that
		// return through another activity.
		YSDKApi.onActivityResult(requestCode, resultCode, data);

		return;
	}
	public static void onDestroy(Activity act) {
		if (act.isTaskRoot()) {
			Logs.i("msg", "4C ysdk, onDestroy");
		}
		// The SDK teardown uses the model's activity even though the destroyed activity is passed
		// in.
		YSDKApi.onDestroy(Brasaria_Entry_Model.mActivity);
	}

	/**
	 * 退出游戏
	 * 
	 * @return true
	 */
	public static boolean Exit(Activity act) {
		mBrasaria_Tencent_Exit = new Brasaria_Tencent_Exit(Brasaria_Entry_Model.mActivity, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm hides the dialog, reports the game end to anti-addiction, and only then
				// exits the game; cancel just hides the dialog.
				mBrasaria_Tencent_Exit.dismiss();
				
				/* 游戏退出时防沉迷上报 */
				YSDKApi.setAntiAddictGameEnd();				
				Brasaria_Statics.exitGame();	
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBrasaria_Tencent_Exit.dismiss();
			}
		});
		mBrasaria_Tencent_Exit.show();
		// Returning true tells the host that the exit is handled here.
		return true;
	}

	/**
	 * 新intent通知（singleTask、singleInstance启动模式）
	 * 
	 * @param act
	 * @param intent
	 *            The new intent that was started for the activity.
	 */
	public static void onNewIntent(Activity act, Intent intent) {
		Logs.i("info", "4C ysdk, onNewIntent");


	}

	/**
	 * 第三方功能扩张
	 */
	public static void Channel_Spreads(Activity act, String data) {
		Logs.i("info", " tencent Channel_Spreads data =" + data);
		
		// data must not be null, since equals is called on it. "qq" and "weixin" only choose the
		// platform used by a later "tencentlogin" call.
		if (data.equals("qq")) {
			mChannelType = 0;
		}else if (data.equals("weixin")) { 
			mChannelType = 1;
		}else if (data.equals("tencentlogin")) {
			// mLoginFlag keeps the countdown thread running until OnLoginNotify or onResume clears
			// it. Without a prior "weixin" call, mChannelType 0 means a QQ login.
			mLoginFlag = true;
			AsyncLoginCountdown();	//登录倒计时 
			
			if (mChannelType == 0) {
				YSDKApi.login(ePlatform.QQ);	//QQ登录
			}else {
				YSDKApi.login(ePlatform.WX);	//微信登录
			}	
			// Marks the host's current request as finished right after the login is started,
			// without waiting for its result.
			Brasaria_Statics.IsExecute = false;
		}
	}	
	
	/**
	 * 第三方功能扩张
	 * @param data[0]: TencentBBS 社区进入参数
	 */
	public String Channel_Spreads(final String... data) {
		String ret = "";
		// The feature runs on the UI thread. The method returns "" at once, before that runnable
		// has run, and data needs at least one element.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if( data[0].equals("TencentBBS")){
					Logs.i("info", "tencent enter bbs");
					ImmersiveIconApi.getInstance().performFeature("bbs");	// 社区
				}
			}
		});
		
		return  ret;
	}		
	
	
	
	/**
	 * 存在地区，防沉迷	
	 */
	public static void getIdCardInfo(Activity act) { 

		if (Brasaria_Statics.mSpreadsCallBack != null) {
			// Always reports the same fixed values under key 10001, whatever the user is.
			int key = 10001;
			String rest_isAdult = "1"; 
			String rest_Area = "1";
			String rest_Free = "100";

			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(key, rest_isAdult,	rest_Area, rest_Free);
		}
	}

    //游客登录弹框    隐私权限弹框
	@SuppressLint("NewApi")
	static void doGuestLogin() {
		// Below API 23 the runtime permission model does not apply, so the guest login starts at
		// once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){ // 如果 API level 小于23	
			
			mUnGuestLoginFlag = false;
			YSDKApi.login(ePlatform.Guest);
		}else{
			int Applying_num = 0;
			int hasReadPhoneStatePermission = Brasaria_Entry_Model.mActivity.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
			if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {				
				// The rationale flag is true after an earlier denial without "don't ask again". It
				// is false both before the first request and after a permanent denial, so the
				// stored count tells those two apart.
				boolean isCheck1 = Brasaria_Entry_Model.mActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
				Applying_num = ReadApplyNum();

				Logs.i("info", "tencent NOPermission  isCheckUserRefuse = " + isCheck1 +"  Applying_num = " + Applying_num);
				// The condition reduces to "rationale shown or never asked before". For example,
				// rationale false and stored count 1 means a permanent denial, so the else branch
				// goes to CallGuestLogin, which leads to the settings dialog.
				if( (!isCheck1 && Applying_num == 0) || (isCheck1)){ 

					// Records that the explanation dialog has been shown, so a later false
					// rationale is treated as a permanent denial.
					SaveApplyNum(1);
					Brasaria_Tencent_Tip mBrasaria_Tip = 
							new Brasaria_Tencent_Tip(Brasaria_Entry_Model.mActivity,  true,
									Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_confirm"), "", 
									Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_guest_login_NOPermission_tip"),
									new OnTencentTipClickListener() {

										@Override
										public void onClickConfirm() {
											mUnGuestLoginFlag = true;
											// Confirm only starts the permission request; this
											// path calls no guest login afterwards.
											Brasaria_Tencent_Permission.checkPermission(Brasaria_Entry_Model.mActivity, android.Manifest.permission.READ_PHONE_STATE);

										}

										@Override
										public void onClickCancel() {
											
										}
									});
					mBrasaria_Tip.show();
				} else { 

					CallGuestLogin();
				}
			}else{

				// Permission already granted: CallGuestLogin re-checks it and starts the guest
				// login.
				CallGuestLogin();
			}
		}
	}    

	//检查权限
	@SuppressLint("NewApi")
	private static boolean CheckPhonePermission(){
		// Returns true only when READ_PHONE_STATE is granted. It calls an API 23 method, so
		// callers check the version first.
		int hasReadPhoneStatePermission = Brasaria_Entry_Model.mActivity.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
		boolean Checkpermission;
		if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {		
			Checkpermission=false;
		}else {
			Checkpermission=true;
		}
		return Checkpermission;
	}
	//游客登录调用
	private static void CallGuestLogin(){
		Logs.i("info", "tencent CallGuestLogin start");
		boolean checkFlag = Brasaria_Tencent_Permission.checkPermission(Brasaria_Entry_Model.mActivity, android.Manifest.permission.READ_PHONE_STATE);
		// The boolean from Brasaria_Tencent_Permission.checkPermission decides between logging in
		// as guest and sending the user to the app's settings.
		if(checkFlag){	
			mUnGuestLoginFlag = false;
			YSDKApi.login(ePlatform.Guest);
		}else{ 
			openPermissionDialog();
		}    	     		
	}  	
	//打开权限设置框    
	private static void openPermissionDialog(){
		Logs.i("info", "tencent openPermissionDialog start");
		String tiptext = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_phone_permission_msg");
		Brasaria_Tencent_Tip mBrasaria_Tip = 
				new Brasaria_Tencent_Tip(Brasaria_Entry_Model.mActivity,  false,
						null, null, tiptext,
						new OnTencentTipClickListener() {

							@Override
							public void onClickConfirm() {
								mUnGuestLoginFlag = true;
								String packageName = Brasaria_Entry_Model.mActivity.getPackageName();
								Intent intent = new Intent();
								// Opens this package's system app-details page, where the user can
								// grant the permission by hand; the guest login is not retried
								// from here.
								intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								Uri uri = Uri.fromParts("package", packageName, null);
								intent.setData(uri);
								Brasaria_Entry_Model.mActivity.startActivity(intent);
							}

							@Override
							public void onClickCancel() {

							}
						});
		mBrasaria_Tip.show();
	}
	

	
	/**
	 * Pay-path QQ login. If the phone permission is missing it shows the settings tip instead of
	 * logging in.
	 */
	private static void CheckPayPermissionAndQQLogin(){ //检查权限后开始充值
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){ // 如果 API level 小于23

			YSDKApi.login(ePlatform.QQ);

		}else {
			boolean checkFlag = CheckPhonePermission();
			if(checkFlag){
				YSDKApi.login(ePlatform.QQ);
			}else{    			
				String tiptext = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_phone_permission_msg");
				Brasaria_Tencent_Tip mBrasaria_Tip = 
						new Brasaria_Tencent_Tip(Brasaria_Entry_Model.mActivity,  false,
								null, null, tiptext,
								new OnTencentTipClickListener() {

									@Override
									public void onClickConfirm() {

										String packageName = Brasaria_Entry_Model.mActivity.getPackageName();
										Intent intent = new Intent();
										intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
										Uri uri = Uri.fromParts("package", packageName, null);
										intent.setData(uri);
										Brasaria_Entry_Model.mActivity.startActivity(intent);
									}

									@Override
									public void onClickCancel() {

									}
								});
				mBrasaria_Tip.show();
				// The payment is failed with -4 right away; the user must start a new payment
				// after granting the permission in settings.
				Brasaria_Statics.PaymentFail(-4);	
			}    		
		}
	}

	/**
	 * 退出弹框
	 */
	private static Brasaria_Tencent_Exit mBrasaria_Tencent_Exit;

	/**
	 * 开始支付
	 * @param chargeunitId : PropId对应的指定ReservedStr
	 */
	public static void StartPay(String chargeunitId) {
		// Marks a payment as pending, so the next successful QQ login, or the first WX success,
		// goes on to pay.
		mIsRunPay = true;
		if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) { 										
			Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_opennetwork"), Toast.LENGTH_LONG);
			Brasaria_Statics.IsExecute = false;	
			mIsRunPay = false;
			// Offline: the pending flag and the host's request are cleared before -5 is reported,
			// so no later login triggers a payment.
			Brasaria_Statics.PaymentFail(-5);
		} else {
			Brasaria_GetChargeInfo mGetChargeInfo = new Brasaria_GetChargeInfo(Brasaria_Entry_Model.mActivity);
			// These values are read before the fetch because mChargeInfo is replaced by the parsed
			// result below; name, count and description are copied back onto it afterwards.
			final String mPropId = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId();
			final String mPropName = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
			String mPropDes = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropDes();
			String mPropCount = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount();
			String mCurrencyPrice = Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice();
			String mCurrencyType = Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType();
			
			mGetChargeInfo.start_getChargeInfo_new(mPropId, mPropName, mPropCount, mCurrencyPrice, mCurrencyType, "", "", chargeunitId, "",
					new GetChargeInfo_Listener() {
						@Override
						public void start() {
							Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
									Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_prepareing"), false);
						}

					@Override
					public void GetChargeInfo_Res(int status, int code, JSONObject res) {
						Brasaria_Loading.stop_Loading();
						// Only status 0 with code 21000 counts as charge info returned; any other
						// pair shows the code in a toast and fails the payment with that code.
						if (code == 21000 && status == 0) {// 返回计费信息
							Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo.praseToChargeInfo(mPropId, mCurrencyType, res);
							// A null parse result fails with 106, using the prop id captured
							// before mChargeInfo was replaced.
							if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
								Brasaria_Statics.IsExecute = false;
								Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
										Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
								Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106,"", mPropId);
								return;
							}
							Brasaria_Entry_Model.getInstance().mChargeInfo.setPropName(mPropName);
							Brasaria_Entry_Model.getInstance().mChargeInfo.setPropCount(mPropCount);
							Brasaria_Entry_Model.getInstance().mChargeInfo.setPropDes(mPropDes);

							// The charge unit travels inside the virtual coin unit as
							// "brasariaParam=<id>", for example "brasariaParam=601".
							Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoinUnit("brasariaParam=" + chargeunitId);// 虚拟币单位赋值一个包含了参数的字符
							Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoin("");// 虚拟币数目
							Brasaria_Entry_Model.getInstance().mChargeInfo.setCurrencyPrice(mCurrencyPrice);
							// Only charge type "1" goes on to login and pay. For any other type
							// this callback just clears IsExecute, and no payment starts from
							// here.
							if (Brasaria_Entry_Model.getInstance().mChargeInfo.getChargeType().equals("1")) { // ChargeType为1，先登陆后购买
								try {
									reLogin(Brasaria_Entry_Model.mActivity);
								} catch (Exception e) {
									e.printStackTrace();
									Logs.e("msg", "Analysis_ChargrInfo, e == " + e);
									Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
											Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_getcharginfoerror") + code, Toast.LENGTH_SHORT);
									Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(code,"", mPropId);
								}
							}

						} else {// 返回错误码
							Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
									Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_getcharginfoerror") + code, Toast.LENGTH_SHORT);
							Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(code,"", mPropId);
						}
						// Also runs after the success and error paths that do not return early,
						// marking the host's request as finished.
						Brasaria_Statics.IsExecute = false;
					}
				});
		}
	}

	private static boolean mLoginFlag = false;
	/**
	 * Background countdown. It runs while mTimeCount is above 0, checking mLoginFlag about once a
	 * second. It returns silently once the flag is cleared; otherwise, after about 20 seconds, it
	 * posts message 16 to mHandler.
	 */
	private static Runnable runLoginCountdown = new Runnable() {
		@Override
		public void run() {
			while (mTimeCount > 0) {
				if (!mLoginFlag) {
					return;
				}
				
				// Decrementing before the sleep means 20 loop passes with a starting value of 20,
				// or roughly 20 seconds.
				mTimeCount--;
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
			Message msg = new Message();
			msg.what = 16;
			mHandler.sendMessage(msg);
		}
	};		
	/**
	 * Each call starts a new thread. An older thread that is still looping shares mTimeCount and
	 * mLoginFlag with the new one, so the two count down the same value.
	 */
	private static void AsyncLoginCountdown() { /* 启动登录倒计时 */
		Logs.i("info", "tencent login AsyncLoginCountdown");
		mTimeCount = LoginCountTime; /* 20 */
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,  Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);

		new Thread(runLoginCountdown).start();
	}	
	
	private static void reLogin(Activity act){
		// doLogin also runs on the pay-error path for flag 3100.
		doLogin(act);
	}
	private static void doLogin(Activity act) {

		Logs.i("info", "tencent login type=" + mChannelType + ", mInitLoginFlag= " + mInitLoginFlag);
		
		mLoginFlag = true;
		mFirstLoginFlag = false;
		// After an earlier successful login, payment starts directly without another SDK login.
		// Without one, control goes to a QQ login whose OnLoginNotify success calls pay.
		if (mInitLoginFlag) {	//无论微信还是QQ登录之前，都已经登陆过。		
			mFirstLoginFlag = true;
			if(mIsRunPay){
				mIsRunPay = false;
				Logs.i("info", "login success, go to pay");
				pay(Brasaria_Entry_Model.mActivity);
			}
		} else {
			// The pay path always logs in through QQ, whatever platform was chosen before.
			mChannelType = 0;
			CheckPayPermissionAndQQLogin(); 
		}
		
		Brasaria_Statics.IsExecute = false;
	}
	
	/**
	 * Created while the class initialises, so it uses the Looper of the thread that first loads
	 * this class. Its messages reach the UI only if that is the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logs.i("info", "tencent mHandler msg =" + msg.what);
			if (msg.what == 1) {
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
			} else if (msg.what == 2) { 																							

			} else if (msg.what == 3) { 																							
				Brasaria_Statics.PaymentSuccess();

			} else if (msg.what == 4) { 																							
				// Each failure branch deletes the saved order id, if charge info exists, before
				// reporting the failure, so a failed order is not kept.
				if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
					Brasaria_4C_Charging.deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
				}
				Brasaria_Statics.PaymentFail(102); 

			} else if (msg.what == 5) { 																							
				if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
					Brasaria_4C_Charging.deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
				}
				Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_not_install_qq", "string")), Toast.LENGTH_SHORT).show();

				Brasaria_Statics.PaymentFail(102); 

			} else if (msg.what == 8) { 																							
				if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
					Brasaria_4C_Charging.deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
				}
				Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_not_install_weixin", "string")), Toast.LENGTH_SHORT).show();
				Brasaria_Statics.PaymentFail(102); 

			} else if (msg.what == 15) { 																							

				if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
					Brasaria_4C_Charging.deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
				}
				Brasaria_Statics.PaymentFail(102); 

			} else if (msg.what == 16) { 																							
			} else if (msg.what == 17) { 																							

				
				// Message 17 means a failed login. During a payment it fails the payment with -4
				// and clears the pending flag. Otherwise it reports key 10002 with an empty value,
				// which is how a listener tells a failed login from a guest success, which carries
				// the open id under the same key.
				if(mIsRunPay){
					if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
						Brasaria_4C_Charging.deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
					}
					Brasaria_Statics.PaymentFail(-4);
					mIsRunPay = false;
				}else{
					Logs.i("info", "tencent login fail");

					if (Brasaria_Statics.mSpreadsCallBack != null) {
						int key = 10002; /* 登录结果 */
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(key, "");
					}
				}
			}
			// Every code, including 16 and unknown ones, also reaches the base handler.
			super.handleMessage(msg);
		}
	};

	private static void pay(Activity act) {
		
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					// The order id is saved before buyGoods, and each result or exception path
					// below deletes it again.
					Brasaria_4C_Charging.saveOrderId(); 

					// The cast applies to the parsed float before the integer division. For
					// example, "605.5" becomes 605, then 605/10 = 60, so fractional parts and the
					// last digit are dropped.
					int unitPrice = (int)Float.parseFloat(Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice())/10;

					String zoneId = "1"; /* 默认为1 */
					PayItem payItem = new PayItem();

					payItem.id = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId();
					String productname = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName(); 
					String productcount = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount(); 

					String productname_new;
					// A count of "1" keeps the plain name. Any other count is put in front with no
					// space, for example "3" and "Gems" give "3Gems".
					if ("1".equals(productcount)) {
						productname_new = productname;
					} else {
						productname_new = productcount + productname;
					}
					productname = productname_new.trim();
					payItem.name = productname;  				

					String productDesc = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropDes().trim();
					// An empty description is replaced by the product name.
					if(Brasaria_Statics.IsNull(productDesc)){
						payItem.desc = productname; 
					}else {
						payItem.desc = productDesc; 
					}					
					// The whole price goes into a single item (num 1), not split per unit.
					payItem.price = unitPrice;					
					payItem.num = 1; 

					Logs.i("info", "ysdk pay payItem.id = " + payItem.id + ", payItem.name =" + payItem.name
														+ ", payItem.desc = " + payItem.desc + ", payItem.price =" + payItem.price
														+ ", payItem.num =" + payItem.num);
					int gameCoinIconId = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_gamecoin", "drawable");
					
					
					// The game-coin drawable is sent to the pay screen as PNG bytes. A missing
					// resource would make bmp null and throw here, which sends control to the
					// catch below.
					Bitmap bmp = BitmapFactory.decodeResource(Brasaria_Entry_Model.mActivity.getResources(), gameCoinIconId);    
					ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
					bmp.compress(CompressFormat.PNG, 100, baos);   
					byte[] appResData = baos.toByteArray();        

					// The same order id is passed in both order slots of buyGoods.
					String orderId = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
					
					Logs.i("info", "ysdk appResData.len =" + appResData.length);
					Logs.i("info", "ysdk zoneid =" + zoneId + "\n payItem =" + payItem.toString() + ", orderId =" + orderId);
					
					/* 付费道具发货结果通过回调异步返回 */
					YSDKApi.buyGoods(false, zoneId, payItem,  mAppKey, appResData, orderId, orderId, mUnipayStubCallBack);
					
				} catch (Exception e) {
					Logs.e("info", "ysdk pay Exception e=" + e);
					if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
						Brasaria_4C_Charging.deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
					}
					
					Brasaria_Statics.PaymentFail(102); 
				}
			}

		});
	}
	
	/* 设置是否需要充值操作 */
	private static boolean mIsRunPay = false;
	private static int mTimeCount = 0;
	private static final int LoginCountTime = 20;
	/**
	 * Receives every login result from YSDK. Any notification first hides the loading view and
	 * clears mLoginFlag, which stops the countdown thread, and then branches on the platform and
	 * the flag.
	 */
	private static UserListener mUserCallBack = new UserListener() {

		@Override
		public void OnLoginNotify(UserLoginRet loginRet) {
			Logs.i("info", "ysdk OnLoginNotify ret.flag =" + loginRet.flag);

			Brasaria_Loading.stop_Loading();
			
			mLoginFlag = false;
			// The entry module is marked as logged in for every result, failures included.
			Brasaria_Entry.LoginFlag = 1;	/* 登录结果 ：1 完成 */

			Logs.i("info", "tencent OnLoginNotify loginRet.platform=" + loginRet.platform + ",flag=" + loginRet.flag);

			switch (loginRet.platform) {
				case 1:		//QQ
					switch (loginRet.flag) {
						case 0:
							mInitLoginFlag = true;
							mChannelType = 0;

							// A QQ success pays whenever a payment is pending; WX below pays only
							// on its first success.
							if(mIsRunPay){
								mIsRunPay = false;
								Logs.i("info", "login success, go to pay");
								pay(Brasaria_Entry_Model.mActivity);
							}

							break;
						case 1004:		//未安装手机QQ
						case 1005:		//手机QQ版本过低
							Message msg = new Message();
							msg.what = 5;
							mHandler.sendMessage(msg);
							break;
						case 3103:
							break;

						default:
							// Default failures send message 17 only until a success has set
							// mFirstLoginFlag, so a later stray failure does not fail the session
							// again.
							if(!mFirstLoginFlag){
								/* 此处提示登录失败，并需要重新登陆 */
								Message msg2 = new Message();
								msg2.what = 17;
								mHandler.sendMessage(msg2);
							}
					}
					break;
				case 2:		//微信
					switch (loginRet.flag) {
						case 0:
							mInitLoginFlag = true;
							mChannelType = 1;
							
							if(!mFirstLoginFlag){
								mFirstLoginFlag = true;
								if(mIsRunPay){
									mIsRunPay = false;
									Logs.i("info", "login success, go to pay");
									pay(Brasaria_Entry_Model.mActivity);
								}
							}
							break;
						case 2000:
							Message wxmsg1 = new Message();
							wxmsg1.what = 8;
							mHandler.sendMessage(wxmsg1);	
							break;
							
						case 2001:		// 微信不可用
							Message wxmsg2 = new Message();
							wxmsg2.what = 8;
							mHandler.sendMessage(wxmsg2);	
							break;

						default:
							if(!mFirstLoginFlag){
								Message msg2 = new Message();
								msg2.what = 17;
								mHandler.sendMessage(msg2);
							}
					}
					break;
				case 7:	//游客模式
					switch (loginRet.flag) {
						case 0:
							// Anti-addiction play time starts only after a guest login succeeds
							// here, and Exit reports its end.
							YSDKApi.setAntiAddictGameStart();
							
							mInitLoginFlag = true;
							mChannelType = 2;
							String OpenId = loginRet.open_id;
							/* 通过OpenId通知游客登录结果 */
							Logs.i("info", "guest login success OpenId =" + OpenId);
							if (Brasaria_Statics.mSpreadsCallBack != null) {
								int key = 10002; /* 游客登陆结果 */
								
								// The guest open id is passed to the host under key 10002. Message
								// 17 uses the same key with an empty value for a failed login.
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(key, OpenId);
							}
							
							break;
						case 3101:
							Message msg3 = new Message();
							msg3.what = 17;
							mHandler.sendMessage(msg3);
							break;
						default:
							if(!mFirstLoginFlag){
								Message msg2 = new Message();
								msg2.what = 17;
								mHandler.sendMessage(msg2);
							}
							break;
						// Case order does not matter in a Java switch: flag 3103 still lands here
						// rather than in default, and the method returns at once.
						case 3103:
							return;
					}
					break;

				default:
					// For other platforms only flags 3100 and 3105 are handled; all others are
					// ignored.
					if(loginRet.flag == 3100){                         
						if(!mFirstLoginFlag){
						/* 此处提示登录失败，并需要重新登陆 */
						Message msg2 = new Message();
						msg2.what = 17;
						mHandler.sendMessage(msg2);
						}
					}else if(loginRet.flag == 3105){
						// Flag 3105 clears both login flags, so the next payment starts a fresh QQ
						// login and later failures are reported again.
						mInitLoginFlag = false;     //OnLoginNotify flag=3105 时需要将mInitLoginFlag置为false
						mFirstLoginFlag = false;
						Message msg2 = new Message();
						msg2.what = 17;
						mHandler.sendMessage(msg2);
					}
					break;
			}
		}

		@Override
		public void OnWakeupNotify(WakeupRet wakeupRet) {
		}

		@Override
		public void OnRelationNotify(UserRelationRet relationRet) {

		}

	};

	private static void showLimitTip(final AntiAddictRet ret, final String limit_desc){  
		// Only the first anti-addiction notice after channelInit shows a tip; later ones are
		// dropped until channelInit resets the flag.
		if(!mAntiAddicExecuteState){
			mAntiAddicExecuteState = true;
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mBrasaria_Tip_For_Limit = 
							new Brasaria_Tip(Brasaria_Entry_Model.mActivity,  true,
									null, null, limit_desc,
									new OnTipClickListener() {

										@Override
										public void onClickConfirm() {
											mBrasaria_Tip_For_Limit.dismiss();
											Brasaria_Statics.exitGame();	
										}

										@Override
										public void onClickCancel() {
											mBrasaria_Tip_For_Limit.dismiss();
										}
									});
					mBrasaria_Tip_For_Limit.show();
					// Reports to YSDK, with the current time, that the limit tip was shown; this
					// happens right after show and does not wait for a click.
					YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
				}
			});
		}
    }    
    /**
     * Kept in a static field so the click listeners can dismiss the dialog they belong to.
     */
    static Brasaria_Tip mBrasaria_Tip_For_Limit;
	private static boolean mAntiAddicExecuteState = false;
	private static PayListener mUnipayStubCallBack = new PayListener() {
			/**
			 * 应用宝支付回调
			 *
			 * @param ret
			 *            支付结果
			 */
			@Override
			public void OnPayNotify(PayRet ret) {
				// ret 0 means the call itself worked; payState then tells success from failure.
				// Any non-zero ret is handled in the else branch.
				if (ret.ret == 0) {	

					/* 接口调用成功 */
					Logs.i("info", "ysdk PayListener \n\n resultCode = " + ret.payState
							+ "\n payChannel = " + ret.payChannel
							+ "\n payState = " + ret.platform
							+ "\n providerState = " + ret.provideState
							+ "\n saveNum = " + ret.realSaveNum
							+ "\n resultMsg = " + ret.msg
							+ "\n ysdkExtInfo = " + ret.ysdkExtInfo
							+ "\n extendInfo = " + ret.extendInfo
					);
					if (ret.payState == 0){
						// Must run before the order id is deleted, because it reads the order id
						// and prop fields from mChargeInfo.
						sendPaymentSuccessLog();

						if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
							Brasaria_4C_Charging.deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
						}
						Brasaria_Statics.PaymentSuccess(); 
						return;
					}
					else{
						/* 支付失败 */
						if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
							Brasaria_4C_Charging.deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
						}
						// Every failure that is not flag 3100 deletes the saved order and reports
						// -4.
						Brasaria_Statics.PaymentFail(-4);
					}
				} else {
					/* 其他错误 */
					if (3100 == ret.flag) {	/* 3100时重新登录 */
						// The login has expired: log in again and pay once that succeeds.
						mInitLoginFlag = false;
						// With mInitLoginFlag false, doLogin starts a QQ login, and the QQ success
						// branch of OnLoginNotify then calls pay again for the same charge info.
						mIsRunPay = true;
						doLogin(Brasaria_Entry_Model.mActivity);
					} else {
						if(Brasaria_Entry_Model.getInstance().mChargeInfo != null){
							Brasaria_4C_Charging.deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
						}
						Brasaria_Statics.PaymentFail(-4);
					}
				}
			}
	};
	
	
	/**
	 * Builds the payment log entry from mChargeInfo, which must not be null here. The display name
	 * follows the same count-plus-name rule as pay.
	 */
	private static void sendPaymentSuccessLog() {

		String chargeName = "";
		
		if ("1".equals(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount())) {
			chargeName = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
		} else {
			chargeName = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount() + Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
		}
		
		// The currency price must be whole-number text, since Integer.parseInt accepts no decimal
		// point.
		int price = Integer.parseInt(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
		Brasaria_4C_Charging.sendPaymentSuccessLog(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(), 
				chargeName, price, Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());

	}

	
	public static void channelattachBaseContext(Application app, Context con) {

	}
	
	public static void channelApplicationInit(Application app, Context con) {

	}

	
	// 读取游客登陆次数
	private static int ReadGuestLoginNum() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		int num = preferences.getInt(Guest_Login_Success_KEY, 0);

		return num;
	}

	// 保存游客登陆次数
	private static void SaveGuestLoginNum(int value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		Editor editor = sharedPreferences.edit();
		editor.putInt(Guest_Login_Success_KEY, value);
		editor.commit();
	}
	/**
	 * Returns 0 when the key has never been written, which doGuestLogin treats as "never asked".
	 */
	private static int ReadApplyNum() {//读取权限请求次数
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		int num = preferences.getInt(Permission_Applying_KEY, 0);

		return num;
	}

	/**
	 * commit writes synchronously, so the value is stored before the dialog that follows is shown.
	 */
	private static void SaveApplyNum(int value) {//存储权限请求次数
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		Editor editor = sharedPreferences.edit();
		editor.putInt(Permission_Applying_KEY, value);
		editor.commit();
	}

	
	//质量压缩方法
	private static Bitmap imageZoom(Bitmap bitMap) {
		// Stays null unless the image is larger than the limit and scaling succeeds; the
		// screenshot capturer takes null as "use the cropped original".
		Bitmap bitmap = null;
		// The limit is in KB and is compared with the size of the full-quality JPEG form, not with
		// the bitmap's memory size.
		double maxSize = 400.00;
		
		try {
			//将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）  
            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
            bitMap.compress(CompressFormat.JPEG, 100, baos);      
            byte[] b = baos.toByteArray();  

			// Integer division happens before the widening to double, so fractions of a KB are
			// dropped; for example, 1,000,000 bytes gives 976.
			double mid = b.length / 1024;
			Logs.i("info", "tencent screen image size=" + mid);
			//获取bitmap大小 是允许最大大小的多少倍    
            if (mid > maxSize) {  
                // Both sides are divided by the square root of the ratio, so the area shrinks by
                // the ratio itself. For example, 976/400 = 2.44, sqrt ≈ 1.562, and a 1080×1920
                // capture becomes about 691×1229.
                double i = mid / maxSize;  
                //开始压缩  此处用到平方根 将宽带和高度压缩掉对应的平方根倍   
                //（1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
                bitmap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),  bitMap.getHeight() / Math.sqrt(i));
            }
		} catch (Exception e) {
			Logs.i("info", "tencent imageZoom e =" + e);
		}		

		return bitmap;
	}
	/**
	 * Returns a new bitmap scaled by the ratio of the target size to the current size, with
	 * filtering on. The source bitmap is left unchanged.
	 */
	private static Bitmap zoomImage(Bitmap bgimage, double newWidth,
            double newHeight) {
        // 获取图片的宽和高  
        float width = bgimage.getWidth();  
        float height = bgimage.getHeight();  
        // 创建操作图片用的Matrix对象   
        Matrix matrix = new Matrix();  
        // 计算缩放比例     
        float scaleWidth = ((float) newWidth) / width;  
        float scaleHeight = ((float) newHeight) / height;  
        // 设置缩放比例    
        matrix.postScale(scaleWidth, scaleHeight);  
      //创建新的图片 
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,  
                (int) height, matrix, true);  
        return bitmap;  
    } 	
}
