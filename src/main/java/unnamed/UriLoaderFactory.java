/*
 * Glide ModelLoaderFactory in which one int id, fixed at construction, selects the loader that
 * build returns; the shared instance uses id 0 and so yields UnitModelLoader. Ids 4 to 7 take a
 * delegate loader from the MultiModelLoaderFactory and wrap it in a ResourceLoader with a second
 * argument of 0 or 1.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.model.ByteArrayLoader;
import com.bumptech.glide.load.model.ByteBufferFileLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UnitModelLoader;
import com.bumptech.glide.load.model.UrlUriLoader;

import java.io.InputStream;

public final class UriLoaderFactory implements ModelLoaderFactory {
    public static final UriLoaderFactory instance = new UriLoaderFactory(0);
    public final int _id;

    public UriLoaderFactory(int id) {
        this._id = id;
    }

    @Override
    public final ModelLoader build(MultiModelLoaderFactory source) {
        // _id picks the handler that build returns. Any id not listed, including negatives, gets a
        // UrlUriLoader.
        switch (_id) {
            case 0:
                return UnitModelLoader.getInstance();
            case 1:
                return new ByteArrayLoader.ByteBufferFactory().build(source);
            case 2:
                return new ByteArrayLoader.StreamFactory().build(source);
            case 3:
                return new ByteBufferFileLoader();
            case 4:
                return new ResourceLoader(source.build(Uri.class, AssetFileDescriptor.class), 0);
            case 5:
                return new ResourceLoader(source.build(Uri.class, ParcelFileDescriptor.class), 0);
            case 6:
                return new ResourceLoader(source.build(Uri.class, InputStream.class), 0);
            case 7:
                // This is the only case that passes 1 to ResourceLoader, and it starts from
                // GlideUrl rather than Uri.
                return new ResourceLoader(source.build(GlideUrl.class, InputStream.class), 1);
            default:
                return new UrlUriLoader(source.build(GlideUrl.class, InputStream.class));
        }
    }

    /**
     * The factory holds no resources, so teardown has nothing to release.
     */
    @Override
    public final void teardown() {
    }
}
