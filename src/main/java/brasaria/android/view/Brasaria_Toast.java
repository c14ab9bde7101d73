package brasaria.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Toasts shown on the UI thread, whichever thread asks.
 */
public class Brasaria_Toast {

	public static void makeText(final Context context, final String text, final int duration) {
		Runnable show = new Runnable() {
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	public static void makeText_ex(String text, int duration) {
		makeText(Brasaria_Entry_Model.mActivity, text, duration);
	}
}
