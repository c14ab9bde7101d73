/*
 * Version strings; getChannelsVer reads CHANNELS_VER here by field name.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Version {
	public final static String	CHANNELS_VER		= "10289.014";
	public static final String	Other_VER				= "1.8.20";
}
