/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
	public int flag = -1;
	public int platform = 0;
	public String open_id = "";
	public String msg = "";
}
