package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * A decode that is told when its source data has been fetched or failed, and that is run again
 * (runReason 2: decode the fetched data) on one of its executors.
 */
public abstract class DecodeJob implements Runnable {
    public int runReason;
    public Executors executors;

    public abstract void onFetchReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSource dataSource, Key attemptedKey);

    public abstract void onFetchFailed(Key attemptedKey, Exception e, DataFetcher<?> fetcher, DataSource dataSource);
}
