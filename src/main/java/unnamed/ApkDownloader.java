/*
 * Downloads an app package to local storage, resuming an interrupted transfer when it can, and
 * returns the finished file. A shared OkHttp client is built once with no proxy. download picks a
 * writable directory and builds a key from the app's fields. It then reuses a finished file whose
 * key or size still matches, resumes or restarts the partial file with a Range request, and
 * renames it into place after a signature and size check. A meta file beside each download holds
 * the key. It is written before streaming, so bytes from a changed app or URL are never appended
 * to.
 */
package unnamed;

import android.content.Context;

import com.sydavex.cast.App;
import com.sydavex.cast.data.model.AppDownloadAM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import com.sydavex.cast.kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.proxy.NullProxySelector;

public final class ApkDownloader {
    /**
     * Shared by download and downloadFromStart, so both use the same timeouts, proxy settings and
     * interceptor.
     */
    public static final OkHttpClient client;
    static {
        OkHttpClient.Builder client1 = new OkHttpClient.Builder();
        // Connecting must succeed within 15 seconds, but reads may take up to ten minutes so that
        // large packages on slow links are not cut off.
        client1.connectTimeout(15L, TimeUnit.SECONDS);
        client1.readTimeout(10L, TimeUnit.MINUTES);
        App instance = App.instance;
        App appctx = AppProvider.getApp();
        // Setting both NO_PROXY and a selector that returns no proxies keeps any system proxy from
        // being used for these requests.
        client1.proxy(Proxy.NO_PROXY);
        NullProxySelector proxySelector = NullProxySelector.INSTANCE;
        if (proxySelector == null) {
            Logger2.illegalArgument("proxySelector == null");
        }
        client1.proxySelector(proxySelector);
        client1.addInterceptor(new AppInterceptor(appctx, 1));
        client = client1.build();
    }
    public final Context context;
    /**
     * Insertion-ordered set of URL strings; removePending deletes one entry and does nothing if it
     * is absent.
     */
    public final LinkedHashSet<String> pendingUrls = new LinkedHashSet<>();

