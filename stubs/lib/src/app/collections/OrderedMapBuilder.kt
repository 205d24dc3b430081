// Stands in for the Kotlin stdlib's internal kotlin.collections.builders.MapBuilder, which the
// decompiled MapKeySet and MapSerialized (library residue, no app code reaches them) were part of.
package app.collections

class OrderedMapBuilder<K, V>(capacity: Int = 8) : LinkedHashMap<K, V>(capacity) {
    var isReadOnly = false

    fun checkIsMutable() {
        if (isReadOnly) throw UnsupportedOperationException()
    }

    @Suppress("UNCHECKED_CAST")
    fun addKey(key: K): Int {
        checkIsMutable()
        if (containsKey(key)) return -1
        put(key, null as V)
        return size - 1
    }

    fun findKey(key: K): Int = keys.indexOf(key)

    fun removeKeyAt(index: Int) {
        remove(keys.elementAt(index))
    }

    fun build(): OrderedMapBuilder<K, V> {
        checkIsMutable()
        isReadOnly = true
        return this
    }

    companion object {
        @JvmField
        val EMPTY = OrderedMapBuilder<Nothing, Nothing>(0).also { it.isReadOnly = true }
    }
}

class OrderedMapIterator<K>(map: OrderedMapBuilder<K, *>, val kind: Int) : MutableIterator<K> by map.keys.iterator()

class SetSerialized(val collection: Collection<*>, val tag: Int) : java.io.Serializable
