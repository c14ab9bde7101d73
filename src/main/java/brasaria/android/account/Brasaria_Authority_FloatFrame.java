/*
 * Lazily created singleton that puts one username label, as its own window, at the top-left of the
 * given context's window manager. Each Show removes the label added by the previous call before
 * adding a new one, so repeated logins do not stack labels.
 */
package brasaria.android.account;

import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * A small frame over the game that names the account logged in.
 */
public class Brasaria_Authority_FloatFrame {
	private static Brasaria_Authority_FloatFrame mInstance;
	private WindowManager mWindowManager;
	private TextView mFrame;

	public static synchronized Brasaria_Authority_FloatFrame getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Authority_FloatFrame();
		}
		return mInstance;
	}

	public void Show(Context context, String userName) {
		// Removal uses the window manager kept from the last call, because the old label was added
		// through it.
		if (mWindowManager != null && mFrame != null) {
			mWindowManager.removeView(mFrame);
		}
		// The window manager and label are replaced on every call, so only the latest label can be
		// removed later.
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mFrame = new TextView(context);
		mFrame.setText(userName);
		mFrame.setTextColor(context.getResources().getColor(Brasaria_GetResId.GetId(context, "brasaria_color_white", "color")));
		mFrame.setBackgroundResource(Brasaria_GetResId.GetId(context, "brasaria_authlogin_swittch", "drawable"));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 51 is Gravity.TOP | Gravity.LEFT (48 | 3).
		params.gravity = 51;	// 左上
		// FLAG_NOT_FOCUSABLE keeps key input going to the game window underneath the label.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowManager.addView(mFrame, params);
	}
}
