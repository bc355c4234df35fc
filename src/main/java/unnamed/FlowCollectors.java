package unnamed;

import com.sydavex.cast.data.model.AppDownloadAM;

/** Download address of a store app. */
public final class FlowCollectors {
    private FlowCollectors() {
    }

    /** The app's download URL without surrounding blanks, as the download's meta key records it. */
    public static String resolveUrl(AppDownloadAM app) {
        return StringUtils.trim(app.getDownloadUrl()).toString();
    }
}
