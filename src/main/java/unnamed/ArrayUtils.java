package unnamed;

import kotlin.collections.ArraysKt;

/** Array helpers over kotlin.collections. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** The largest element, or null for an empty array. */
    public static Float maxOrNull(float[] values) {
        return ArraysKt.maxOrNull(values);
    }

    /** A new mutable list holding the array's elements in order. */
    public static <T> java.util.ArrayList<T> toArrayList(T[] values) {
        return ArraysKt.toCollection(values, new java.util.ArrayList<T>());
    }

    /** The array's non-null elements, in order. */
    public static <T> java.util.List<T> toList(T[] values) {
        return kotlin.collections.CollectionsKt.listOfNotNull(values);
    }

    /** The bytes, each written by transform, joined with separator (e.g. a MAC address). */
    @SuppressWarnings("unchecked")
    public static String joinBytes(byte[] bytes, String separator, kotlin.jvm.functions.Function1 transform) {
        return ArraysKt.joinToString(bytes, separator, "", "", -1, "...", transform);
    }

    /** Permission helpers of the permission handlers. */
    public static boolean isSamePermission(String permission, String other) {
        return permission.equals(other);
    }

    public static boolean checkGranted(android.content.Context context, String permission) {
        return context.checkSelfPermission(permission) == 0;
    }

    public static boolean shouldShowRequestRationale(android.app.Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static android.net.Uri packageUri(android.content.Context context) {
        return android.net.Uri.parse("package:" + context.getPackageName());
    }

    public static boolean canResolve(android.content.Context context, android.content.Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** The system's details screen for this app. */
    public static android.content.Intent appDetailsIntent(android.content.Context context) {
        android.content.Intent intent = new android.content.Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(packageUri(context));
        return intent;
    }
}
