package unnamed;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentLoader {
    // Loaded fragment classes, cached per class loader
    public static final ArrayMap classCache = new ArrayMap();
    public final FragmentManager fragmentManager;

    public FragmentLoader(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Two-level cache from class loader to class name to Class. Classes load with initialize
     * false, so static initializers do not run here. Failed lookups are not cached and throw
     * ClassNotFoundException every time.
     */
    public static Class loadFragmentClass(ClassLoader classLoader, String className) throws ClassNotFoundException {
        ArrayMap arrayMap = classCache;
        ArrayMap arrayMap2 = (ArrayMap) arrayMap.getOrDefault(classLoader, null);
        if (arrayMap2 == null) {
            arrayMap2 = new ArrayMap();
            arrayMap.put(classLoader, arrayMap2);
        }
        Class cls = (Class) arrayMap2.getOrDefault(className, null);
        if (cls == null) {
            Class<?> cls2 = Class.forName(className, false, classLoader);
            arrayMap2.put(className, cls2);
            return cls2;
        } else {
            return cls;
        }
    }

    /**
     * Turns lookup failures into Fragment.InstantiationException, with a message naming the class
     * and the likely cause.
     */
    public static Class loadFragmentClassOrThrow(ClassLoader classLoader, String className) {
        try {
            return loadFragmentClass(classLoader, className);
        } catch (ClassNotFoundException e) {
            throw new Fragment.InstantiationException(StringConcat.concat("Unable to instantiate fragment ", className,
                    ": make sure class name exists"), e);
        } catch (ClassCastException e2) {
            throw new Fragment.InstantiationException(StringConcat.concat("Unable to instantiate fragment ", className,
                    ": make sure class is a valid subclass of Fragment"), e2);
        }
    }

    public final Fragment instantiate(String className) {
        FragmentManager manager = fragmentManager;
        // Uses the host's context (its layout inflater's, the public route to it) and passes null
        // for the arguments bundle.
        return Fragment.instantiate(manager.getHost().onGetLayoutInflater().getContext(), className, null);
    }
}
