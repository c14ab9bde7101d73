/*
 * Builds a full-screen login dialog with QQ and WeChat buttons over a background image stretched
 * to the display. onCreate reads two meta-data values of the host app: imagePosition, the button
 * row's top offset in tenths of screen height, and brasaria_screenOrientation, which picks the
 * landscape or portrait layout. setLoginBackground then positions the row and loads tencent_bg.png
 * from assets. Taps are forwarded to Brasaria_Entry as channel spread events and leave the dialog
 * open, while back on release reports payment failure and closes it. Every resource lookup and
 * call uses the static Brasaria_Entry_Model.mActivity, not the dialog's context, so that field
 * must be set before construction.
 */
package brasaria.android.channels.m4c;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Tencent_AccountDialog extends Dialog implements View.OnClickListener {
	
	//账号登录
	private int mImagePosition = 6;//默认显示第六格

	private ImageView mQqLoginButton;// qq登录
	private ImageView mWeixinLoginButton;// 微信登录
	/**
	 * Only a meta-data value of exactly "portrait" switches this to 0; a missing key, any other
	 * text or a failed lookup keeps the landscape layout.
	 */
	private int isLandScape = 1; // 横、竖屏切换

	private LinearLayout mLinearLayout;
	private LinearLayout mloginLayout;
	private static final String Log_Tag = "Brasaria_Tencent_AccountDialog  ==>";
	
	public Brasaria_Tencent_AccountDialog(Context context) {
		// The style and all later resources are resolved against Brasaria_Entry_Model.mActivity,
		// not the given context, so mActivity must be set first.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "tencent_login_dialog_style", "style"));
	}

	 protected void onCreate( Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The no-title feature is requested before setContentView below, which Android
			// requires for window features.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			//1.获取Ourpalm_4C_AccountDialog 显示的位置imagePosition
			//2.设置Ourpalm_4C_AccountDialog 是横屏还是竖屏  0 为竖屏 1为横屏
			try {
				ApplicationInfo info = Brasaria_Entry_Model.mActivity.getPackageManager().getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);			
				int position = info.metaData.getInt("imagePosition");
				if(position != 0){
					mImagePosition = info.metaData.getInt("imagePosition");
				}
				
				String screenFlag = info.metaData.getString("brasaria_screenOrientation");
				// A missing orientation key makes screenFlag null and this call throws; the catch
				// only logs it, and mImagePosition, already read by then, keeps its value.
				if(screenFlag.equals("landscape")){
					isLandScape = 1;
				}else if(screenFlag.equals("portrait")){
					isLandScape = 0;
				}
			} catch (Exception e) {
				Logs.i("info", "tencent AccountDialog error =" + e);		
			}
			Logs.i("info",Log_Tag + "onCreate mImagePosition ="+mImagePosition);
			if (isLandScape == 1) {// 横屏模式
				setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_tencent_login_land", "layout"));
			} else {
				setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_tencent_login_port", "layout"));
			}
			setCanceledOnTouchOutside(false);
			mLinearLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_tencent_login_layout", "id"));
			// Both layouts must be found before setLoginBackground, which sets margins on
			// mloginLayout and the background on mLinearLayout.
			mloginLayout= (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_tencent_login_button_layout", "id"));
			//布局
			setLoginBackground();

			mQqLoginButton = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_tencent_qq_login", "id"));
			mWeixinLoginButton = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_tencent_weixin_login", "id"));
			
			mQqLoginButton.setOnClickListener(this);
			mWeixinLoginButton.setOnClickListener(this);
	 }

	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity. Each tap sends the platform name and then
		// "tencentlogin", in that order, and does not dismiss the dialog.
		if (v == mQqLoginButton) {
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("qq");
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("tencentlogin");
		}else if (v == mWeixinLoginButton) {
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("weixin");
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("tencentlogin");
		}
	}

	/**
	 * Back on key-up reports payment failure -4, dismisses, then still falls through to default
	 * dispatch. Down and multiple events of back, menu and search are consumed.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean did = true;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Brasaria_Statics.PaymentFail(-4);// 点击返回取消支付
				this.dismiss();
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU || 
					event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){  
	             return did;  
	         }
		}
		if ((event.getAction() == KeyEvent.ACTION_DOWN) || (event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) || (event.getKeyCode() == KeyEvent.KEYCODE_MENU) || 
					(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
				return did;
			}
		}
		did = super.dispatchKeyEvent(event);
		return did;
	}
	
	/**
	 * Positions the button row first, so the row is placed even if the image cannot be loaded. An
	 * OutOfMemoryError while decoding or scaling is logged, the stream is closed and the method
	 * returns. Any other exception, such as a missing asset or an undecodable image that yields a
	 * null bitmap, lands in the outer catch. In both cases the layout keeps its own background.
	 */
	@SuppressLint("NewApi") 
	private void setLoginBackground(){
		try{
			
			//获取设备屏幕大小
		    DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
		    // Full display size in pixels, used both for the button-row offset and as the exact
		    // target size of the background image.
		    Brasaria_Entry_Model.mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics); 
		    int height= mDisplayMetrics.heightPixels;
		    int width = mDisplayMetrics.widthPixels; 
		    Logs.i("info", "tencent height="+height);
		    Logs.i("info", "tencent width="+width);
		    
			setLoginImagePosition(height);
	    
			//获取背景图片并设置
		    InputStream in =Brasaria_Entry_Model.mActivity.getAssets().open("tencent_bg.png");
		    Bitmap image;
		    try {
				image = zoomNewImage(BitmapFactory.decodeStream(in), width, height);
				in.close();
			} catch (OutOfMemoryError e) {
				Logs.e("info", "tencent OutOfMemoryError ="+e);
				in.close();
				return;
			}
			
			Drawable imageDrawable =  new BitmapDrawable(Brasaria_Entry_Model.mActivity.getResources(),image);
			Logs.i("info", "tencent Build.VERSION = "+Build.VERSION.SDK_INT);
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable;
			// the NewApi suppression on this method covers this branch.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				mLinearLayout.setBackgroundDrawable(imageDrawable);
			} else {
				mLinearLayout.setBackground(imageDrawable);
			}
			
			// In onCreate no layout pass has run yet, so the logged layout size is normally 0 by
			// 0.
			Logs.i("info","tencent mLinearLayout width = " + mLinearLayout.getWidth() + ", height =" + mLinearLayout.getHeight());
			Logs.i("info","tencent imageDrawable width = " + imageDrawable.getIntrinsicWidth() + ", height =" + imageDrawable.getIntrinsicHeight());
		  }catch(Exception e){
			  e.printStackTrace();
			  Logs.e("info", "setLoginBackground, e == " + e);
		  }
	}
	
	//缩放图片
	private Bitmap zoomNewImage(Bitmap bm, int newWidth, int newHeight) { 
		// 获得图片的宽高 
		int width = bm.getWidth(); 
		int height = bm.getHeight(); 
		
		
		// 计算缩放比例 
		float scaleWidth = ((float) newWidth) / width; 
		// Each axis scales on its own, so the image is stretched to the exact target size without
		// keeping its aspect ratio. For example, a 1280x720 image on a 2340x1080 display scales by
		// about 1.83 horizontally and 1.5 vertically.
		float scaleHeight = ((float) newHeight) / height; 
		
		// 取得想要缩放的matrix参数 
		Matrix matrix = new Matrix(); 
		matrix.postScale(scaleWidth, scaleHeight); 
		// 得到新的图片 
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}
	
	//设置图标的间距，屏幕平均分为10格
	private void setLoginImagePosition(int Height){
		// Multiplying before dividing keeps integer precision: a 1080-pixel-high display with the
		// default 6 gives 1080*6/10 = 648 pixels of top margin.
		int newHeight = Height*mImagePosition/10;
		Logs.i("info", "tencent setLoginImagePosition = "+newHeight);
		// The constructor taking ViewGroup.LayoutParams copies only width and height. Any other
		// margins, weight or gravity from the layout file are therefore reset to defaults along
		// with setting the new top margin.
		LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(mloginLayout.getLayoutParams());
		lp.setMargins(0, newHeight, 0, 0);
		
		mloginLayout.setLayoutParams(lp);
	}
	
}
