/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
	public enum ShareType {
		QQFriend, QZone, WXFriend, WXTimeline
	}

	public ShareType shareType = ShareType.QQFriend;
	public int retCode = 0;
	public String retMsg = "";
}
