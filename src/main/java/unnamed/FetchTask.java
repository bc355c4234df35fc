package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * One source fetch of a decode: the load being run, the job told of its outcome, and the data
 * kept for a later write to the disk cache.
 */
public final class FetchTask {
    public ModelLoader.LoadData<?> request;
    public DecodeJob decodeJob;
    public Key key;
    public DecodeHelper engine;
    public Object result;
}
