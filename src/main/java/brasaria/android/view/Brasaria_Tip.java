package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * A message with confirm and cancel. Either button closes the tip, then tells the listener. Null
 * texts keep the layout's; an empty text hides its button.
 */
public class Brasaria_Tip extends Dialog {
	private Context mContext;
	private String mConfirmText, mCancelText, mMessage;
	private OnTipClickListener mOnTipClickListener;

	/**
	 * @param cancelable whether the back key may close the tip
	 */
	public Brasaria_Tip(Context context, boolean cancelable, String confirmText, String cancelText,
			String message, OnTipClickListener listener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mConfirmText = confirmText;
		mCancelText = cancelText;
		mMessage = message;
		mOnTipClickListener = listener;
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_tip_exit", "layout"));

		TextView msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg", "id"));
		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn", "id"));
		if (mMessage != null) {
			msg.setText(mMessage);
		}
		if (mConfirmText != null) {
			confirm.setText(mConfirmText);
			confirm.setVisibility(mConfirmText.length() == 0 ? View.GONE : View.VISIBLE);
		}
		if (mCancelText != null) {
			cancel.setText(mCancelText);
			cancel.setVisibility(mCancelText.length() == 0 ? View.GONE : View.VISIBLE);
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});
	}

	public interface OnTipClickListener {
		void onClickConfirm();

		void onClickCancel();
	}
}
