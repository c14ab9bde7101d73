/*
 * Static facade that calls static methods of brasaria.android.channels.ads.Brasaria_3rd_ad by name
 * through reflection. It returns their String result, or null and a log line when the class or
 * method is absent or the call throws.
 */
package brasaria.android.channels.ad;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

import brasaria.android.callback.Brasaria_Base_AD_CallBackListener;
import brasaria.tools.android.logs.Logs;

/**
 * The ad module's entry: reaches Brasaria_3rd_ad by reflection, so a build without it still starts.
 */
public class Brasaria_Base_AD {
	/**
	 * Static slot for the ad listener; this class neither reads nor writes it.
	 */
	public static Brasaria_Base_AD_CallBackListener mBrasaria_Base_AD_CallBackListener;

	public static String initattachBaseContext(Context context) {
		return call("initattachBaseContext", Context.class, context);
	}

	public static String initApplication(Application application) {
		return call("initApplication", Application.class, application);
	}

	private static String call(String name, Class<?> type, Object arg) {
		try {
			Class<?> ad = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			// getDeclaredMethod matches the exact parameter type, so the target must declare a
			// (Context) or (Application) parameter, not a supertype.
			Method method = ad.getDeclaredMethod(name, type);
			// A null receiver requires the target method to be static; a non-String result makes
			// the cast throw, and the catch returns null.
			return (String) method.invoke(null, arg);
		} catch (Exception e) {
			Logs.e("msg", "Brasaria_Base_AD " + name + " is error, e == " + e);
			return null;
		}
	}
}
