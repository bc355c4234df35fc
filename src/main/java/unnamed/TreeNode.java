/*
 * Map entry that carries tree links with a height counter plus prev/next links of a circular
 * doubly linked list, whose header comes from the no-argument constructor. Equality and hashing
 * follow the Map.Entry contract and compare key and value with null allowed. A new node starts
 * with a null value, and only the value can change later.
 */
package unnamed;

import java.util.Map;

// 键值节点，同时挂在树结构（parent/left/right）和双向链表（prev/next）上
public final class TreeNode implements Map.Entry {

    public TreeNode prev;
    public TreeNode next;

    public TreeNode left;
    public TreeNode right;
    public TreeNode parent;

    /**
     * New nodes start at height 1, counting the node itself.
     */
    public int height;

    public final Object key;
    public Object value;

    /**
     * prev and next must be non-null, adjacent list nodes; the new node links itself between them,
     * which keeps a list started from a self-linked header circular.
     */
    public TreeNode(TreeNode parent, Object key, TreeNode prev, TreeNode next) {
        this.parent = parent;
        this.key = key;
        this.height = 1;
        this.prev = prev;
        this.next = next;
        
        // 插入到 prev 与 next 之间
        next.prev = this;
        prev.next = this;
    }

    @Override public final boolean equals(Object other) {
        if (!(other instanceof Map.Entry)) return false;
        Map.Entry entry = (Map.Entry) other;
        return (key == null ? entry.getKey() == null : key.equals(entry.getKey()))
            && (value == null ? entry.getValue() == null : value.equals(entry.getValue()));
    }

    @Override public final Object getKey() {
        return key;
    }

    @Override public final Object getValue() {
        return value;
    }

    @Override public final int hashCode() {
        // The key hash is XORed with the value hash, with null counting as 0, as Map.Entry
        // requires.
        return (key == null ? 0 : key.hashCode()) ^ (value != null ? value.hashCode() : 0);
    }

    @Override public final Object setValue(Object newValue) {
        Object previous = value;
        value = newValue;
        return previous;
    }

    @Override public final String toString() {
        return key + "=" + value;
    }

    // 链表头节点：前后都指向自身
public TreeNode() {

    // The header has no key, value, parent or children; only its self-links matter.
    this.key = null;
    
    this.prev = this; 
    this.next = this;
}

}
