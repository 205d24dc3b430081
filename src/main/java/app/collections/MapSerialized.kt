/*
 * An Externalizable proxy for OrderedMapBuilder. It writes a zero flags byte and the entry count,
 * then alternating key and value objects. Reading validates both header values, rebuilds the
 * entries in stream order and builds the map, which readResolve returns in place of the proxy.
 */
package app.collections

import java.io.Externalizable
import java.io.InvalidObjectException
import java.io.ObjectInput
import java.io.ObjectOutput

class MapSerialized : Externalizable {
    lateinit var map: OrderedMapBuilder<*, *>

    private fun readResolve(): Any {
        return map
    }

    override fun readExternal(input: ObjectInput) {
        val flags = input.readByte()
        // Any flags byte other than 0, or a negative size, rejects the stream before allocation.
        if (flags.toInt() != 0) throw InvalidObjectException("Unsupported flags value: $flags")
        val size = input.readInt()
        if (size < 0) throw InvalidObjectException("Illegal size value: $size.")
        // Presized to the declared count; for size 3, three key/value pairs are read.
        val mapBuilder = OrderedMapBuilder<Any?, Any?>(size)

        for(index in 0 until size) {
            mapBuilder[input.readObject()] = input.readObject()
        }

        map = mapBuilder.build()
    }

    override fun writeExternal(output: ObjectOutput) {
        output.writeByte(0)
        output.writeInt(map.size)

        for((key, value) in map) {
            output.writeObject(key)
            output.writeObject(value)
        }
    }

    private companion object {
        const val serialVersionUID = 0L
    }
}
