/*
 * Collects static helpers plus one instance role: as a ZXing Writer, encode turns the row of bars
 * a subclass returns from encodeContent into a scaled, centred BitMatrix. The reflection helpers
 * work as a set: getSupertype finds how a class declares a generic supertype, resolve substitutes
 * that declaration's type variables from the context type, and getRawType, equalsType and
 * hasUnresolvableType inspect the results. Other helpers copy a stream into a file after deleting
 * any old copy, delete directory trees, find a system emoji font provider, and bring this app's
 * task to the front. One more runs a coroutine block with a thread context installed and then
 * restored.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.core.provider.FontRequest;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.gson.internal.$Gson$Types;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.sydavex.cast.kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * Subclasses supply encodeContent and may override getDefaultMargin; the static helpers need no
 * instance.
 */
public abstract class GeneralUtils implements Writer {
    /**
     * Shared zero-length arrays, so callers need not allocate a new empty array each time.
     */
    public static final Continuation[] emptyContinuationArray = new Continuation[0];
    public static final String[] emptyStringArray = new String[0];
    public static final Symbol NULL_MARKER = new Symbol("NULL");
    public static final Symbol uninitializedSymbol = new Symbol("UNINITIALIZED");
    public static final Type[] emptyTypeArray = new Type[0];

    /**
     * Rethrows fatal errors. Should be called during exception catch if fatal
     * errors should be propagated. For example:
     * <pre>
     * <code>
     * try {
     *   doSomething()
     * } catch(ex: Exception) {
     *   rethrowFatal(ex)
     *   // will rethrow fatal exception further
     *   // for all non fatal cases it will do nothing
     *   logger.log(ex) // log ignored non fatal exception
     * }
     * <code>
     * </pre>
     */
    public static void throwIfFatal(Throwable ex) {
        // VirtualMachineError covers errors such as OutOfMemoryError and StackOverflowError; any
        // throwable that matches none of the three checks returns normally.
        if (ex instanceof VirtualMachineError) {
            throw (VirtualMachineError) ex;
        }

        if (ex instanceof ThreadDeath) {
            throw (ThreadDeath) ex;
        }

        // LinkageError includes class-loading failures such as NoClassDefFoundError, which
        // retrying cannot repair.
        if (ex instanceof LinkageError) {
            throw (LinkageError) ex;
        }
    }
    /** Thrown by a view binding whose required view is missing from the layout. */
    public static void fail(String message) {
        // Always throws, so a call to this method never returns normally.
        throw new NullPointerException(message);
    }
    /**
     * Produces the debug text for a continuation: dispatched continuations use their own toString,
     * others get "toString@hex", and if that toString throws, the fallback is "className@hex". For
     * an identity hash of 255, a class named a.B that throws from toString gives "a.B@ff".
     */
    public static final String continuationToString(Continuation continuation) {
        if (continuation instanceof DispatchedContinuation) {
            return continuation.toString();
        }

        Object result;
        try {
            // The continuation's own toString may throw; the catch turns that into a failure
            // result instead of letting it escape.
            result = Result.constructor_impl(continuation + "@" + identityHashHex(continuation));
        } catch(Throwable th) {
            result = kotlin.ResultKt.createFailure(th);
        }

        // The fallback uses only the class name and identity hash, which do not call into the
        // continuation's own code.
        if(Result.exceptionOrNull_impl(result) != null) {
            result = new StringBuilder(continuation.getClass().getName())
                    .append('@')
                    .append(identityHashHex(continuation))
                    .toString();;
        }

        return (String)result;
    }
    /**
     * Class.getName gives binary names, for example "[I" for int[]; other Type kinds fall back to
     * their own toString, such as "java.util.List<java.lang.String>".
     */
    public static String typeToString(Type type) {
        if (type instanceof Class) {
            return ((Class<?>) type).getName();
        }
        return type.toString();
    }
    /**
     * Stores the text and selection under the AndroidX EditorInfoCompat extras keys, so an input
     * method reading through EditorInfoCompat can find them. The selection values are stored as
     * given, with no range check against the text.
     */
    public static void setSurroundingText(
            EditorInfo editorInfo,
            CharSequence surroundingText,
            int selectionHead,
            int selectionEnd
    ) {
        // A fresh EditorInfo may have no extras bundle, and putting into null would throw.
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        final SpannableStringBuilder subText;
        // The text is copied into a new SpannableStringBuilder, so later edits to the caller's
        // text do not change what is stored; null is stored as null.
        if (surroundingText != null) {
            subText = new SpannableStringBuilder(surroundingText);
        } else {
            subText = null;
        }
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", subText);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }
    // Runs the block with the given context installed and restores the previous thread context afterwards.
    public static final Object emitInContext(
            CoroutineContext context
            , Object state
            , Object countOrElement
            , Function2 block
            , Continuation continuation
    ) {
        // The returned old value is required by restoreThreadContext to put the previous context
        // back.
        Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
        Object result;

        try {
            // The block receives state and a ScopedContextElement built from the continuation and
            // context, not the raw continuation.
            ScopedContextElement frame = new ScopedContextElement(continuation, context);
            // Checks that block accepts two arguments before it is invoked.
            TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
            result = block.invoke(state, frame);
        } finally {
            // Restoring in finally keeps the thread's context correct even when the block throws.
            ThreadContextKt.restoreThreadContext(context, oldValue);
        }

        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            continuation.getClass();
        }

        // A normal value and COROUTINE_SUSPENDED are both returned unchanged.
        return result;
    }
    /**
     * Returns true only after the whole stream has been copied and flushed; an empty path or any
     * exception gives false. The input stream is not closed here, so closing it is left to the
     * caller.
     */
    public static boolean writeStreamToFile(String filePath, InputStream is) {
        FileOutputStream fos = null;
        // A null filePath throws NullPointerException at this point, because the check runs before
        // the try.
        if(filePath.length() < 1) {
            "Invalid param. filePath: ".concat(filePath);
            AppContextProvider.logDebug();
            return false;
        }
        try {
            File dataFile = new File(filePath);
            // An existing file, or a whole directory tree at that path, is removed before the new
            // file is written.
            if(dataFile.exists()) {
                deleteRecursively(filePath);
            }

            // 输出文件不存在则创建文件夹
            String dirPath = filePath.substring(0,filePath.lastIndexOf("/"));
            // dirPath is everything before the last '/'; for example "/data/a/b.txt" gives
            // "/data/a". A path with no '/' makes substring(0, -1) throw, and the catch turns that
            // into false.
            File dir = new File(dirPath);
            // The mkdirs result is not checked; if it fails, the file creation that follows throws
            // and the method returns false.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            dataFile.createNewFile();

            fos = new FileOutputStream(dataFile);
            byte[] buffer = new byte[1024];
            while(true) {
                // read returns -1 at end of stream, and it may fill less than the whole buffer.
                // For a 2500-byte stream the writes are 1024, 1024 and 452 bytes.
                int count = is.read(buffer);

                if(-1 != count){
                    fos.write(buffer, 0, count);
                } else {
                    fos.flush();
                    break;
                }
            }
            return true;
        }catch(Exception e) {
            return false;
        }finally{
            // Errors from close are swallowed, so they cannot replace the value already chosen for
            // return.
            if(null != fos) {
                try {
                    fos.close();
                }catch(Exception e2) {}
                fos = null;
            }
        }
    }
    /**
     * volatile makes a write on one thread visible to reads on other threads without locking.
     */
    public static volatile long lastUpdate = 0L;
    /**
     * 清空目录下的文件和自己
     * 该方法请慎重使用
     */
    public static void deleteRecursively(String filePath) {
        // Deletes depth-first: a directory's contents go before the directory itself, because
        // File.delete fails on a non-empty directory. Every delete result is ignored, so a failure
        // leaves files behind without any signal.
        if(null == filePath) {
            new StringBuilder("Invalid param. filePath: ").append(filePath);
            AppContextProvider.logDebug();
            return;
        }

        File currentFile = new File(filePath);
        if(!currentFile.exists()) return; // 文件不存在，默认都删除了
        if(currentFile.isDirectory()) {
            // listFiles returns null on an I/O error, which the loop condition allows for by
            // deleting no children.
            File[] files = currentFile.listFiles();
            for(int i = 0; files != null && i < files.length; i++) {
                if(files[i].isDirectory()) {
                    // Subdirectories recurse with their absolute path, so their own contents are
                    // emptied first.
                    deleteRecursively( files[i].getAbsolutePath() );
                }else {
                    files[i].delete();
                }
            }
        }
        new StringBuilder("delete filePath: ").append(currentFile.getAbsolutePath());
        AppContextProvider.logDebug();
        // Only at this point can the directory itself be removed, and only if every child delete
        // succeeded.
        currentFile.delete();
    }

