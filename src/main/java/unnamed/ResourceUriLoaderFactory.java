/*
 * Glide factory that builds a ResourceLoader over the given Resources, choosing by kind which Uri
 * loader it wraps. MultiModelLoaderFactory calls build when it assembles loaders, and
 * components.build supplies the Uri loader for the chosen data class.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.UnitModelLoader;

import java.io.InputStream;

public final class ResourceUriLoaderFactory implements ModelLoaderFactory {
  // selects the data type the built loader opens
  public final int kind;
  public final Resources resources;

  public ResourceUriLoaderFactory(Resources resources, int kind) {
    this.kind = kind;
    this.resources = resources;
  }
  @Override
  public final ModelLoader build(MultiModelLoaderFactory components) {
    // Kind 0 opens AssetFileDescriptor, 1 ParcelFileDescriptor and 2 InputStream. Any other value
    // builds the loader over UnitModelLoader.getInstance() instead.
    switch (kind) {
      case 0:
        return new ResourceLoader(resources, components.build(Uri.class, AssetFileDescriptor.class));
      case 1:
        return new ResourceLoader(resources, components.build(Uri.class, ParcelFileDescriptor.class));
      case 2:
        return new ResourceLoader(resources, components.build(Uri.class, InputStream.class));
      default: return new ResourceLoader(resources, UnitModelLoader.getInstance());
    }
  }

  /**
   * build allocates nothing that this factory keeps, so there is nothing to release.
   */
  @Override
  public final void teardown() {
  }
}
