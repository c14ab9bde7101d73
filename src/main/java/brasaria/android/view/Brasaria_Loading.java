package brasaria.android.view;

import android.content.Context;

import brasaria.android.channels.m4c.Brasaria_Tencent_Loading;

/**
 * The SDK's loading view: Brasaria_Tencent_Loading's dialog, shown at once.
 */
public class Brasaria_Loading {

	public static void show_Loading(Context context, String msg, boolean flag) {
		Brasaria_Tencent_Loading.show_Loading(context, msg, flag);
		Brasaria_Tencent_Loading.dispalyLoading();
	}

	public static void stop_Loading() {
		Brasaria_Tencent_Loading.stop_Loading();
	}
}
