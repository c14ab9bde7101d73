/*
 * Forwards the app's start-up and shutdown callbacks, through reflection, to a channel class and
 * an ad class that are looked up by name at runtime. Each reflective call catches every exception
 * and logs it, so a missing class or method does not crash start-up. attachBaseContext runs the
 * channel hook first and then the ad hook. If the channel hook fails it clears is3rd, and onCreate
 * then skips channel init, while ad init still runs. The static Brasaria_attachBaseContext and
 * Init let another Application subclass drive the same sequence in the same order.
 */
package brasaria.android.channels.Info;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class Brasaria_Channels_Application extends Application{

	/**
	 * Assigned in Brasaria_attachBaseContext; once that has run it holds "main", whatever the
	 * channel hook returned.
	 */
	public static String					mMainProcess;
	/**
	 * Starts true and is cleared only when the channel attach call fails. Init and
	 * Brasaria_Channels_Info.getChannelsVer read it afterwards.
	 */
	public static boolean						is3rd	= true;

	@Override
	protected void attachBaseContext(Context base) {
		// super runs first so the app passed to the hooks already wraps base before they use it.
		super.attachBaseContext(base);

		Log.i("msg", "Brasaria_Channels_Application attachBaseContext start");
		// Runs before onCreate, so by the time Init checks is3rd it already reflects whether the
		// channel attach hook succeeded.
		Brasaria_attachBaseContext(this, base);
		Log.i("msg", "Brasaria_Channels_Application attachBaseContext end");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i("msg", "Brasaria_Channels_Application start");
		// Must follow attachBaseContext, because Init relies on is3rd having been settled there.
		Init(this);

		Log.i("msg", "Brasaria_Channels_Application end");
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i("msg", "onTerminate start");
		channelonTerminate();
		Log.i("msg", "onTerminate end");
	}

	/**
	 * Static so another Application can call it from its own attachBaseContext; call it before
	 * Init so is3rd is settled.
	 */
	public static void Brasaria_attachBaseContext(Application app, Context context) {
		Log.i("msg", "Brasaria_attachBaseContext");
		mMainProcess = channelattachBaseContext(app, context);
		mMainProcess = "main";

		Log.i("msg", "mMainProcess = " + mMainProcess);

		adattachBaseContext(app, context);
	}

	/**
	 * context must be the Application instance: the cast happens at the call site outside any try,
	 * so any other Context throws ClassCastException here.
	 */
	public static void Init(Context context) {
		Log.i("msg", "Init");

		if (is3rd) {
			channelApplicationInit((Application) context, context);
		}
		adApplicationInit((Application) context, context);
	}

	/**
	 * The method is looked up by exact name and parameter types and invoked with a null receiver,
	 * so it must be static. Any failure (class or method not found, an exception inside the hook,
	 * a non-String result) returns null and clears is3rd.
	 */
	private static String channelattachBaseContext(Application app, Context context) {
		String result = null;
		try {
			Log.i("msg", "channelattachBaseContext");
			Class<?> m4c = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
			Method channel_attachBaseContext = m4c.getDeclaredMethod("channelattachBaseContext", new Class<?>[] { Application.class, Context.class });
			result = (String) channel_attachBaseContext.invoke(null, app, context);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
			is3rd = false;
			Log.e("msg", "channelattachBaseContext is error, e == " + e);
		}
		return result;
	}

	/**
	 * A failure here is only logged and leaves is3rd unchanged.
	 */
	private static String adattachBaseContext(Application app, Context context) {
		String result = null;
		try {
			Log.i("msg", "adattachBaseContext");
			Class<?> ad = Class.forName("brasaria.android.channels.ad.Brasaria_Base_AD");
			Method ad_attachBaseContext = ad.getDeclaredMethod("initattachBaseContext", new Class<?>[] { Context.class });
			result = (String) ad_attachBaseContext.invoke(null, context);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
			Log.e("msg", "adattachBaseContext is error, e == " + e);
		}
		return result;
	}

	/**
	 * Reached only when is3rd is still true after attachBaseContext.
	 */
	private static void channelApplicationInit(Application app, Context context) {
		try {
			Log.i("msg", "channelApplicationInit");
			Class<?> m4c = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
			Method channel_application_init = m4c.getDeclaredMethod("channelApplicationInit", new Class<?>[] { Application.class, Context.class });
			channel_application_init.invoke(null, app, context);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("msg", "channelApplicationInit is error, e == " + e);
		}
	}
	
	/**
	 * Looks up a no-argument static method; errors are logged and swallowed.
	 */
	private static void channelonTerminate() {
		try {
			Log.i("msg", "channelonTerminate");
			Class<?> m4c = Class.forName("brasaria.android.channels.m4c.Brasaria_4C_3rd");
			Method channel_onTerminate = m4c.getDeclaredMethod("channelonTerminate");
			channel_onTerminate.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("msg", "channelonTerminate is error, e == " + e);
		}
	}

	/**
	 * The target takes only an Application, so the context argument is not passed on.
	 */
	private static void adApplicationInit(Application app, Context context) {
		try {
			Log.i("msg", "adApplicationInit");
			Class<?> ad = Class.forName("brasaria.android.channels.ad.Brasaria_Base_AD");
			Method ad_application_init = ad.getDeclaredMethod("initApplication", new Class<?>[] { Application.class });
			ad_application_init.invoke(null, app);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("msg", "adApplicationInit is error, e == " + e);
		}
	}
}
