/*
 * Looks up resources by name and type in the running app's package, so the SDK's resources are
 * found under any host package.
 */
package brasaria.android.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Finds the SDK's resources by name in the host's package.
 */
public class Brasaria_GetResId {

	public static int GetId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name; GetString then throws
		// Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String GetString(Context context, String name) {
		return context.getString(GetId(context, name, "string"));
	}

	public static Drawable GetDrawable(Context context, String name) {
		return context.getResources().getDrawable(GetId(context, name, "drawable"), null);
	}
}
