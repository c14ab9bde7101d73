/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.module.pay;

public class PayRet {
	public static final int PAYSTATE_PAYSUCC = 0;
	public static final int PAYSTATE_PAYCANCEL = 1;

	public int ret = 0;
	public int flag = 0;
	public int payState = PAYSTATE_PAYCANCEL;
	public String payChannel = "";
	public int platform = 0;
	public int provideState = 0;
	public int realSaveNum = 0;
	public String msg = "";
	public String ysdkExtInfo = "";
	public String extendInfo = "";
}
