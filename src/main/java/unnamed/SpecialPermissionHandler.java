/*
 * Permission handler with special cases for REQUEST_INSTALL_PACKAGES, READ_PHONE_NUMBERS and
 * ANSWER_PHONE_CALLS; every other permission goes to BasePermissionHandler. The install permission
 * is checked through PackageManager.canRequestPackageInstalls and routed to the unknown-sources
 * settings screen. The two phone permissions are checked through ArrayUtils.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SpecialPermissionHandler extends BasePermissionHandler
{
	@Override
	public boolean shouldShowRationale(final Activity activity, final String s) {
		if (!ArrayUtils.isSamePermission(s, "android.permission.REQUEST_INSTALL_PACKAGES")) {
			if (!ArrayUtils.isSamePermission(s, "android.permission.READ_PHONE_NUMBERS") && !ArrayUtils.isSamePermission(s, "android.permission.ANSWER_PHONE_CALLS")) {
				return super.shouldShowRationale(activity, s);
			}
			if (activity.checkSelfPermission(s) == 0) {
				return false;
			}
			if (!ArrayUtils.shouldShowRequestRationale(activity, s)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Intent getPermissionIntent(final Context context, final String s) {
		// Falls back to the app-details intent when nothing resolves the unknown-sources settings
		// intent for this package.
		if (ArrayUtils.isSamePermission(s, "android.permission.REQUEST_INSTALL_PACKAGES")) {
			final Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
			intent.setData(ArrayUtils.packageUri(context));
			if (ArrayUtils.canResolve(context, intent)) {
				return intent;
			}
			return ArrayUtils.appDetailsIntent(context);
		}
		return super.getPermissionIntent(context, s);
	}
	
	@Override
	public boolean isPermissionGranted(final Context context, final String s) {
		if (ArrayUtils.isSamePermission(s, "android.permission.REQUEST_INSTALL_PACKAGES")) {
			return context.getPackageManager().canRequestPackageInstalls();
		}
		if (!ArrayUtils.isSamePermission(s, "android.permission.READ_PHONE_NUMBERS") && !ArrayUtils.isSamePermission(s, "android.permission.ANSWER_PHONE_CALLS")) {
			return super.isPermissionGranted(context, s);
		}
		return ArrayUtils.checkGranted(context, s);
	}
}
