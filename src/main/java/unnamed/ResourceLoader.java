/*
 * Adapts string paths or URLs into models that a wrapped Glide loader understands. With type 0 a
 * string becomes a Uri, either a file Uri or a parsed one, which is passed on only if the wrapped
 * loader accepts it; any other type wraps a URL in a GlideUrl.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.net.URL;

public final class ResourceLoader implements ModelLoader {
    public final int type;
    public final ModelLoader loader;

    public ResourceLoader(ModelLoader loader, int type) {
        this.type = type;
        this.loader = loader;
    }

    @Override
    public final boolean handles(Object model) {
        // The model is only cast, so every model is claimed, and one of the wrong class throws
        // ClassCastException.
        switch (this.type) {
            case 0:
                String path = (String) model;
                break;
            default:
                URL url = (URL) model;
                break;
        }
        return true;
    }

    @Override
    public final ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        switch (this.type) {
            case 0:
                String path = (String) model;
                Uri uri;
                uri = null;
                // Null or empty paths leave uri null, so the method returns null.
                if (!TextUtils.isEmpty(path)) {
                    boolean absolute = path.charAt(0) == '/';
                    if (absolute) {
                        uri = Uri.fromFile(new File(path));
                    } else {
                        Uri uri2 = Uri.parse(path);
                        String scheme = uri2.getScheme();
                        // a path without a scheme is treated as a local file
                        if (scheme == null) {
                            uri = Uri.fromFile(new File(path));
                        } else {
                            uri = uri2;
                        }
                    }
                }
                ModelLoader loader = this.loader;
                if (uri == null || !loader.handles((Object) uri)) {
                    return null;
                }
                return loader.buildLoadData((Object) uri, width, height, options);
            default:
                URL url = (URL) model;
                return this.loader.buildLoadData(new GlideUrl(url), width, height, options);
        }
    }
}
