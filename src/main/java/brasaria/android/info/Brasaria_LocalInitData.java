/*
 * Each field is read through Brasaria_Statics.get_cfg_value when an instance is created, so a new
 * instance takes the values present at that moment. The fields are public and not final, so
 * callers may read or overwrite them directly.
 */
package brasaria.android.info;

import brasaria.android.pay.Brasaria_Statics;

/**
 * Init data shipped in the settings file.
 */
public class Brasaria_LocalInitData {
	public String serviceId = Brasaria_Statics.get_cfg_value("serviceId");
	public String channelId = Brasaria_Statics.get_cfg_value("channelId");
	public String deviceGroupId = Brasaria_Statics.get_cfg_value("deviceGroupId");
	public String localeId = Brasaria_Statics.get_cfg_value("localeId");
	public String statisticsUrl = Brasaria_Statics.get_cfg_value("statisticsUrl");
}
