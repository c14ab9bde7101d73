package brasaria.android.info;

import brasaria.android.pay.Brasaria_Statics;

/**
 * The servers' addresses and the login type. The billing address stays null until one is set;
 * its users then take the settings' initBillingUrl.
 */
public class Brasaria_NetInitData {
	private int mLoginAndRegistType = Integer.parseInt(Brasaria_Statics.get_cfg_value("loginAndRegistType"));
	private String mUser_url = Brasaria_Statics.get_cfg_value("initUserUrl");
	private String mBilling_Url;
	private String mService_url = Brasaria_Statics.get_cfg_value("serviceUrl");

	public int getInitLoginAndRegistType() {
		return mLoginAndRegistType;
	}

	public String getUser_url() {
		return mUser_url;
	}

	public void setUser_url(String url) {
		mUser_url = url;
	}

	public String getBilling_Url() {
		return mBilling_Url;
	}

	public void setBilling_Url(String url) {
		mBilling_Url = url;
	}

	public String getService_url() {
		return mService_url;
	}

	public void setService_url(String url) {
		mService_url = url;
	}
}
