/*
 * Adapter that lets callers hand an OnTencentTipClickListener to Brasaria_Tip, wrapping it in an
 * OnTipClickListener that forwards both clicks.
 */
package brasaria.android.channels.m4c;

import android.content.Context;

import brasaria.android.view.Brasaria_Tip;

/**
 * Brasaria_Tip for the channel's own listener type.
 */
public class Brasaria_Tencent_Tip extends Brasaria_Tip {

	public Brasaria_Tencent_Tip(Context context, boolean cancelable, String confirmText, String cancelText,
			String message, final OnTencentTipClickListener listener) {
		// listener is final so the anonymous wrapper can capture it; a null listener fails only
		// when a button is clicked.
		super(context, cancelable, confirmText, cancelText, message, new OnTipClickListener() {
			public void onClickConfirm() {
				listener.onClickConfirm();
			}

			public void onClickCancel() {
				listener.onClickCancel();
			}
		});
	}

	public interface OnTencentTipClickListener {
		void onClickConfirm();

		void onClickCancel();
	}
}