    /**
     * Uses half-open interval notation; from 5 and until 3 give "Random range is empty: [5, 3).".
     */
    public static final String randomRangeMessage(Number from, Number until) {
        return "Random range is empty: [" + from + ", " + until + ").";
    }

    /**
     * Returns at once for a non-null value; only null reaches Preconditions.failNull with the
     * message.
     */
    public static void checkNotNull(Object x, String str) {
        if (x != null) return;
        Preconditions.failNull(str);
    }
    /**
     * Only Class objects such as int.class count as primitive; every other Type kind passes.
     */
    public static void checkNotPrimitive(Type type) {
        if ((type instanceof Class<?> && ((Class<?>) type).isPrimitive())) {
            Preconditions.fail();
        }
    }
    /**
     * Picks the first content provider for the emoji-font action that belongs to a system app,
     * then builds a FontRequest from its authority, package and signing certificates. Returns null
     * when no such provider exists or its package lookup fails.
     */
    public static FontRequestEmojiCompatConfig emojiFontConfig(Context context) {
        DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper resolver = null;
        // The helper that reads package signatures is chosen by SDK level, one for API 28 (P) and
        // up and one for older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            resolver = new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28();
        } else {
            resolver = new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API19();
        }

        PackageManager pm = context.getPackageManager();
        // The AndroidX check throws NullPointerException with this message if no PackageManager is
        // available.
        androidx.core.util.Preconditions.checkNotNull(pm, "Package manager required to locate emoji font provider");

