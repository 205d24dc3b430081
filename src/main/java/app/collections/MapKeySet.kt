/*
 * A mutable key-set view over an OrderedMapBuilder in which membership, size, iteration, removal
 * and clear go straight to the backing map, so changes show on both sides. Bulk operations first
 * check that the map is mutable, then use the AbstractMutableSet defaults, which call add or
 * remove once per element. Java serialization is refused until the builder is read-only and then
 * swaps in a SetSerialized proxy.
 */
package app.collections

import java.io.NotSerializableException
import java.io.Serializable

class MapKeySet<E>(
    @JvmField val backing: OrderedMapBuilder<E, *>
) : AbstractMutableSet<E>(), Serializable {
    // ===============================  Functions  ================================

    override fun add(element: E): Boolean {
        // Reports true only when addKey returns a non-negative index.
        return backing.addKey(element) >= 0
    }

    override fun addAll(elements: Collection<E>): Boolean {
        // Checking first makes a read-only map throw even when elements is empty and the default
        // would add nothing.
        backing.checkIsMutable()
        return super.addAll(elements)
    }

    override fun clear() {
        backing.clear()
    }

    override fun contains(element: E): Boolean {
        return backing.containsKey(element)
    }

    override fun isEmpty(): Boolean {
        return backing.isEmpty()
    }

    override fun iterator(): MutableIterator<E> {
        // kind 1 iterates over the keys
        return OrderedMapIterator(backing, 1)
    }

    override fun remove(element: E): Boolean {
        backing.checkIsMutable()
        // A negative index means the key is absent, so nothing changes and false is returned.
        val index = backing.findKey(element)
        return if(index < 0) {
            false
        } else {
            backing.removeKeyAt(index)
            true
        }
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    // ===============================  Java  ================================

    private fun writeReplace(): Any {
        if(!backing.isReadOnly) throw NotSerializableException("The set cannot be serialized while it is being built.")
        // The proxy is written in place of this view, with tag 1.
        return SetSerialized(this, 1)
    }

    // ===============================  Properties  ================================

    override val size: Int
        get() = backing.size

    // ===============================  Companion  ================================

    companion object {
        @JvmField
        val EMPTY = MapKeySet(OrderedMapBuilder.EMPTY)
    }
}
