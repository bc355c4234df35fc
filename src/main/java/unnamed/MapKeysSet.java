/*
 * Size, membership, emptiness, iteration, clear and single-key removal all go straight to the
 * builder, so changes made on either side show up on the other. Adding is rejected with
 * UnsupportedOperationException. Bulk removal and retention first null-check the argument and
 * confirm that the builder is still mutable, then fall back to the inherited algorithms, which run
 * through iterator() and remove().
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.AbstractMutableSet;
import kotlin.collections.builders.MapBuilder;

// MapBuilder 的键视图：不支持添加，删除操作直接作用于底层 MapBuilder
public final class MapKeysSet extends AbstractMutableSet {

    public final MapBuilder builder;

    public MapKeysSet(MapBuilder MapBuilder) {
        this.builder = MapBuilder;
    }

    @Override
    public final int getSize() { 
        return this.builder.size(); 
    }

    @Override public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        // A null argument fails with NullPointerException before the unsupported-operation error
        // is thrown.
        collection.getClass();
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.builder.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.builder.containsKey(obj);
    }

    @Override
    public final boolean isEmpty() {
        return this.builder.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return this.builder.keysIterator$kotlin_stdlib();
    }

    @Override
    public final boolean remove(Object obj) {
        return this.builder.removeKey$kotlin_stdlib(obj);
    }

    @Override
    public final boolean removeAll(Collection collection) {
        collection.getClass();
        // Rejects the call on a builder that is no longer mutable, before any key is touched.
        this.builder.checkIsMutable$kotlin_stdlib();
        return super.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        collection.getClass();
        this.builder.checkIsMutable$kotlin_stdlib();
        return super.retainAll(collection);
    }

}
