/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
	public int ret = 0;
	public int type = 0;
	public String content = "";
}
