/*
 * Contract for applying a single value to a MediaMetadataRetriever instance.
 */
package unnamed;

import android.media.MediaMetadataRetriever;

public interface MetadataSetter {
    void apply(MediaMetadataRetriever mmr, Object value);
}
