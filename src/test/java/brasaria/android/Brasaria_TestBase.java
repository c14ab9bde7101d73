package brasaria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ChargingResult;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Data;
import brasaria.stub.Brasaria_Stub_Server;

/**
 * A game: one activity whose callbacks write what they hear into mHeard, the SDK entered as a
 * game enters it, and the stand-in server on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Brasaria_TestBase {
	protected Brasaria_Stub_Server mServer;
	protected Activity mActivity;
	protected Brasaria_Entry mEntry;
	protected final List<String> mHeard = new ArrayList<String>();

	@Before
	public void setUpGame() throws Exception {
		mServer = Brasaria_Stub_Server.start(0);
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		Brasaria_Statics.mCallBackListener = new Brasaria_CallBackListener() {
			public void Brasaria_InitSuccess() { hear("InitSuccess"); }
			public void Brasaria_InitFail(int code) { hear("InitFail " + code); }
			public void Brasaria_LoginSuccess(String tokenId, String userInfo) { hear("LoginSuccess " + tokenId + " " + userInfo); }
			public void Brasaria_LogoutSuccess() { hear("LogoutSuccess"); }
			public void Brasaria_ExitGame() { hear("ExitGame"); }
		};
		Brasaria_Statics.mChargingResult = new Brasaria_ChargingResult() {
			public void Brasaria_PaymentSuccess(int code, String orderId, String propId) { hear("PaymentSuccess " + propId); }
			public void Brasaria_PaymentFail(int code, String orderId, String propId) { hear("PaymentFail " + code + " " + propId); }
		};
		Brasaria_Statics.mSpreadsCallBack = new Brasaria_SpreadsCallBack() {
			public void Brasaria_Spreads(int key, String... values) { hear(key + " " + Arrays.toString(values)); }
		};
		mEntry = Brasaria_Entry.getInstance(mActivity);
		Brasaria_Entry_Model.getInstance().netInitData.setBilling_Url(mServer.getUrl() + "/billing");
		Brasaria_Entry_Model.getInstance().netInitData.setUser_url(mServer.getUrl() + "/user");
		Brasaria_Statistics_Data.setStatisticsUrl(mServer.getUrl() + "/statistics/log.do");
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	protected synchronized void hear(String what) {
		mHeard.add(what);
	}

	protected synchronized String heard() {
		return mHeard.toString();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles the main looper until the condition holds, for at most 10 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; heard " + heard());
			}
			Thread.sleep(20);
			idle();
		}
	}

	protected View view(Dialog dialog, String name) {
		return dialog.findViewById(Brasaria_GetResId.GetId(mActivity, name, "id"));
	}

	protected void type(Dialog dialog, String name, String text) {
		((EditText) view(dialog, name)).setText(text);
	}

	protected String string(String name) {
		return Brasaria_GetResId.GetString(mActivity, name);
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected void waitToHear(final String what) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return heard().contains(what);
			}
		});
	}
}
