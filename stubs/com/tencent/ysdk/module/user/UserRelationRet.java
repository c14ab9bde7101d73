/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
	public int flag = 0;
}
