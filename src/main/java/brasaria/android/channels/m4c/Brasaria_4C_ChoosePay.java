/*
 * Shows a payment-method chooser for one product, with up to three rows: SMS, another channel and
 * WeChat. Each row is visible only when its constructor flag is true, and the dialog also shows
 * the product name, price and host app icon. The constructor only stores values. onCreate reads
 * the other row's label from the host's "channelName" meta-data, inflates the layout and wires the
 * views, all looked up by name through Brasaria_GetResId. Picking a row calls the matching
 * OnTipClickListener method and then dismisses; the close icon and the back key dismiss and call
 * onKeyBack, so the listener must not be null.
 */
package brasaria.android.channels.m4c;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_4C_ChoosePay extends Dialog {
	private Context mContext;
	private boolean useSMS,useOther,useWechat;
	private String mProductName,mProductPrice,mOtherName;
	
	private OnTipClickListener mOnTipClickListener;

	public Brasaria_4C_ChoosePay(Context context, boolean usesms,
			boolean useother, boolean usewechat, String productname,
			String productprice, OnTipClickListener ClickListener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		useSMS = usesms;
		useOther = useother;
		useWechat = usewechat;
		mProductName = productname;
		mProductPrice = productprice;
		this.mOnTipClickListener = ClickListener;
		// Taps outside do not close the dialog, so every exit goes through a row button, the close
		// icon or the back key, and each of these reports to the listener.
		setCanceledOnTouchOutside(false);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// If the package lookup fails or the host declares no meta-data, mOtherName stays null
			// and the other-payment button keeps its text from the layout.
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			mOtherName = appInfo.metaData.getString("channelName");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logs.i("msg", "mOtherName == " + mOtherName);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_4c_choosepay", "layout"));

		ImageView img = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_title_img", "id"));
		// The title image shows the host application's launcher icon, taken from its
		// ApplicationInfo rather than from this library's resources.
		img.setBackgroundResource(mContext.getApplicationInfo().icon);

		LinearLayout sms = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_sms", "id"));
		ImageView image_sms = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_sms_btn", "id"));
		image_sms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Brasaria_4C_ChoosePay.this.mOnTipClickListener.onClickSMS();
				Brasaria_4C_ChoosePay.this.dismiss();
			}
		});
		// A hidden row keeps its click listener but cannot be tapped; with all three flags false,
		// only the close icon and the back key remain.
		if (!useSMS) sms.setVisibility(View.GONE);
		
		LinearLayout other = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_other", "id"));
		ImageView image_other = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_other_btn", "id"));
		image_other.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Brasaria_4C_ChoosePay.this.mOnTipClickListener.onClickOther();
				Brasaria_4C_ChoosePay.this.dismiss();
			}
		});
		
		TextView text_other = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_other_btn_text", "id"));
		if(!Brasaria_Statics.IsNull(mOtherName)){
			text_other.setText(mOtherName);
		}
		if(!useOther) other.setVisibility(View.GONE);
		
		LinearLayout weixin = (LinearLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_weixin", "id"));
		ImageView image_wechat = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_weixin_btn", "id"));
		image_wechat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Brasaria_4C_ChoosePay.this.mOnTipClickListener.onClickWechat();
				Brasaria_4C_ChoosePay.this.dismiss();
			}
		});
		
		if(!useWechat) weixin.setVisibility(View.GONE);
		
		TextView productname = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_product_name", "id"));
		// Name and price replace the layout's default texts only when Brasaria_Statics.IsNull does
		// not report them as empty; otherwise the layout texts stay.
		if(!Brasaria_Statics.IsNull(mProductName)){
			productname.setText(mProductName);
		}
		TextView productprice = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_product_price", "id"));
		if(!Brasaria_Statics.IsNull(mProductPrice)){
			productprice.setText(mProductPrice);
		}

		ImageView close = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_title_close", "id"));
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
         		// Unlike the row buttons, this handler dismisses first and notifies afterwards,
         		// and it reports onKeyBack instead of a payment choice.
         		Brasaria_4C_ChoosePay.this.dismiss();
         		Brasaria_4C_ChoosePay.this.mOnTipClickListener.onKeyBack();
				}
		});
	}

	/**
	 * Back is handled here on every key action without reaching super, so the default cancel path
	 * never runs. Menu and search are swallowed by returning true, and all other keys get the
	 * default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean did = true;
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismiss();
			this.mOnTipClickListener.onKeyBack();
		} else if (event.getKeyCode() != KeyEvent.KEYCODE_MENU
				&& event.getKeyCode() != KeyEvent.KEYCODE_SEARCH) {
			did = super.dispatchKeyEvent(event);
		}
		return did;
	}

	/**
	 * Callbacks the host implements: one per payment row, plus onKeyBack for leaving through the
	 * close icon or the back key.
	 */
	public interface OnTipClickListener {
		public void onClickSMS();

		public void onClickOther();

		public void onClickWechat();

		public void onKeyBack();
	}

}
