/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.module.pay;

public class PayItem {
	public String id = "";
	public String name = "";
	public String desc = "";
	public int price = 0;
	public int num = 0;
}
