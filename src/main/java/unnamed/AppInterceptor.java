package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Marks requests with the app that sends them. kind 0 adds the package and version headers the
 * backend reads; kind 1 sets the User-Agent.
 */
public final class AppInterceptor implements Interceptor {
    public final int kind;
    public final String packageName;
    public final String versionName;
    public final long versionCode;

    public AppInterceptor(Context context, int kind) {
        this.kind = kind;
        this.packageName = context.getPackageName();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        this.versionName = info != null && info.versionName != null ? info.versionName : "";
        this.versionCode = info != null ? PackageInfoCompat.getLongVersionCode(info) : 0L;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (kind == 0) {
            return chain.proceed(chain.request().newBuilder()
                    .header("X-App-Package", packageName)
                    .header("X-App-Version", versionName)
                    .header("X-App-Version-Code", String.valueOf(versionCode))
                    .build());
        }
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", packageName + "/" + versionName + " (Android " + Build.VERSION.RELEASE + "; "
                        + Build.MODEL + ")")
                .build());
    }
}