    /**
     * Returns the finished file, or reports failure through Logger2 and returns null. Any checked
     * exception from I/O or OkHttp is rethrown unchanged through sneakyThrow. The progress
     * callback gets whole percentages, and 100 only once the file is in place.
     */
    public final File download(AppDownloadAM app, ProgressCallback progress) {
        try {
            Integer complete = 100;
            Context baseDir = this.context;
            File externalCacheDir = baseDir.getExternalCacheDir();
            // Candidates in order of preference: external cache, external files, internal cache,
            // internal files. The external ones can be null on Android when storage is
            // unavailable, and listOfNotNull drops those.
            ArrayList targets = ArrayHelpers.listOfNotNull(new File[]{externalCacheDir != null
                    ? new File(externalCacheDir, "downloaded-apps") : null,
                    baseDir.getExternalFilesDir("downloaded-apps"), new File(baseDir.getCacheDir(), "downloaded-apps"),
                    new File(baseDir.getFilesDir(), "downloaded-apps")});
            int count = targets.size();
            int index = 0;
            File downloadDir;
            // first candidate directory that exists (or can be created) and is writable
            while (true) {
                // When every candidate fails, the internal files directory is used anyway, without
                // the write probe.
                if (index >= count) {
                    downloadDir = new File(baseDir.getFilesDir(), "downloaded-apps");
                    downloadDir.mkdirs();
                    break;
                }
                downloadDir = (File) targets.get(index);
                index++;
                try {
                    // A candidate is skipped if it is missing and can't be created, or if it
                    // exists but is not a directory.
                    if (!downloadDir.exists() && !downloadDir.mkdirs() || !downloadDir.isDirectory()) {
                        continue;
                    }
                    // Writing and deleting a throwaway file proves the directory is writable; any
                    // exception moves on to the next candidate.
                    File probe = new File(downloadDir, ".w");
                    FilesKt.writeText(probe, "1", Charsets.UTF_8);
                    probe.delete();
                    KClassProvider.verifyDirectory(downloadDir);
                } catch (Throwable e) {
                    continue;
                }
                break;
            }
            // Each app id owns three files in the chosen directory: the finished package, the
            // partial download and the key file.
            File apkFile = new File(downloadDir, LogFormat.concat(new StringBuilder(), app.getId(), ".apk"));
            File partFile = new File(downloadDir, LogFormat.concat(new StringBuilder(), app.getId(), ".apk.part"));
            File metaFile = new File(downloadDir, LogFormat.concat(new StringBuilder(), app.getId(), ".meta"));
            String id = app.getId();
            String updatedAt = app.getUpdatedAt();
            String totalText = "";
            String updated = updatedAt == null ? "" : updatedAt;
            String version = app.getVersion();
            // The key joins id, update time, version, size and trimmed URL with "|", with null
            // fields as empty text. For example, id "a1", no update time, version "2.0", size
            // 5000000 and URL " u " give "a1||2.0|5000000|u".
            String expected = CollectionsKt.joinToString(ListUtils.listOf(new String[]{id, updated,
                    version == null ? "" : version, String.valueOf(app.getSize()),
                    StringUtils.trim(app.getDownloadUrl()).toString()}), "|", "", "", -1, "...", null);
            if (isDownloadComplete(apkFile, metaFile, expected, app.getSize())) {
                progress.invoke(complete);
                return apkFile;
            }
            // A finished file that failed the check is removed so that it can't be returned later.
            if (apkFile.exists() && !isDownloadComplete(apkFile, metaFile, expected, app.getSize())) {
                apkFile.delete();
            }
            // Partial bytes whose stored key differs from the current key came from another build
            // or URL, so they are dropped instead of resumed.
            if (partFile.exists() && !NetworkUtils.equalsNullable(readMeta(metaFile), expected)) {
                partFile.delete();
            }
            String url = FlowCollectors.resolveUrl(app);
            long downloaded = partFile.exists() ? partFile.length() : 0L;
            if (downloaded > 0L) {
                long expectedSize = app.getSize();
                // A partial file that already reaches the expected size needs no request. It is
                // promoted if it is valid and exactly that size; otherwise it is discarded and the
                // download starts at zero.
                if (expectedSize > 0L && downloaded >= expectedSize) {
                    if (isValidApk(partFile) && (app.getSize() <= 0L || partFile.length() == app.getSize())) {
                        finishDownload(partFile, apkFile, metaFile, expected);
                        progress.invoke(complete);
                        return apkFile;
                    }
                    partFile.delete();
                    downloaded = 0L;
                }
            }
            Request.Builder b = new Request.Builder();
            b.url(url);
            if (downloaded > 0L) {
                // Asks only for the bytes after those already saved, e.g. "bytes=300-" when 300
                // bytes are on disk.
                String range = "bytes=" + downloaded + "-";
                b.header("Range", range);
            }
            Request request = b.build();
            OkHttpClient client = ApkDownloader.client;
            Response response = client.newCall(request).execute();
            boolean restarted = false;
            try {
                int code = response.code();
                // 416 means the server can't satisfy the requested range, so the partial file is
                // dropped and downloadFromStart fetches the whole body. It also validates and
                // promotes the file itself, which the restarted flag relies on.
                if (code == 416) {
                    // server rejected the range: start over from scratch
                    partFile.delete();
                    downloadFromStart(app, apkFile, partFile, metaFile, expected, progress);
                    restarted = true;
                } else {
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException(("HTTP " + code).toString());
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new IllegalStateException("empty response");
                    }
                    // Only a 206 reply to a range request carries the remaining bytes. A 200
                    // carries the whole body, so the old partial file is deleted and writing
                    // restarts from zero.
                    boolean append = code == 206 && downloaded > 0L;
                    if (!append && partFile.exists()) {
                        partFile.delete();
                        downloaded = 0L;
                    }
                    String contentRange = response.header("Content-Range");
                    // OkHttp reports -1 when the length is unknown, in which case no percentages
                    // are sent while streaming.
                    long total = body.contentLength();
                    int lastPercent = -1;
                    Long contentRangeTotal;
                    if (contentRange != null) {
                        // total size follows the slash in "bytes start-end/total"
                        int slash = contentRange.lastIndexOf('/', contentRange.length() - 1);
                        if (slash != -1) {
                            slash++;
                            totalText = contentRange.substring(slash, contentRange.length());
                        }
                        // Without a slash, totalText stays empty and yields no total; a
                        // non-numeric or non-positive total is ignored as well.
                        String valueText = StringUtils.trim(totalText).toString();
                        if (valueText != null) {
                            contentRangeTotal = StringUtils.toLongOrNull(valueText);
                            if (contentRangeTotal == null || contentRangeTotal.longValue() <= 0L) {
                                contentRangeTotal = null;
                            }
                        } else {
                            contentRangeTotal = null;
                        }
                    } else {
                        contentRangeTotal = null;
                    }
                    // Prefer the full size from Content-Range. Otherwise, when appending, the body
                    // length covers only the rest, e.g. 300 saved plus 900 sent gives 1200.
                    if (contentRangeTotal != null) {
                        total = contentRangeTotal;
                    } else if (append && total > 0L) {
                        total = downloaded + total;
                    }
                    if (total > 0L && downloaded > 0L) {
                        // Reports resumed progress before any byte arrives, capped at 99 so that
                        // 100 is reached only after promotion; 300 of 1200 gives 25.
                        progress.invoke(RangesKt.coerceIn((int) (downloaded * 100L / total), 0, 99));
                    }
                    // the part's key goes first, so a stream cut by an error is resumed by the next try
                    writeMeta(metaFile, expected);
                    InputStream inputStream = body.byteStream();
                    try {
                        // Opens in append mode only for a genuine partial response, so resumed
                        // bytes go after those already saved.
                        FileOutputStream output = new FileOutputStream(partFile, append);
                        try {
                            byte[] buffer = new byte[65536];
                            while (true) {
                                int read = inputStream.read(buffer);
                                if (read < 0) {
                                    break;
                                }
                                output.write(buffer, 0, read);
                                downloaded += (long) read;
                                if (total > 0L) {
                                    // A percentage is sent only when it changes, so a 64 KiB read
                                    // that moves no whole percent produces no callback.
                                    int percent = RangesKt.coerceIn((int) (downloaded * 100L / total), 0, 100);
                                    if (percent != lastPercent) {
                                        progress.invoke(percent);
                                        lastPercent = percent;
                                    }
                                }
                            }
                            output.flush();
                        } catch (Throwable th) {
                            // On failure the stream is closed with any close error attached to the
                            // original, then the original is rethrown. After success it is closed
                            // normally below.
                            NetworkUtils.closeSuppressed(output, th);
                            throw th;
                        }
                        output.close();
                    } catch (Throwable th) {
                        NetworkUtils.closeSuppressed(inputStream, th);
                        throw th;
                    }
                    inputStream.close();
                }
            } catch (Throwable th) {
                NetworkUtils.closeSuppressed(response, th);
                throw th;
            }
            response.close();
            // The restart path has already checked and promoted the file, so the checks below
            // would find the partial file gone.
            if (restarted) {
                return apkFile;
            }
            if (isValidApk(partFile)) {
                // A valid but short file keeps its key so that the next call resumes from its
                // current length.
                if (app.getSize() > 0L && partFile.length() < app.getSize()) {
                    writeMeta(metaFile, expected);
                    Logger2.illegalState("apk incomplete");
                    return null;
                }
                finishDownload(partFile, apkFile, metaFile, expected);
                progress.invoke(complete);
                return apkFile;
            }
            partFile.delete();
            Logger2.illegalState("apk too small");
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ApkDownloader(Context context) {
        this.context = context;
    }

    public final void removePending(String str) {
        this.pendingUrls.remove(str);
    }

    /**
     * Downloads the whole body with no Range header, overwriting any partial file, and promotes it
     * if it passes isValidApk. Percentages are based only on the body's length. No size check
     * against the app record is made here.
     */
    public static void downloadFromStart(AppDownloadAM app, File apkFile, File partFile, File metaFile,
            String expectedKey, ProgressCallback progress) throws IOException {
        try {
            Request.Builder b = new Request.Builder();
            b.url(FlowCollectors.resolveUrl(app));
            Request request = b.build();
            OkHttpClient client = ApkDownloader.client;
            Response response = client.newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IllegalStateException(("HTTP " + response.code()).toString());
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IllegalStateException("empty response");
                }
                long contentLength = body.contentLength();
                // The key is written before streaming for the same reason as in download: an
                // interrupted transfer can then be resumed.
                writeMeta(metaFile, expectedKey);
                InputStream inputStream = body.byteStream();
                try {
                    FileOutputStream output = new FileOutputStream(partFile, false);
                    try {
                        byte[] buffer = new byte[65536];
                        int lastPercent = -1;
                        long written = 0L;
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            output.write(buffer, 0, read);
                            written += (long) read;
                            if (contentLength > 0L) {
                                int percent = RangesKt.coerceIn((int) (100L * written / contentLength), 0, 100);
                                if (percent != lastPercent) {
                                    progress.invoke(percent);
                                    lastPercent = percent;
                                }
                            }
                        }
                        output.flush();
                    } catch (Throwable th) {
                        NetworkUtils.closeSuppressed(output, th);
                        throw th;
                    }
                    output.close();
                } catch (Throwable th) {
                    NetworkUtils.closeSuppressed(inputStream, th);
                    throw th;
                }
                inputStream.close();
            } catch (Throwable th) {
                NetworkUtils.closeSuppressed(response, th);
                throw th;
            }
            response.close();
            if (isValidApk(partFile)) {
                finishDownload(partFile, apkFile, metaFile, expectedKey);
                progress.invoke(100);
                return;
            }
            partFile.delete();
            Logger2.illegalState("apk too small");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Moves the partial file into place and stamps the key. The rename can fail, for example
     * across filesystems, so the fallback copies the file and then deletes the part. The final
     * file is deleted first because copyTo with overwrite set to false throws if the target
     * exists.
     */
    public static void finishDownload(File partFile, File finalFile, File metaFile, String expectedKey) {
        if (finalFile.exists()) {
            finalFile.delete();
        }
        if (!partFile.renameTo(finalFile)) {
            FilesKt.copyTo(partFile, finalFile, false, 8192);
            partFile.delete();
        }
        writeMeta(metaFile, expectedKey);
    }

