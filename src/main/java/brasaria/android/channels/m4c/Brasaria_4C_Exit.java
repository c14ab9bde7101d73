/*
 * Exit confirmation dialog on top of Brasaria_Tencent_Exit. It wires the confirm and cancel
 * buttons by resource name: confirm dismisses and exits the game, and cancel only dismisses.
 */
package brasaria.android.channels.m4c;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The exit dialog when the channel has none: confirm exits the game, cancel closes it.
 */
public class Brasaria_4C_Exit extends Brasaria_Tencent_Exit {
	private Context mContext;

	public Brasaria_4C_Exit(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * super.onCreate runs first because findViewById can only find these buttons once the parent
	 * has installed its content view.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				Brasaria_Statics.exitGame();
			}
		});
		findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn", "id")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
