package unnamed;

/** Where a kind-1 StatusHolder's jobs take their disk cache from (glide's DiskCacheProvider role). */
public interface HolderSource {
}
