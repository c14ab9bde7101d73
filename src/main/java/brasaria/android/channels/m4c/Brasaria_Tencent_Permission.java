/*
 * Checks runtime permissions on API 23 and later. checkPermission gathers those not yet granted
 * and, if there are any, requests them all at once with REQUEST_CODE_ASK_PERMISSIONS and returns
 * false. On older versions, or when everything is already granted, it returns true. The user's
 * answer arrives later through the activity's onRequestPermissionsResult, not through these
 * methods.
 */
package brasaria.android.channels.m4c;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Tencent_Permission {
	private static final String Log_tag ="Brasaria_Tencent_Permission >> ";
	public static final int REQUEST_CODE_ASK_PERMISSIONS = 1101101;
	
	@TargetApi(Build.VERSION_CODES.M)
	public static boolean checkPermission(Activity mActivity,String... permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissionlist = new ArrayList<String>();
			int permissionState;
			for (String tempermission : permission) {
				permissionState = mActivity.checkCallingOrSelfPermission(tempermission);
				if (permissionState != PackageManager.PERMISSION_GRANTED) {
					permissionlist.add(tempermission);
				}
			}
			
			int size = 0;
			// Copies the missing permissions into an array; with three asked and one already
			// granted, size ends at 2 and two are requested.
			String[] permissions = new String[permissionlist.size()];
			for (String tempermission : permissionlist) {
				permissions[size] = tempermission;
				size++;
			}
			Logs.i("info",Log_tag + " size = "+size);
			if (size > 0){
				RequestPermissions(mActivity,permissions);
				return false;
			}
		} 
		return true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static boolean RequestPermissions(Activity mActivity,String... permissions) {
	        	// Either way exactly one request is made: shouldShowRequestPermissionRationale
	        	// requests by itself when any permission needs a rationale and returns true, and
	        	// otherwise this line does. No rationale text is shown first.
	        	if(shouldShowRequestPermissionRationale(mActivity,permissions) == false){
	        		mActivity.requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
	        		Logs.i("info",Log_tag + " ShowRequest = ");	
	        		return false;
	        	}
	    return true;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private static  boolean shouldShowRequestPermissionRationale(Activity mActivity,String... permissions) {
		boolean showmsg = false;

		for (String permission : permissions) {
			if (mActivity.shouldShowRequestPermissionRationale(permission)) {
				showmsg =  true;
			}
		}
		if(showmsg == true){
			mActivity.requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
		}
		return showmsg;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only results carrying this class's request code are matched, and this instance method
		// runs only if the host activity forwards its own callback to it.
		if (REQUEST_CODE_ASK_PERMISSIONS == requestCode) {
			for (int i = 0; i < permissions.length; i++) {
				// 权限允许
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				} else {	//不允许
				}
			}
		}
	}
}
