// Stand-in for androidx.databinding's DataBindingUtil (databinding-runtime, not served). No data-binding compiler
// runs here, so the merged mapper it would generate for the app is built in: the app module's mapper
// com.sydavex.cast.DataBinderMapperImpl (found by name) and, recursively, the mappers it depends on.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataBindingUtil {
    private static final String APP_MAPPER = "com.sydavex.cast.DataBinderMapperImpl";
    private static List<DataBinderMapper> mappers;

    /** Inflates layoutId and returns its binding; with attachToParent the binding is over the view added to parent. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        boolean attached = parent != null && attachToParent;
        int index = attached ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        return (T) bind(attached ? parent.getChildAt(index) : view, layoutId);
    }

    private static synchronized ViewDataBinding bind(View root, int layoutId) {
        if (mappers == null) {
            List<DataBinderMapper> list = new ArrayList<>();
            try {
                add((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance(), list, new HashSet<>());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no data-binding mapper " + APP_MAPPER, e);
            }
            mappers = list;
        }
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(root, layoutId);
            if (binding != null) return binding;
        }
        return null;
    }

    private static void add(DataBinderMapper mapper, List<DataBinderMapper> list, Set<Class<?>> seen) {
        if (!seen.add(mapper.getClass())) return;
        list.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) add(dependency, list, seen);
    }
}
