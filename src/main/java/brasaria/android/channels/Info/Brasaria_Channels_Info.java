package brasaria.android.channels.Info;

import java.lang.reflect.Field;

import brasaria.tools.android.logs.Logs;

/**
 * Reports the charging channel's package, class and version.
 */
public class Brasaria_Channels_Info {

	private static final String	PackageName				= "brasaria.android.channels.m4c";			// 当前渠道包名
	private static final String	ClassName				= "Brasaria_4C_Charging";					// 当前渠道类名
	public static final String	Other_VER				= "2.2.0";									// 其它渠道版本

	public String getPackageName() {
		return PackageName;
	}

	public String getClassName() {
		return ClassName;
	}

	/**
	 * When the channel module loaded, the CHANNELS_VER read from Brasaria_Channels_Version
	 * ("10289.014") wins. If the module did not load, or the field read fails, this class's own
	 * "10289.017" is returned.
	 */
	public String getChannelsVer() {
		if(Brasaria_Channels_Application.is3rd){
			try {
				Class<?> ver = Class.forName("brasaria.android.channels.Info.Brasaria_Channels_Version");
				Field other_ver = ver.getDeclaredField("CHANNELS_VER");
				return (String) other_ver.get(null);
			} catch (Exception e) {
				e.printStackTrace();
				Logs.e("msg", "getChannelsVer is error, e == " + e);
			}
		}
		return CHANNELS_VER;
	}

	public final static String	CHANNELS_VER			= "10289.017";								// 定义当前渠道版本
}
