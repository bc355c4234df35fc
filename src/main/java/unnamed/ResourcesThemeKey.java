/*
 * Value key that pairs a Resources object with a theme for lookups. Equality needs the exact same
 * class, equal resources, and themes that are equal or both null. hashCode hashes the same two
 * fields, so equal keys always hash alike.
 */
package unnamed;

import android.content.res.Resources;

import androidx.core.util.ObjectsCompat;

public final class ResourcesThemeKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ResourcesThemeKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && ResourcesThemeKey.class == object.getClass()) {
            ResourcesThemeKey other = (ResourcesThemeKey) object;
            // resources.equals is called directly, so resources must be non-null. theme may be
            // null on either side.
            return this.resources.equals(other.resources) && ObjectsCompat.equals(this.theme, other.theme);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return ObjectsCompat.hash(this.resources, this.theme);
    }
}
