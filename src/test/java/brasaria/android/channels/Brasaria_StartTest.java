package brasaria.android.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;

import brasaria.android.Brasaria_TestBase;
import brasaria.android.channels.Info.Brasaria_Channels_Application;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.channels.m4c.Brasaria_4C_Charging;

public class Brasaria_StartTest extends Brasaria_TestBase {

	@Test
	public void appStartAttachesChannelAndAds() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof Brasaria_Channels_Application);
		assertTrue(Brasaria_Channels_Application.is3rd);
		assertEquals("1200000001", GDTAdSdk.mAppId);
		Brasaria_Channels_Info info = new Brasaria_Channels_Info();
		assertEquals("brasaria.android.channels.m4c.Brasaria_4C_Charging", info.getPackageName() + "." + info.getClassName());
		assertEquals("10289.014", info.getChannelsVer());
	}

	@Test
	public void initInitsStoreSdkWithAppKey() {
		assertTrue(mEntry.mCharging instanceof Brasaria_4C_Charging);
		mEntry.mCharging.Init();
		assertTrue(YSDKApi.mInited);
		assertEquals(mActivity.getClass().getName(), YSDKApi.mMainActivity);
		assertEquals("[InitSuccess]", heard());
	}
}
