/*
 * Static helpers, most of them one-line forwards to platform methods on checked text views,
 * drawables, themes, an action bar container and MediaDescription.Builder. closeFinally closes a
 * resource after a block has run and lets an exception from that block stay primary.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaDescription;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.widget.CheckedTextView;

import androidx.appcompat.widget.ActionBarContainer;

import java.util.concurrent.ExecutorService;

public abstract class ResourceUtils {

    public static void applyCheckMarkTintList(CheckedTextView checkBox, ColorStateList tint) {
        checkBox.setCheckMarkTintList((tint));
    }

    public static void applyCheckMarkTintMode(CheckedTextView checkBox, PorterDuff.Mode tintMode) {
        checkBox.setCheckMarkTintMode(tintMode);
    }

    public static boolean canApplyTheme(Drawable.ConstantState constantState) {
        return constantState.canApplyTheme();
    }

    /**
     * A null resource does nothing. With no pending exception th, the resource is closed and any
     * exception from close reaches the caller. With a pending th, a failure from close is added to
     * th as suppressed and not thrown, and th itself is not rethrown here.
     */
    public static final void closeFinally(AutoCloseable autoCloseable, Throwable th) throws Exception {
        if (autoCloseable != null) {
            if (th == null) {
                if (autoCloseable instanceof AutoCloseable) {
                    autoCloseable.close();
                } else if (autoCloseable instanceof ExecutorService) {
                    throw null;
                } else if (autoCloseable instanceof TypedArray) {
                    ((TypedArray) autoCloseable).recycle();
                } else if (autoCloseable instanceof MediaMetadataRetriever) {
                    ((MediaMetadataRetriever) autoCloseable).release();
                } else if (autoCloseable instanceof MediaDrm) {
                    ((MediaDrm) autoCloseable).release();
                } else if (autoCloseable instanceof DrmManagerClient) {
                    ((DrmManagerClient) autoCloseable).release();
                } else if (autoCloseable instanceof ContentProviderClient) {
                    ((ContentProviderClient) autoCloseable).release();
                } else {
                    Preconditions.fail();
                }
            } else {
                try {
                    autoCloseable.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
        }
    }

    public static void getDrawableOutline(Drawable drawable, Outline outline) {
        drawable.getOutline(outline);
    }

    /**
     * Same call as getDrawableOutline.
     */
    public static void getDrawableOutlineCompat(Drawable drawable, Outline outline) {
        drawable.getOutline(outline);
    }

    public static Resources getThemeResources(Resources.Theme theme) {
        return theme.getResources();
    }

    public static void invalidateContainerOutline(ActionBarContainer actionBarContainer) {
        actionBarContainer.invalidateOutline();
    }

    /**
     * Returned as Object, so callers must cast to MediaDescription.Builder.
     */
    public static Object newMediaDescriptionBuilder() {
        return new MediaDescription.Builder();
    }
}
