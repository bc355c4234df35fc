package unnamed;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;

public abstract class MediaRetrieverCompat
{
    /**
     * <p>Sets the data source of the retriever as a {@link MediaDataSource}.</p>
     *
     * @param mmr  The MediaMetadataRetriever
     * @param dataSource The object that provides the media data.
     */
    public static void setRetrieverDataSource(MediaMetadataRetriever mmr, MediaDataSource dataSource)
    {
        // MediaDataSource and this overload of setDataSource need API level 23 or later.
        mmr.setDataSource(dataSource);
    }
}
