/*
 * Confirmation dialog with a message from string resources and two buttons whose click listeners
 * the caller supplies. It never dismisses itself, so closing is up to those listeners. Back, menu
 * and search are swallowed in dispatchKeyEvent and outside taps are ignored, so the buttons are
 * the only way out.
 */
package brasaria.android.channels.m4c;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Tencent_Exit extends Dialog {
	private Context mContext;
	private TextView mTextView;
	private Button confirm;
	private Button cancel;

	private View.OnClickListener mConfirm, mCancel;

	public Brasaria_Tencent_Exit(Context context,
			View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		mContext = context;
		this.mConfirm = confirmListener;
		this.mCancel = cancelListener;
		setCanceledOnTouchOutside(false);
	}

	/**
	 * This constructor leaves both listeners null, so onCreate attaches null handlers, the buttons
	 * do nothing, and the dialog has to be dismissed from code.
	 */
	public Brasaria_Tencent_Exit(Context context, int theme) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));
		mContext = context;
		setCanceledOnTouchOutside(false);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_tip_exit",
				"layout"));

		mTextView = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tip_msg", "id"));
		mTextView.setText(Brasaria_GetResId.GetString(mContext,
				"brasaria_exit_msg"));

		confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tip_confirm_btn", "id"));
		confirm.setOnClickListener(this.mConfirm);

		cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tip_cancel_btn", "id"));
		cancel.setOnClickListener(this.mCancel);
	}

	public void show() {
		super.show();
	}

	/**
	 * Returning true for these keys on every action means Dialog's default back-to-cancel never
	 * runs; all other keys pass to Dialog.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean did = true;
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				|| (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
				|| (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
			return did;
		}
		did = super.dispatchKeyEvent(event);
		return did;
	}
}