    /**
     * True when the file looks like a package and either its stored key matches or its length
     * equals a positive expected size. In the size case the key file is rewritten, so this check
     * can change state on disk.
     */
    public static boolean isDownloadComplete(File file, File metaFile, String expectedKey, long expectedSize) {
        if (isValidApk(file)) {
            if (NetworkUtils.equalsNullable(readMeta(metaFile), expectedKey)) {
                return true;
            }
            if (expectedSize > 0L && file.length() == expectedSize) {
                writeMeta(metaFile, expectedKey);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only the minimum length of 1024 bytes and the two-byte signature. Any error while
     * opening or reading yields false instead of an exception.
     */
    public static boolean isValidApk(File file) {
        boolean z = false;
        if (file.exists() && file.length() >= 1024L) {
            Object result;
            try {
                FileInputStream input = new FileInputStream(file);
                try {
                    // zip archives start with "PK"
                    byte[] bArr = new byte[2];
                    if (input.read(bArr) == 2 && bArr[0] == 80 && bArr[1] == 75) {
                        z = true;
                    }
                } catch (Throwable th) {
                    NetworkUtils.closeSuppressed(input, th);
                    throw th;
                }
                input.close();
                result = Result.constructor_impl(z);
            } catch (Throwable th) {
                result = ErrorFormatter.createFailure(th);
            }
            Boolean fallback = Boolean.FALSE;
            return (Boolean) (Result.isFailure_impl(result) ? fallback : result);
        }
        return false;
    }

    /**
     * Returns the trimmed key, or null when the file is missing or can't be read.
     */
    public static String readMeta(File file) {
        Object result;
        try {
            if (!file.exists()) {
                file = null;
            }
            result = Result.constructor_impl(file != null ? StringUtils.trim(FilesKt.readText(file, Charsets.UTF_8)).toString() : null);
        } catch (Throwable th) {
            result = ErrorFormatter.createFailure(th);
        }
        return (String) (!Result.isFailure_impl(result) ? result : null);
    }

    /**
     * Failures are ignored, so a failed write leaves any earlier key in place.
     */
    public static void writeMeta(File file, String text) {
        try {
            FilesKt.writeText(file, text, Charsets.UTF_8);
            Result.constructor_impl(Unit.INSTANCE);
        } catch (Throwable th) {
            Failures.createFailure(th);
        }
    }

    /**
     * The unchecked cast lets a checked throwable leave methods that don't declare it. The return
     * type allows callers to write "throw sneakyThrow(t)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
