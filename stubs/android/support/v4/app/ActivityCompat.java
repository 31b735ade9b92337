/*
 * Stand-in for the Android Support Library's ActivityCompat (com.android.support:support-compat),
 * which no registry here serves: the runtime permission calls of the framework.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat
{
	/**
	 * Calls the API 23 methods directly, whereas the library also handles older versions.
	 */
	public static int checkSelfPermission(Context context, String permission)
	{
		return context.checkSelfPermission(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
	{
		activity.requestPermissions(permissions, requestCode);
	}
}
