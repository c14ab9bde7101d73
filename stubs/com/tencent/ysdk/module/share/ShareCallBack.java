/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

public abstract class ShareCallBack {
	public abstract void onSuccess(ShareRet ret);

	public abstract void onError(ShareRet ret);

	public abstract void onCancel(ShareRet ret);
}
