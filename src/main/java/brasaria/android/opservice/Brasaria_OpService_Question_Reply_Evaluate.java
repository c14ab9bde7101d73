/*
 * Dialog with a close button and three rating buttons for one reply, identified by question id and
 * reply index. A rating click sends evaluateReply and shows the loading view until the answer
 * arrives. Success closes this dialog, shows a thanks toast, hides the reply dialog and reloads
 * the web page at the stored URL. Failure closes this dialog and shows the server's reset text in
 * an error toast.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

/**
 * Rates one service reply (满意 3, 一般 2, 不满意 1) and sends the rating; then hides the reply
 * dialog and reloads the page.
 */
public class Brasaria_OpService_Question_Reply_Evaluate extends Dialog implements View.OnClickListener {
	private Context mContext;
	private String mQId, mIndex, mReloadUrl;
	private View mClose, mGood, mNormal, mBad;

	public Brasaria_OpService_Question_Reply_Evaluate(Context context, int theme, String qId, String index, String reloadUrl) {
		super(context, theme);
		mContext = context;
		mQId = qId;
		mIndex = index;
		mReloadUrl = reloadUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and view ids are looked up by name at run time, so they must exist in the
		// host's resources under these names.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_evaluate", "layout"));
		setCanceledOnTouchOutside(true);
		mClose = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_evaluate_close", "id"));
		mGood = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_evaluate_good", "id"));
		mNormal = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_evaluate_normal", "id"));
		mBad = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_evaluate_bad", "id"));
		mClose.setOnClickListener(this);
		mGood.setOnClickListener(this);
		mNormal.setOnClickListener(this);
		mBad.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mClose) {
			dismiss();
			return;
		}
		// Only the four views registered in onCreate reach here, and any view other than close,
		// good or normal scores "1".
		String score = v == mGood ? "3" : v == mNormal ? "2" : "1";
		Brasaria_OpService_Net.getInstance(mContext).evaluateReply(mQId, mIndex, score, new Brasaria_OpServiceCallBack() {

			@Override
			public void Brasaria_Success(JSONObject json) {
				Brasaria_Loading.stop_Loading();
				dismiss();
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_evaluate_msg"), Toast.LENGTH_SHORT);
				Brasaria_OpService_Entry.getInstance().hideReplyDialog();
				Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
			}

			@Override
			public void Brasaria_Fail(JSONObject json) {
				Brasaria_Loading.stop_Loading();
				dismiss();
				// json is null when the request threw, so an empty text is shown then.
				Brasaria_Toast.makeText(mContext, String.format(Brasaria_GetResId.GetString(mContext,
						"brasaria_service_netlink_error_message"), json == null ? "" : json.optString("reset")), Toast.LENGTH_SHORT);
			}
		});
		// The callback is posted to the main looper, so it runs after this handler returns, and
		// stop_Loading always comes after show_Loading.
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
	}
}