        ProviderInfo providerInfo = null;
        List<ResolveInfo> resolveInfos =
                pm.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
        Iterator<ResolveInfo> info = resolveInfos.iterator();
        // Order follows what queryIntentContentProviders returns; the first system provider wins
        // and later ones are ignored.
        while (info.hasNext()) {
            ResolveInfo resolveInfo = info.next();
            ProviderInfo tentativeProvider = resolveInfo.providerInfo;
            if (tentativeProvider != null) {
                // FLAG_SYSTEM is bit value 1, so the masked value equals 1 exactly when the flag
                // is set.
                if (tentativeProvider.applicationInfo != null
                        && (tentativeProvider.applicationInfo.flags
                        & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    // This is a system application providing a Emoji Font Provider. Use it.
                    providerInfo = tentativeProvider;
                    break;
                }
            }
        }

        FontRequest request = null;
        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                Signature[] signatures = resolver.getSigningSignatures(pm, packageName);
                List<byte[]> certificates = new ArrayList<>();
                // All signatures of the package go into one list, which is wrapped as the single
                // certificate set of the request.
                for (Signature signature : signatures) {
                    certificates.add(signature.toByteArray());
                }
                List<List<byte[]>> certificateSets = Collections.singletonList(certificates);
                request = new FontRequest(authority, packageName, "emojicompat-emoji-font", certificateSets);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is logged, and request stays null, so the method returns null.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }
        return request != null
                ? new FontRequestEmojiCompatConfig(context, request)
                : null;
    }
    /**
     * Wraps the given constants in Kotlin's EnumEntries list view.
     */
    public static final EnumEntries enumValueSet(Enum[] entries) {
        return EnumEntriesKt.enumEntries(entries);
    }
    /**
     * Compares Types by structure rather than by implementation class, so two ParameterizedType
     * objects from different sources can match. Identical references match at once; type arguments
     * and wildcard bounds are then compared with Arrays.equals, which means element equals and not
     * this method.
     */
    public static boolean equalsType(Type a, Type b) {
        if (a == b) {
            return true;
        }

        // A Class matches only an equal Class; for example List.class against List<String> is
        // false.
        if (a instanceof Class) {
            return a.equals(b);
        }

        if (a instanceof ParameterizedType) {
            if (!(b instanceof ParameterizedType)) {
                return false;
            }

            // Check that information is equivalent
            ParameterizedType left = (ParameterizedType) a;
            ParameterizedType right = (ParameterizedType) b;

            Type leftOwner = left.getOwnerType();
            Type rightOwner = right.getOwnerType();

            // Owner types match when both are null or when they are equal; then raw types and all
            // type arguments must match in order.
            return (leftOwner == rightOwner || (leftOwner != null && leftOwner.equals(rightOwner)))
                    && left.getRawType().equals(right.getRawType())
                    && Arrays.equals(left.getActualTypeArguments(), right.getActualTypeArguments());
        }

        if (a instanceof GenericArrayType) {
            if (!(b instanceof GenericArrayType)) {
                return false;
            }

            GenericArrayType left = (GenericArrayType) a;
            GenericArrayType right = (GenericArrayType) b;

            // Generic arrays match when their component types match under this same method,
            // checked recursively.
            return equalsType(left.getGenericComponentType(), right.getGenericComponentType());
        }

        if (a instanceof WildcardType) {
            if (!(b instanceof WildcardType)) {
                return false;
            }

            WildcardType left = (WildcardType) a;
            WildcardType right = (WildcardType) b;

            // Wildcards must have equal upper and lower bound arrays; "? extends Object" and "?"
            // both have Object as their upper bound.
            return Arrays.equals(left.getUpperBounds(), right.getUpperBounds())
                    && Arrays.equals(left.getLowerBounds(), right.getLowerBounds());
        }

        if (a instanceof TypeVariable) {
            if (!(b instanceof TypeVariable)) {
                return false;
            }

            TypeVariable<?> left = (TypeVariable<?>) a;
            TypeVariable<?> right = (TypeVariable<?>) b;

            // Type variables match only when they share a declaring element and a name; T of List
            // and T of Set differ.
            return left.getGenericDeclaration() == right.getGenericDeclaration()
                    && left.getName().equals(right.getName());
        }

        // Any other Type implementation is never equal unless it is the same reference.
        return false;
    }
    /**
     * Searches each direct child's subtree with findViewById and returns the first hit in child
     * order. The root view itself is never matched, and a root that is not a ViewGroup gives null.
     */
    public static View findViewByIdRecursive(View viewGroup, int id) {
        if ((viewGroup instanceof ViewGroup)) {
            ViewGroup group = ((ViewGroup) viewGroup);
            for (int childIndex = 0, childCount = group.getChildCount();
                    childIndex < childCount;
                    ++childIndex) {
                View child = group.getChildAt(childIndex);
                child = child.findViewById(id);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
    public static Context getFragmentContext(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return fragment.getContext();
        }

        // Fragment did not declare getContext() before M, so use getActivity() as the backup.
        return fragment.getActivity();
    }
    /**
     * Returns the generic form in which contextRawType, directly or through its ancestors,
     * declares supertype. For example, for class Foo extends HashMap<String, Integer>, asking for
     * Map climbs to HashMap and returns HashMap's declared Map<K, V>. If supertype is never found,
     * the raw supertype class is returned.
     */
    public static Type getSupertype(Type context, Class<?> contextRawType, Class<?> supertype) {
        if (supertype == contextRawType) return context;

        // Only search through interfaces if the supertype is an interface.
        if (supertype.isInterface()) {
            Class<?>[] interfaces = contextRawType.getInterfaces();
            for (int i = 0, length = interfaces.length; i < length; i++) {
                if (interfaces[i] == supertype) {
                    // getInterfaces and getGenericInterfaces list interfaces in the same order, so
                    // index i picks the generic form of the matched interface.
                    return contextRawType.getGenericInterfaces()[i];
                } else if (supertype.isAssignableFrom(interfaces[i])) {
                    // The interface only extends supertype indirectly, so the search continues
                    // from that interface's generic form.
                    return getSupertype(
                            contextRawType.getGenericInterfaces()[i], interfaces[i], supertype);
                }
            }
        }

        // Skip searching through superclasses if the context type is an interface.
        if (!contextRawType.isInterface()) {
            // Climbs one superclass per loop until Object; interfaces skip this because they have
            // no superclass chain.
            while (contextRawType != Object.class) {
                Class<?> rawSupertype = contextRawType.getSuperclass();
                if (rawSupertype == supertype) {
                    // The generic superclass keeps its type arguments, for example HashMap<String,
                    // Integer> rather than HashMap.
                    return contextRawType.getGenericSuperclass();
                } else if (supertype.isAssignableFrom(rawSupertype)) {
                    // The result may still hold the intermediate class's type variables; resolve
                    // substitutes them afterwards.
                    return getSupertype(contextRawType.getGenericSuperclass(), rawSupertype, supertype);
                }
                contextRawType = rawSupertype;
            }
        }

        // we can't resolve this further
        return supertype;
    }
    /**
     * Uses the identity hash, so an overridden hashCode does not change it; 255 gives "ff",
     * lowercase with no leading zeros.
     */
    public static final String identityHashHex(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }
    /**
     * Returns the argument at index, replacing a wildcard with its first upper bound. For List<?
     * extends Number> index 0 gives Number, and for List<? super Integer> it gives Object, the
     * upper bound of every lower-bounded wildcard.
     */
    public static Type getUpperBoundTypeArgument(int index, ParameterizedType type) {
        Type[] typeArguments = type.getActualTypeArguments();
        // For Map<K, V> and index 2 the message reads "Index 2 not in range [0,2) for ...".
        if (index < 0 || index >= typeArguments.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + typeArguments.length + ") for " + type);
        }
        Type typeArgument = typeArguments[index];
        return (typeArgument instanceof WildcardType)
                ? ((WildcardType) typeArgument).getUpperBounds()[0]
                : typeArgument;
    }
    /**
     * Reduces any supported Type to a Class: a parameterized type gives its raw class, a generic
     * array gives the array class of its raw component, a type variable gives Object, and a
     * wildcard gives the raw class of its first upper bound. For example, List<String>[] gives
     * List[].class.
     */
    public static Class<?> getRawType(Type type) {
        checkNotNull(type, "type == null");

        if (type instanceof Class<?>) {
            // Type is a normal class.
            return (Class<?>) type;
        }

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;

            // getRawType() is declared to return Type rather than Class.
            Type rawType = parameterizedType.getRawType();
            if (rawType instanceof Class) {
                return (Class<?>) rawType;
            }
            // If Preconditions.fail returns normally, null is the result.
            Preconditions.fail();
            return null;
        }

        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            // A zero-length array of the raw component is created only to obtain its array Class.
            return Array.newInstance(getRawType(componentType), 0).getClass();
        }

        if (type instanceof TypeVariable) {
            // Declared bounds are ignored, so <T extends Number> T still gives Object.
            return Object.class;
        }

        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }

        // Type implementations outside the five handled kinds are reported through failWithBuilder
        // with the offending type and its class name.
        Preconditions.failWithBuilder(new StringBuilder("Expected a Class, ParameterizedType, or GenericArrayType, but <").append(type), "> is of type ", type.getClass().getName());
        return null;
    }
    /**
     * Returns the context's Map supertype with its type variables resolved, as one Type. For Foo
     * extends HashMap<String, Integer>: getSupertype yields Map<K, V> as declared by HashMap, then
     * resolve maps K and V through HashMap<String, Integer> to give Map<String, Integer>.
     */
    public static Type getMapKeyAndValueTypes(Class<?> contextRawType, Type context) {
        if (Map.class.isAssignableFrom(contextRawType)) {
            Type mapType = getSupertype(context, contextRawType, Map.class);
            return resolve(context, contextRawType, mapType);
        } else {
            // A raw type that is not a Map goes to Preconditions.fail; if that returns, the result
            // is null.
            Preconditions.fail();
        }

        return null;
    }
    /**
     * Returns true when a type variable or wildcard appears anywhere inside the type. List<String>
     * gives false, List<T> and List<? extends Number> give true, and a plain Class, array classes
     * included, gives false.
     */
    public static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type typeArgument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(typeArgument)) return true;
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        // Type variables and wildcards always count as unresolvable, whatever their bounds.
        if (type instanceof TypeVariable) return true;
        if (type instanceof WildcardType) {
            return true;
        }
        // A null type also reaches this point, reported with the name "null".
        Preconditions.failWithParts("Expected a Class, ParameterizedType, or GenericArrayType, but <", type, "> is of type ", (type == null ? "null" : type.getClass().getName()));
        return false;
    }
    /**
     * Matches by instance check, so it finds any annotation object of the given type; an empty
     * array gives false.
     */
    public static boolean isAnnotationPresent(
            Annotation[] annotations, Class<?> cls) {
        for (Annotation annotation : annotations) {
            if (cls.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }
    /**
     * message is run through String.format first, so '%' sequences in it are format specifiers.
     * For message "Bad %s", args "x" and method Api.get, the text is "Bad x\n    for method
     * Api.get" with the simple class name; cause may be null.
     */
    public static IllegalArgumentException methodError(
            Method method, Exception cause, String message, Object... args) {
        message = String.format(message, args);
        return new IllegalArgumentException(
                message
                        + "\n    for method "
                        + method.getDeclaringClass().getSimpleName()
                        + "."
                        + method.getName(),
                cause);
    }
    /**
     * Moves a task belonging to this package to the front. On API 21 and up, only the first app
     * task whose base intent component or original activity is in this package is moved. On older
     * versions, each of up to 16 running tasks whose top or base activity is in this package is
     * moved.
     */
    public static void bringTaskToFront(Context context) {
        // "activity" is the ActivityManager service name; any other result leaves the method with
        // nothing to do.
        Object systemService = context.getSystemService("activity");
        ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager)systemService : null;
        if (activityManager != null) {
            String packageName = context.getPackageName();
            if (Build.VERSION.SDK_INT >= 21) {
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                if (appTasks != null) {
                    // First task whose base or original activity belongs to this package
                    ActivityManager.AppTask found = null;
                    for (ActivityManager.AppTask task : appTasks) {
                        ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                        Intent baseIntent;
                        ComponentName component;
                        String basePackageName;
                        // The base package is null when the task info, base intent or component is
                        // missing, and null never equals the package name.
                        if (taskInfo != null && (baseIntent = taskInfo.baseIntent) != null
                                && (component = baseIntent.getComponent()) != null) {
                            basePackageName = component.getPackageName();
                        } else {
                            basePackageName = null;
                        }
                        if (!Intrinsics.areEqual(basePackageName, packageName)) {
                            ActivityManager.RecentTaskInfo originInfo = task.getTaskInfo();
                            ComponentName origActivity;
                            String originPackageName;
                            if (originInfo != null && (origActivity = originInfo.origActivity) != null) {
                                originPackageName = origActivity.getPackageName();
                            } else {
                                originPackageName = null;
                            }
                            // The task is skipped only when neither the base intent nor the
                            // original activity belongs to this package.
                            if (!Intrinsics.areEqual(originPackageName, packageName)) {
                                continue;
                            }
                        }
                        // Stops at the first match, so at most one app task is moved.
                        found = task;
                        break;
                    }
                    if (found != null) {
                        found.moveToFront();
                    }
                }
            } else {
                // 16 caps how many running tasks are returned for the search.
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(16);
                if (runningTasks != null) {
                    for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
                        ComponentName topActivity = taskInfo.topActivity;
                        if (!Intrinsics.areEqual(topActivity != null ? topActivity.getPackageName() : null, packageName)) {
                            ComponentName baseActivity = taskInfo.baseActivity;
                            if (!Intrinsics.areEqual(baseActivity != null ? baseActivity.getPackageName() : null, packageName)) {
                                continue;
                            }
                        }
                        // There is no break here, so every matching running task is moved in turn,
                        // with no move flags.
                        activityManager.moveTaskToFront(taskInfo.id, 0);
                    }
                }
            }
        }
    }
    /**
     * The parameter number in the message is 1-based: p of 0 reads "(parameter #1)". The suffix is
     * added before formatting, and cause is passed through.
     */
    public static IllegalArgumentException parameterErrorWithCause(
            Method method, Exception cause, int p, String message, Object... args) {
        return methodError(method, cause, message + " (parameter #" + (p + 1) + ")", args);
    }
    /**
     * Same as parameterErrorWithCause with no cause.
     */
    public static IllegalArgumentException parameterError(Method method, int p, String message, Object... args) {
        return methodError(method, null, message + " (parameter #" + (p + 1) + ")", args);
    }
    // Writes alternating runs of val and !val into vals from idx; returns the total run length.
    public static int fillBooleans(boolean vals[], int idx, int endsx[], boolean val) {
        // Runs are written in the order given, and vals must have room for idx plus the sum of
        // endsx or indexing throws. For idx 0, endsx {2, 1, 3} and val true, the output is T T F T
        // T T and the return value is 6.
        int countx = 0;

        for (int endx : endsx) {
            for (int endi = 0;  endi < endx; endi++)
                vals[idx++] = val;

            countx += endx;
            // The colour flips after every run, so a zero-length run writes nothing but still
            // swaps the colour of the next one.
            val = ! val;
        }
        return countx;
    }
    /**
     * On API 21 and up, sets an outline on the view (rounded with radius r when r is positive,
     * otherwise ClipOutline.PROVIDER), sets its Z to z, and returns a new holder recording the
     * view, z and tz. Below API 21 the view is left alone and the result is null.
     */
    public static ElevationHolder elevationHolder(View view, float z, float tz, int r) {
        ElevationHolder es;
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= 21){
            if (r > 0) {
                OutlineProviderImpl provider = ClipOutline.PROVIDER;
                OutlineHelper.setRoundOutline(view, r);
            }
            else view.setOutlineProvider(ClipOutline.PROVIDER);
            es = new ElevationHolder();
            es.view = view;
            es.elevation = z;
            es.translationZ = tz;
            view.setZ(z);
        } else es = null;
        return es;
    }

    /**
     * Lays out the bars from encodeContent as a single row stretched to full height. Example with
     * 95 bars and margin 10: codeWidth is 105; for width 300 the scale is 300/105 = 2 and
     * leftPadding is (300 - 190)/2 = 55; for width 200 the scale is 1 and leftPadding is 52.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
        // Empty contents go to Preconditions.failArgument; if that returns, the result is null.
        if (contents.isEmpty()) {
            Preconditions.failArgument( "Found empty contents");
            return null;
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative size is not allowed. Input: " +width+ 'x' +height);
        }

        // A MARGIN hint, when present, replaces the default; its value is cast to Integer.
        int margin = getDefaultMargin();
        Integer marginInt = hints == null ? null : (Integer) hints.get(EncodeHintType.MARGIN);
        if (marginInt != null) margin = marginInt;

        boolean[] code = encodeContent(contents);
        // The margin is added once to the total width, not to each side; centring then splits the
        // spare space.
        int codeWidth = margin + code.length;
        int outputWidth = Math.max(width, codeWidth);
        int outputHeight = Math.max(1, height);

        // Integer division floors the scale, so each bar is a whole number of pixels wide and at
        // least 1 whenever codeWidth is positive.
        int multiple = outputWidth / codeWidth;
        // The leftover width is halved to centre the bars; an odd remainder puts the extra pixel
        // on the right.
        int leftPadding = (outputWidth - (code.length * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        // Only true entries are painted, each as a block of scale width and full output height;
        // false entries stay unset.
        for (int inputX = 0, outputX = leftPadding; inputX < code.length; inputX++, outputX += multiple) {
            if (code[inputX]) output.setRegion(outputX, 0, multiple, outputHeight);
        }
        return output;
    }


    /**
     * @return horizontal pixels (true = black)
     */
    public abstract boolean[] encodeContent(String contents);

    /**
     * @return the number of extra pixels around the barcode
     */
    public int getDefaultMargin() {
        // A MARGIN hint in encode overrides this value.
        return 10;
    }

    /**
     * Replaces type variables in toResolve with the actual arguments found by climbing from
     * context to the class that declares each variable, rebuilding composite types around them.
     * Unchanged parts come back as the same instances, so callers can detect "nothing changed"
     * with ==.
     */
    public static Type resolve(Type context, Class<?> contextRawType, Type toResolve) {
        while (true) {
            if (toResolve instanceof TypeVariable) {
                TypeVariable<?> typeVariable = (TypeVariable<?>) toResolve;
                Class<?> declaredByRaw = null;
                GenericDeclaration ownerDecl = typeVariable.getGenericDeclaration();
                // Variables declared by methods or constructors have no declaring class and stay
                // unresolved.
                if (ownerDecl instanceof Class) declaredByRaw = (Class) ownerDecl;
                Type resolved = typeVariable;
                if (declaredByRaw != null) {
                    Type declaredBy = getSupertype(context, contextRawType, declaredByRaw);
                    // When the declaring class is reached only raw, for example through extends
                    // HashMap without arguments, the variable stays as is.
                    if (declaredBy instanceof ParameterizedType) {
                        TypeVariable<?>[] typeParameters = declaredByRaw.getTypeParameters();
                        int index = 0;
                        while (index < typeParameters.length && !typeVariable.equals(typeParameters[index])) {
                            index++;
                        }
                        // Throws when the variable is not among the declaring class's type
                        // parameters.
                        if (index == typeParameters.length) {
                            throw new NoSuchElementException();
                        }
                        resolved = ((ParameterizedType) declaredBy).getActualTypeArguments()[index];
                    }
                }
                toResolve = resolved;
                // An unchanged variable ends the loop; otherwise the resolved type goes round
                // again, since it may itself be another class's variable or a composite type.
                if (toResolve == typeVariable) {
                    return toResolve;
                }

            } else if (toResolve instanceof Class && ((Class<?>) toResolve).isArray()) {
                Class<?> original = (Class<?>) toResolve;
                Type componentType = original.getComponentType();
                Type newComponentType = resolve(context, contextRawType, componentType);
                // Array classes are rebuilt only when their component changes; int[] and other
                // plain class arrays come back as the same object.
                return componentType == newComponentType
                        ? original
                        : $Gson$Types.arrayOf(newComponentType);

            } else if (toResolve instanceof GenericArrayType) {
                GenericArrayType original = (GenericArrayType) toResolve;
                Type componentType = original.getGenericComponentType();
                Type newComponentType = resolve(context, contextRawType, componentType);
                return componentType == newComponentType
                        ? original
                        : $Gson$Types.arrayOf(newComponentType);

            } else if (toResolve instanceof ParameterizedType) {
                ParameterizedType original = (ParameterizedType) toResolve;
                Type ownerType = original.getOwnerType();
                // A null owner reaches the final branch and comes back as null, which counts as
                // unchanged.
                Type newOwnerType = resolve(context, contextRawType, ownerType);
                boolean changed = newOwnerType != ownerType;

                Type[] args = original.getActualTypeArguments();
                for (int t = 0, length = args.length; t < length; t++) {
                    Type resolvedTypeArgument = resolve(context, contextRawType, args[t]);
                    if (resolvedTypeArgument != args[t]) {
                        if (!changed) {
                            // The argument array is copied once, before the first write, so the
                            // array obtained from original is never changed in place and nothing
                            // is copied when no argument changes.
                            args = args.clone();
                            changed = true;
                        }
                        args[t] = resolvedTypeArgument;
                    }
                }

                return changed
                        ? new ParameterizedTypeImpl(newOwnerType, original.getRawType(), args)
                        : original;

            } else if (toResolve instanceof WildcardType) {
                WildcardType original = (WildcardType) toResolve;
                Type[] originalLowerBound = original.getLowerBounds();
                Type[] originalUpperBound = original.getUpperBounds();

                // A lower-bounded wildcard ("? super X") resolves only its lower bound; otherwise
                // the single upper bound is resolved. A new wildcard is built only when that bound
                // changed.
                if (originalLowerBound.length == 1) {
                    Type lowerBound = resolve(context, contextRawType, originalLowerBound[0]);
                    if (lowerBound != originalLowerBound[0]) {
                        return $Gson$Types.supertypeOf(lowerBound);
                    }
                } else if (originalUpperBound.length == 1) {
                    Type upperBound = resolve(context, contextRawType, originalUpperBound[0]);
                    if (upperBound != originalUpperBound[0]) {
                        return $Gson$Types.subtypeOf(upperBound);
                    }
                }
                return original;

            } else {
                // Plain non-array classes and any other Type kinds need no substitution.
                return toResolve;
            }
        }
    }
}
