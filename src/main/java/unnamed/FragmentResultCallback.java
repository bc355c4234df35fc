/*
 * Routes a launched result back to the fragment that asked for it. Kind 1 treats the result as a
 * map from permission name to granted flag, and any other kind treats it as a ResultRecord with a
 * result code and data Intent. In each case, pollFirst on x supplies the pending LaunchedRequest.
 * Its who string finds the fragment through c.c, and its request code goes to
 * onRequestPermissionsResult or onActivityResult.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Map;

public final class FragmentResultCallback implements ResultCallback {
    // 1: permission results, otherwise activity results
    public final int kind;
    public final androidx.fragment.app.n fragmentManager;

    public FragmentResultCallback(androidx.fragment.app.n fragmentManager, int i) {
        this.kind = i;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onResult(Object obj) {
        int i = this.kind;
        androidx.fragment.app.n fragmentManager = this.fragmentManager;
        ResultRecord activityResult;
        switch (i) {
            case 0: {
                activityResult = (ResultRecord) obj;
                // The request is taken before the fragment lookup; if the request or the fragment
                // is null, the result is dropped and no callback runs.
                LaunchedRequest requestPermissionsPeek = (LaunchedRequest) fragmentManager.x.pollFirst();
                if (requestPermissionsPeek != null) {
                    String who = requestPermissionsPeek.who;
                    int i2 = requestPermissionsPeek.requestCode;
                    Fragment fragment = fragmentManager.c.c(who);
                    if (fragment != null) {
                        fragment.onActivityResult(i2, activityResult.resultCode, activityResult.data);
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                Map<String, Boolean> map = (Map) obj;
                // Example: a map {CAMERA=true, RECORD_AUDIO=false} gives the names [CAMERA,
                // RECORD_AUDIO] and the results [0, -1], both in the map's iteration order.
                String[] strArr = (String[]) map.keySet().toArray(new String[0]);
                ArrayList arrayList = new ArrayList(map.values());
                int[] iArr = new int[arrayList.size()];
                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                    // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, the
                    // codes that onRequestPermissionsResult expects.
                    iArr[i3] = ((Boolean) arrayList.get(i3)).booleanValue() ? 0 : -1;
                }
                LaunchedRequest requestPermissionsPeek = (LaunchedRequest) fragmentManager.x.pollFirst();
                if (requestPermissionsPeek != null) {
                    String who = requestPermissionsPeek.who;
                    int i2 = requestPermissionsPeek.requestCode;
                    Fragment fragment = fragmentManager.c.c(who);
                    if (fragment != null) {
                        fragment.onRequestPermissionsResult(i2, strArr, iArr);
                        return;
                    }
                    return;
                }
                return;
            }
            // This is the same path as kind 0, so any kind other than 1 is delivered as an
            // activity result.
            default: {
                activityResult = (ResultRecord) obj;
                LaunchedRequest requestPermissionsPeek = (LaunchedRequest) fragmentManager.x.pollFirst();
                if (requestPermissionsPeek != null) {
                    String who = requestPermissionsPeek.who;
                    int i4 = requestPermissionsPeek.requestCode;
                    Fragment fragment = fragmentManager.c.c(who);
                    if (fragment != null) {
                        fragment.onActivityResult(i4, activityResult.resultCode, activityResult.data);
                        return;
                    }
                    return;
                }
            }
        }
    }
}
