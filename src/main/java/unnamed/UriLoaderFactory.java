package unnamed;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public final class UriLoaderFactory implements LoaderFactory {
    public static final UriLoaderFactory instance = new UriLoaderFactory(0);
    public final int _id;

    public UriLoaderFactory(int id) {
        this._id = id;
    }

    @Override
    public final ItemHandler build(MultiModelLoaderFactory source) {
        // _id picks the handler that build returns. Any id not listed, including negatives, gets a
        // StreamLoader.
        switch (_id) {
            case 0:
                // Case 0 shares one handler; the other cases build a new one on each call.
                return PassthroughHandler.instance;
            case 1:
                return new HandlerHolder(0, new TaskExecutor(8));
            case 2:
                return new HandlerHolder(0, new AlternateTaskExecutor(8));
            case 3:
                return new PassthroughHandler(1);
            case 4:
                // Cases 4 to 6 wrap the source's Uri loader for asset descriptors, file
                // descriptors and streams.
                return new ResourceLoader(source.build(Uri.class, AssetFileDescriptor.class), 0);
            case 5:
                return new ResourceLoader(source.build(Uri.class, ParcelFileDescriptor.class), 0);
            case 6:
                return new ResourceLoader(source.build(Uri.class, InputStream.class), 0);
            case 7:
                return new ResourceLoader(source.build(Model.class, InputStream.class), 1);
            default:
                return new StreamLoader(source.build(Model.class, InputStream.class));
        }
    }

}
