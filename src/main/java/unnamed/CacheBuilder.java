/*
 * Collects cache settings and builds a CacheConfig from them. The directory and the size limit are
 * resolved against the free space under the app's files directory. A missing or unusable directory
 * falls back to files/cache. The file suffix is kept normalized so that it is either empty or
 * starts with a dot.
 */
package unnamed;

import android.content.Context;
import android.os.StatFs;

import com.sydavex.cast.App;

import java.io.File;

import com.sydavex.cast.kotlin.Result;

public final class CacheBuilder {

    public final Context context;

    public long maxSize;

    public String fileSuffix;

    public File directory;

    public int cacheMode;

    public CacheBuilder(App appContext) {
        Context context = appContext.getApplicationContext();
        this.context = context;
        this.fileSuffix = "";
    }

    public final CacheConfig build() {
        Context context = this.context;
        File filesDir = context.getFilesDir();
        Object statResult;
        try {
            StatFs stat = new StatFs(filesDir.getAbsolutePath());
            // Reading free space can throw, so the StatFs call is wrapped in a Result and a
            // failure is handled below.
            statResult = Result.constructor_impl(stat.getAvailableBytes());
        } catch (Throwable e) {
            statResult = ErrorFormatter.createFailure(e);
        }
        // Free space counts as 0 bytes when it can't be read
        long availableBytes = ((Number) (Result.isFailure_impl(statResult) ? 0L : statResult)).longValue();
        File baseDir = new File(context.getFilesDir(), "cache");
        File dir = directory;
        if (dir == null) {
            dir = baseDir;
        }
        // If the chosen directory neither exists nor can be created, files/cache is used instead.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            baseDir.mkdirs();
            dir = baseDir;
        }
        long maxSize = this.maxSize;
        // A positive limit is capped by free space: 500 MiB requested with 200 MiB free gives 200
        // MiB. A zero or negative limit always takes the else branch.
        if (maxSize > 0L) {
            maxSize = Math.min(maxSize, availableBytes);
        } else if (1L > maxSize || maxSize > availableBytes) {
            // Defaults to 100 MiB, capped by the free space
            long defaultSize = 100L * 1024 * 1024;
            maxSize = Math.min(defaultSize, availableBytes);
        }
        return new CacheConfig(maxSize, fileSuffix, dir, cacheMode);
    }

    public final void setFileExtension(String extension) {
        // Example: " bin " becomes ".bin", ".bin" stays as it is, and a blank string gives an
        // empty suffix.
        String trimmed = StringUtils.trim(extension).toString();
        String withDot;
        if (trimmed.length() == 0) {
            withDot = "";
        } else if (trimmed.length() > 0 && kotlin.text.CharsKt.equals(trimmed.charAt(0), '.', false)) {
            withDot = trimmed;
        } else {
            withDot = "." + trimmed;
        }
        this.fileSuffix = withDot;
    }
}
