/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictListener {
	void onLoginLimitNotify(AntiAddictRet ret);

	void onTimeLimitNotify(AntiAddictRet ret);
}
