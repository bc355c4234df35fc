package unnamed;

/**
 * Hash key built from up to three classes. first and second must be non-null before equals or
 * hashCode is called; third may be null.
 */
public final class MultiClassKey {
    public Class first;
    public Class second;
    public Class third;

    public MultiClassKey(Class cls, Class cls2, Class cls3) {
        this.first = cls;
        this.second = cls2;
        this.third = cls3;
    }

    /**
     * Leaves all fields null, so set them before use. The fields are mutable: do not change them
     * while the key sits in a hash map.
     */
    public MultiClassKey() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class cls2 = obj.getClass();
            Class cls3 = MultiClassKey.class;
            // Requires an exact class match, so no subclass instance compares equal.
            if (cls3 == cls2) {
                MultiClassKey MultiClassKey2 = (MultiClassKey) obj;
                if (!this.first.equals(MultiClassKey2.first) || !this.second.equals(MultiClassKey2.second) || !MutableStateFlowFactory.areEqual(this.third, MultiClassKey2.third)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes (h(first)*31 + h(second))*31 + h(third), with a null third counting as 0.
        int hashCode = this.first.hashCode() * 31;
        int hashCode2 = this.second.hashCode();
        int i = (hashCode + hashCode2) * 31;
        Class cls = this.third;
        if (cls != null) {
            hashCode = cls.hashCode();
        } else {
            hashCode = 0;
        }
        return i + hashCode;
    }

    @Override
    public final String toString() {
        // third is left out of the string.
        return new StringBuilder().append("MultiClassKey{first=").append(this.first).append(", second=").append(this.second).append('}').toString();
    }
}
