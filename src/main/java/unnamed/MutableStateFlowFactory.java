package unnamed;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Equality and the java.lang.reflect.Type helpers that ParameterizedTypeImpl uses (gson's).
 */
public final class MutableStateFlowFactory {
    /** The logging interceptor that every API client built by ServiceLocator(1) shares. */
    public static SharedInterceptor sharedInterceptor;

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static Type normalize(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    /**
     * A primitive class can't be a type argument.
     */
    public static void validate(Type type) {
        ArgumentChecks.checkArgument(!(type instanceof Class) || !((Class<?>) type).isPrimitive());
    }

    public static boolean typeEquals(Type a, Type b) {
        return $Gson$Types.equals(a, b);
    }

    public static String typeToString(Type type) {
        return $Gson$Types.typeToString(type);
    }

    /** Text of the first element with that (prefixed) tag name, or null when there is none. */
    public static String getElementText(org.w3c.dom.Document document, String tag) {
        org.w3c.dom.NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
    }

    /** The DLNA item that IntentExtras.putMedia put in the intent, or null. */
    public static DlnaMediaItem fromIntent(android.content.Intent intent) {
        return (DlnaMediaItem) intent.getSerializableExtra(IntentExtras.MEDIA);
    }

    /** A state flow holding {@code initial} at first. */
    public static MutableValueFlow createStateFlow(String initial) {
        return new MutableValueFlow(kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(initial));
    }

    /** A StateFlowImpl holding {@code initial} at first. */
    public static StateFlowImpl create(Object initial) {
        return new StateFlowImpl<>(initial);
    }
}
