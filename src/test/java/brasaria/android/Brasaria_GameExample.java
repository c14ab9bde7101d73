package brasaria.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ChargingResult;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.stub.Brasaria_Stub_Server;

/**
 * Starts the SDK in its host as a game does: mvn -q test -Dtest=Brasaria_GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_GameExample {

	public static class GameActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Brasaria_Statics.mCallBackListener = new Brasaria_CallBackListener() {
				public void Brasaria_InitSuccess() { System.out.println("game: init success"); }
				public void Brasaria_InitFail(int code) { System.out.println("game: init fail " + code); }
				public void Brasaria_LoginSuccess(String tokenId, String userInfo) { System.out.println("game: login " + userInfo); }
				public void Brasaria_LogoutSuccess() { System.out.println("game: logout"); }
				public void Brasaria_ExitGame() { System.out.println("game: exit"); }
			};
			Brasaria_Statics.mChargingResult = new Brasaria_ChargingResult() {
				public void Brasaria_PaymentSuccess(int code, String orderId, String propId) { System.out.println("game: paid " + propId); }
				public void Brasaria_PaymentFail(int code, String orderId, String propId) { System.out.println("game: pay fail " + code); }
			};
			Brasaria_Statics.mSpreadsCallBack = new Brasaria_SpreadsCallBack() {
				public void Brasaria_Spreads(int key, String... values) { System.out.println("game: spreads " + key + " " + Arrays.toString(values)); }
			};
			Brasaria_Entry.getInstance(this).mCharging.Init();
		}
	}

	@Test
	public void startGame() throws Exception {
		Brasaria_Stub_Server server = Brasaria_Stub_Server.start(18080);
		System.out.println("stand-in server on " + server.getUrl());
		System.out.println("application started: " + RuntimeEnvironment.getApplication().getClass().getName());
		Robolectric.buildActivity(GameActivity.class).setup();
		server.stop();
	}
}
