/*
 * Decides, from a fixed mode, whether data loaded by Glide from a given DataSource may be written
 * to the disk data cache.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;

public final class DiskCachePolicy {
    public static final DiskCachePolicy NONE = new DiskCachePolicy(0);
    public static final DiskCachePolicy UNCACHED_SOURCES = new DiskCachePolicy(1);
    public static final DiskCachePolicy REMOTE_ONLY = new DiskCachePolicy(2);
    public final int mode;

    public DiskCachePolicy(int mode) {
        this.mode = mode;
    }

    /**
     * Mode 0 caches nothing. Mode 1 caches anything not already read from the disk data cache or
     * memory. Any other mode, such as 2, caches only REMOTE data.
     */
    public final boolean isDataCacheable(DataSource dataSource) {
        switch (mode) {
            case 0:
                return false;
            case 1:
                return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
            default:
                return dataSource == DataSource.REMOTE;
        }
    }

}
